package com.solmelin.api;

/**
 * One runtime permission to ask for; only a required one blocks when refused.
 */
public class ILovePermission {

	private final String permissionName;
	private final boolean required;

	public ILovePermission(String permissionName) {
		this(permissionName, false);
	}

	public ILovePermission(String permissionName, boolean required) {
		this.permissionName = permissionName;
		this.required = required;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public boolean isRequired() {
		return required;
	}
}

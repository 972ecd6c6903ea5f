/*
 * Stand-in for the BAND SDK entity Members (com.campmobile.android.bandsdk.entity).
 * The friends that can be invited to a band.
 */
package com.campmobile.android.bandsdk.entity;

import java.util.List;

public class Members {
	private final List<Member> memberList;

	public Members(List<Member> memberList) {
		this.memberList = memberList;
	}

	public List<Member> getMemberList() {
		return memberList;
	}
}

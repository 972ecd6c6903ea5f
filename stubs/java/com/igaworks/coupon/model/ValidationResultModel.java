/*
 * Stand-in for the IGAWorks coupon check result (com.igaworks.coupon.model.ValidationResultModel):
 * whether the coupon is valid, a message and, for a valid one, the item it gives.
 */
package com.igaworks.coupon.model;

public class ValidationResultModel {
	private final boolean result;
	private final String message;
	private final String itemKey;
	private final String itemName;
	private final int quantity;

	public ValidationResultModel(boolean result, String message, String itemKey, String itemName, int quantity) {
		this.result = result;
		this.message = message;
		this.itemKey = itemKey;
		this.itemName = itemName;
		this.quantity = quantity;
	}

	public boolean getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public String getItemKey() {
		return itemKey;
	}

	public String getItemName() {
		return itemName;
	}

	public int getQuantity() {
		return quantity;
	}
}

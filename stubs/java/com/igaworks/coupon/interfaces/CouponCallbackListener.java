/*
 * Stand-in for the IGAWorks coupon result listener (com.igaworks.coupon.interfaces.CouponCallbackListener).
 */
package com.igaworks.coupon.interfaces;

import android.app.Dialog;

import com.igaworks.coupon.model.ValidationResultModel;

public interface CouponCallbackListener {
	void run(Dialog dialog, ValidationResultModel result);
}

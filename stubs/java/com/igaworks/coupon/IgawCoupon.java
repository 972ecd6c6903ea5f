/*
 * Stand-in for the IGAWorks coupon service (com.igaworks.coupon.IgawCoupon). The service can't be
 * had here, so no coupon is valid with it: the listener hears so at once, with no dialog, and the
 * app goes on to its own coupon server.
 */
package com.igaworks.coupon;

import android.app.Activity;

import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;

public class IgawCoupon {

	public static void checkCoupon(Activity activity, String couponNumber, CouponCallbackListener listener) {
		listener.run(null, new ValidationResultModel(false, "IGAWorks coupon service is not available", "", "", 0));
	}
}

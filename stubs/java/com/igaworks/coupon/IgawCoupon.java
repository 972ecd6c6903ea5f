/*
 * Stand-in for the IGAWorks coupon service (com.igaworks.coupon.IgawCoupon). The service can't be
 * had here, so no coupon is valid with it: the listener hears so at once, with no dialog, and the
 * app goes on to its own coupon server. Only a test may set sTestCoupon: that one number is then
 * valid, giving the item sTestItemKey.
 */
package com.igaworks.coupon;

import android.app.Activity;

import com.igaworks.coupon.interfaces.CouponCallbackListener;
import com.igaworks.coupon.model.ValidationResultModel;

public class IgawCoupon {
	/** For tests only, no main code sets them. */
	public static String sTestCoupon = null, sTestItemKey = null;

	public static void checkCoupon(Activity activity, String couponNumber, CouponCallbackListener listener) {
		if (couponNumber.equals(sTestCoupon))
			listener.run(null, new ValidationResultModel(true, "valid", sTestItemKey, sTestItemKey, 1));
		else
			listener.run(null, new ValidationResultModel(false, "IGAWorks coupon service is not available", "", "", 0));
	}
}

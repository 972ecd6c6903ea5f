package com.solmelin.layout;

/**
 * Kakao in-app payment screen (store 12), started for result 3052. The Kakao billing service
 * can't be had either, so it answers unpaid the same way as the T store screen.
 */
public class KakaoPaymentActivity extends TStorePaymentActivity {
}

/*
 * Stand-in for the Naver cafe SDK (com.naver.glink.android.sdk.Glink). It shows no cafe: it keeps
 * the keys, options and listeners it is given, and each start... call records which screen would
 * open (getOpenedScreen). The listeners are kept in public fields so a caller can fire them as the
 * cafe would; stop() closes the open screen and fires the stopped listener.
 */
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.os.Build;

public class Glink {

	public interface OnClickAppSchemeBannerListener {
		void onClickAppSchemeBanner(String appScheme);
	}

	public interface OnJoinedListener {
		void onJoined();
	}

	public interface OnPostedArticleListener {
		void onPostedArticle(int menuId, int imageCount, int videoCount);
	}

	public interface OnPostedCommentListener {
		void onPostedComment(int articleId);
	}

	public interface OnSdkStoppedListener {
		void onSdkStopped();
	}

	public interface OnVotedListener {
		void onVoted(int articleId);
	}

	public interface OnWidgetScreenshotClickListener {
		void onScreenshotClick();
	}

	public interface OnRecordFinishListener {
		void onRecordFinished(String uri);
	}

	public static OnClickAppSchemeBannerListener appSchemeBannerListener;
	public static OnJoinedListener joinedListener;
	public static OnPostedArticleListener postedArticleListener;
	public static OnPostedCommentListener postedCommentListener;
	public static OnSdkStoppedListener sdkStoppedListener;
	public static OnVotedListener votedListener;
	public static OnWidgetScreenshotClickListener widgetScreenshotClickListener;
	public static OnRecordFinishListener recordFinishListener;

	public static String clientId, clientSecret, consumerKey, gameUserId;
	public static int cafeId, globalCafeId;
	public static boolean showWidgetWhenUnload, useVideoRecord, transparentable, widgetStarted, widgetLeft;
	public static int widgetHeightPercentage;

	private static String openedScreen;

	public static void init(Activity activity, String clientId, String clientSecret, int cafeId) {
		Glink.clientId = clientId;
		Glink.clientSecret = clientSecret;
		Glink.cafeId = cafeId;
	}

	public static void initGlobal(Activity activity, String consumerKey, int globalCafeId) {
		Glink.consumerKey = consumerKey;
		Glink.globalCafeId = globalCafeId;
	}

	/** The screen the last start... call opened, e.g. "home" or "imageWrite:<uri>"; null once stopped. */
	public static String getOpenedScreen() {
		return openedScreen;
	}

	public static void stop(Activity activity) {
		if (openedScreen == null) return;
		openedScreen = null;
		if (sdkStoppedListener != null) sdkStoppedListener.onSdkStopped();
	}

	public static void startHome(Activity activity) { openedScreen = "home"; }

	public static void startNotice(Activity activity) { openedScreen = "notice"; }

	public static void startEvent(Activity activity) { openedScreen = "event"; }

	public static void startMenu(Activity activity) { openedScreen = "menu"; }

	public static void startProfile(Activity activity) { openedScreen = "profile"; }

	public static void startArticle(Activity activity, int articleId) { openedScreen = "article:" + articleId; }

	public static void startImageWrite(Activity activity, String uri) { openedScreen = "imageWrite:" + uri; }

	public static void startVideoWrite(Activity activity, String uri) { openedScreen = "videoWrite:" + uri; }

	public static void syncGameUserId(Activity activity, String gameUserId) {
		Glink.gameUserId = gameUserId;
	}

	public static void showWidgetWhenUnloadSdk(Activity activity, boolean show) {
		showWidgetWhenUnload = show;
	}

	public static void setUseVideoRecord(Activity activity, boolean use) {
		useVideoRecord = use;
	}

	public static void setTransparentable(Activity activity, boolean transparent) {
		transparentable = transparent;
	}

	/** The cafe SDK runs on Android 4.0.3 (API 15) and later. */
	public static boolean isSupportAndroidVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	}

	public static void setWidgetStartPosition(Activity activity, boolean isLeft, int heightPercentage) {
		widgetLeft = isLeft;
		widgetHeightPercentage = heightPercentage;
	}

	/**
	 * Only sets widgetStarted, and nothing is drawn, whereas the Naver cafe SDK shows its floating
	 * widget over the activity; the position kept by setWidgetStartPosition is stored but no code
	 * in this class reads it.
	 */
	public static void startWidget(Activity activity) { widgetStarted = true; }

	public static void stopWidget(Activity activity) { widgetStarted = false; }

	public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener listener) { appSchemeBannerListener = listener; }

	public static void setOnJoinedListener(OnJoinedListener listener) { joinedListener = listener; }

	public static void setOnPostedArticleListener(OnPostedArticleListener listener) { postedArticleListener = listener; }

	public static void setOnPostedCommentListener(OnPostedCommentListener listener) { postedCommentListener = listener; }

	public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) { sdkStoppedListener = listener; }

	public static void setOnVotedListener(OnVotedListener listener) { votedListener = listener; }

	public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) { widgetScreenshotClickListener = listener; }

	public static void setOnRecordFinishListener(OnRecordFinishListener listener) { recordFinishListener = listener; }
}

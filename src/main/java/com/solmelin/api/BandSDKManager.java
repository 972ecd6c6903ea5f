/*
 * Wraps one BandManager, built from the client id and secret key, so that each SDK call that
 * returns a value or throws BandException becomes a listener callback. Every wrapped method has
 * the same shape. It calls the SDK inside try, and on BandException it builds a BandResultMessage
 * through toMessage and returns. Otherwise it hands the SDK's result to onSuccess. The listener
 * runs on the caller's thread before the method returns. openBandApp and installBandApp reach the
 * BAND app itself, by deep link or through its store page. Login state lives only in the
 * BandManager, which isVaildLogin reads.
 */
package com.solmelin.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.BandManager.BandException;
import com.campmobile.android.bandsdk.entity.AccessToken;
import com.campmobile.android.bandsdk.entity.BandKey;
import com.campmobile.android.bandsdk.entity.Bands;
import com.campmobile.android.bandsdk.entity.Friends;
import com.campmobile.android.bandsdk.entity.Members;
import com.campmobile.android.bandsdk.entity.Profile;
import com.campmobile.android.bandsdk.entity.Quotas;
import com.solmelin.layout.ILoveGameWebView;

import java.io.File;

/**
 * BAND login (login type 7) and band features. Each call reports to its listener once: onSuccess
 * with the SDK's result, or onError with the SDK's code and message.
 */
public class BandSDKManager
{
	/**
	 * Tag for every Ilovegame.logDebug line written by this class.
	 */
	private static final String LOG_TAG = "ILoveGameSDK_Debug";
	/**
	 * BAND app package id that installBandApp hands to the store page.
	 */
	private static final String BAND_APP_PACKAGE = "com.nhn.android.band";
	
	/**
	 * Set once in the constructor; every SDK call below goes through it.
	 */
	private BandManager mBandManager;
	
	/**
	 * Each listener pairs one onSuccess, typed to what the SDK call returns, with the shared
	 * onError; BandCommonListener serves the calls that return nothing.
	 */
	public interface BandLoginListener
	{
		public void onSuccess(AccessToken _accessToken);
		public void onError(BandResultMessage message);
	}
	
	public interface BandLocalUserListener
	{
		public void onSuccess(Profile _profile);
		public void onError(BandResultMessage message);
	}
	
	public interface BandFriendListListener
	{
		public void onSuccess(Friends _friends);
		public void onError(BandResultMessage message);
	}
	
	public interface BandListListener
	{
		public void onSuccess(Bands _bandList);
		public void onError(BandResultMessage message);
	}
	
	public interface BandCreateListener
	{
		public void onSuccess(BandKey _bandKey);
		public void onError(BandResultMessage message);
	}
	
	public interface BandInviteListListener
	{
		public void onSuccess(Members _members);
		public void onError(BandResultMessage message);
	}
	
	public interface BandQuotaListener
	{
		public void onSuccess(Quotas _quotas);
		public void onError(BandResultMessage message);
	}
	
	public interface BandCommonListener
	{
		public void onSuccess();
		public void onError(BandResultMessage message);
	}
	
	public BandSDKManager(Activity activity, String clientId, String secretKey)
	{
		Ilovegame.logDebug(LOG_TAG, "BandSDKManager");
		// The client id and secret key go straight to the SDK client; this class keeps no copy of
		// them.
		mBandManager = new BandManager(clientId, secretKey);
	}
	
	/**
	 * The BAND SDK used here logs in without a screen of its own, so no result is waited for.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Ilovegame.logDebug(LOG_TAG, "BandSDKManager onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);
	}
	
	public boolean isVaildLogin()
	{
		// This class keeps no login state of its own, so the answer comes from the SDK client each
		// time.
		return mBandManager.isLoggedIn();
	}
	
	public void login(Activity activity, BandLoginListener listener)
	{
		AccessToken token;
		try {
			token = mBandManager.login();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		// Reached only when login returned without throwing; the return in the catch keeps the
		// listener from hearing both outcomes.
		listener.onSuccess(token);
	}
	
	public void logout(BandCommonListener listener)
	{
		mBandManager.logout();
		// There is no error path here: onSuccess follows logout directly, whatever the SDK did.
		listener.onSuccess();
	}
	
	public void unRegister(BandCommonListener listener)
	{
		try {
			// unRegister maps onto the SDK's disconnect.
			mBandManager.disconnect();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess();
	}
	
	public void localUser(BandLocalUserListener listener)
	{
		Profile profile;
		try {
			profile = mBandManager.getProfile();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(profile);
	}
	
	public void friendList(BandFriendListListener listener)
	{
		Friends friends;
		try {
			friends = mBandManager.getFriends();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(friends);
	}
	
	public void getBand(BandListListener listener)
	{
		Bands bands;
		try {
			bands = mBandManager.getBands();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(bands);
	}
	
	/**
	 * The BAND SDK used here keeps no per-band nickname or profile image, so neither is sent.
	 */
	public void joinBand(String bandKey, String nickName, File profileImage, BandCommonListener listener)
	{
		try {
			mBandManager.joinBand(bandKey);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess();
	}
	
	public void leaveBand(String bandKey, BandCommonListener listener)
	{
		try {
			mBandManager.leaveBand(bandKey);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess();
	}
	
	public void createBand(String bandName, BandCreateListener listener)
	{
		BandKey key;
		try {
			// The new band's BandKey goes to the listener unchanged, while the other band calls
			// take a band key as a String.
			key = mBandManager.createBand(bandName);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(key);
	}
	
	public void inviteFriendList(String bandKey, BandInviteListListener listener)
	{
		Members members;
		try {
			// Candidates are asked for one band, given by bandKey, and come back as Members.
			members = mBandManager.getInviteCandidates(bandKey);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(members);
	}
	
	public void getQuota(BandQuotaListener listener)
	{
		Quotas quotas;
		try {
			quotas = mBandManager.getQuotas();
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess(quotas);
	}
	
	public void sendInviteMessage(String userKey, String bandKey, String title, String message, String imageUrl, String linkText, String aosUrl, String iosUrl, BandCommonListener listener)
	{
		try {
			// The eight strings are passed by position in this order, so swapping aosUrl and
			// iosUrl would send each platform's link to the other.
			mBandManager.sendInvite(userKey, bandKey, title, message, imageUrl, linkText, aosUrl, iosUrl);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess();
	}
	
	public void postingBand(String bandKey, String body, String imageUrl, String subTitle, String subText, String buttonText, String aosUrl, String iosUrl, BandCommonListener listener)
	{
		try {
			// Same positional order as the parameters: body, imageUrl, the sub title and text, the
			// button text, then the Android and iOS links.
			mBandManager.post(bandKey, body, imageUrl, subTitle, subText, buttonText, aosUrl, iosUrl);
		} catch (BandException e) {
			listener.onError(toMessage(e));
			return;
		}
		listener.onSuccess();
	}
	
	/**
	 * Opens the band in the BAND app, or its store page when the app is missing.
	 */
	public void openBandApp(Activity activity, String bandKey)
	{
		try {
			// When no installed app handles the bandapp scheme, startActivity throws
			// ActivityNotFoundException and the store page opens instead; nothing is reported back
			// to the caller.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("bandapp://band/" + bandKey)));
		} catch (ActivityNotFoundException e) {
			installBandApp(activity);
		}
	}
	
	public void installBandApp(Activity activity)
	{
		// Settings.get_store() picks which store goAppStore opens for the package.
		ILoveGameWebView.goAppStore(activity, Settings.get_store(), BAND_APP_PACKAGE);
	}
	
	private BandResultMessage toMessage(BandException e)
	{
		// Only the SDK's code and message survive; the exception itself is dropped.
		return new BandResultMessage(e.getCode(), e.getMessage());
	}
}

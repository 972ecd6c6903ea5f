/*
 * Stand-in for the BAND SDK client (com.campmobile.android.bandsdk). There is no BAND app or
 * server here: the stand-in holds one account, given by tests with setAccount() (no main code
 * calls it), and answers from it at once. Login succeeds as that account and fails when there is
 * none; logout and disconnect end the session; friends and bands are what the account was given;
 * join, leave and create change its band list; invites and posts are recorded and count down a
 * daily quota. Errors carry HTTP-like codes.
 */
package com.campmobile.android.bandsdk;

import com.campmobile.android.bandsdk.entity.AccessToken;
import com.campmobile.android.bandsdk.entity.Band;
import com.campmobile.android.bandsdk.entity.BandKey;
import com.campmobile.android.bandsdk.entity.Bands;
import com.campmobile.android.bandsdk.entity.Friend;
import com.campmobile.android.bandsdk.entity.Friends;
import com.campmobile.android.bandsdk.entity.Member;
import com.campmobile.android.bandsdk.entity.Members;
import com.campmobile.android.bandsdk.entity.Profile;
import com.campmobile.android.bandsdk.entity.Quota;
import com.campmobile.android.bandsdk.entity.QuotaType;
import com.campmobile.android.bandsdk.entity.Quotas;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BandManager {
	public static final int ERROR_BAD_REQUEST = 400;
	public static final int ERROR_NOT_LOGGED_IN = 401;
	public static final int ERROR_NOT_FOUND = 404;
	public static final int ERROR_CONFLICT = 409;
	public static final int ERROR_QUOTA_EXCEEDED = 429;
	public static final int DAILY_QUOTA = 10;
	private static final long QUOTA_PERIOD_MS = 24L * 60 * 60 * 1000;

	public static class BandException extends Exception {
		private final int code;

		public BandException(int code, String message) {
			super(message);
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private static Profile sProfile;
	private static List<Member> sFriends = new ArrayList<Member>();
	private static final Map<String, Band> sKnownBands = new HashMap<String, Band>();
	private static final Set<String> sMyBandKeys = new LinkedHashSet<String>();
	private static boolean sLoggedIn;
	private static final Map<QuotaType, Integer> sUsed = new EnumMap<QuotaType, Integer>(QuotaType.class);
	private static long sQuotaStart;
	private static final List<Map<String, String>> sInvites = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> sPosts = new ArrayList<Map<String, String>>();

	/** For tests: the BAND account on this device (null for none), its friends and its bands. Resets the session, quotas and records. */
	public static synchronized void setAccount(Profile profile, List<Member> friends, List<Band> bands) {
		sProfile = profile;
		sFriends = friends != null ? new ArrayList<Member>(friends) : new ArrayList<Member>();
		sKnownBands.clear();
		sMyBandKeys.clear();
		if (bands != null) {
			for (Band band : bands) {
				sKnownBands.put(band.getBandKey(), band);
				sMyBandKeys.add(band.getBandKey());
			}
		}
		sLoggedIn = false;
		sUsed.clear();
		sQuotaStart = System.currentTimeMillis();
		sInvites.clear();
		sPosts.clear();
	}

	/** For tests: the invites sent, oldest first. */
	public static synchronized List<Map<String, String>> getSentInvites() {
		return new ArrayList<Map<String, String>>(sInvites);
	}

	/** For tests: the posts made, oldest first. */
	public static synchronized List<Map<String, String>> getPosts() {
		return new ArrayList<Map<String, String>>(sPosts);
	}

	private final String clientId;

	public BandManager(String clientId, String secretKey) {
		this.clientId = clientId;
	}

	public AccessToken login() throws BandException {
		synchronized (BandManager.class) {
			if (clientId == null || clientId.length() == 0)
				throw new BandException(ERROR_BAD_REQUEST, "invalid client id");
			if (sProfile == null)
				throw new BandException(ERROR_NOT_LOGGED_IN, "no BAND account");
			sLoggedIn = true;
			return new AccessToken(UUID.randomUUID().toString());
		}
	}

	public boolean isLoggedIn() {
		synchronized (BandManager.class) {
			return sLoggedIn;
		}
	}

	public void logout() {
		synchronized (BandManager.class) {
			sLoggedIn = false;
		}
	}

	/** Unlinks the app from the account: needs a session, and ends it. */
	public void disconnect() throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			sLoggedIn = false;
		}
	}

	public Profile getProfile() throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			return sProfile;
		}
	}

	public Friends getFriends() throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			List<Friend> friends = new ArrayList<Friend>();
			for (Member member : sFriends)
				friends.add(new Friend(member.getUserKey()));
			return new Friends(friends);
		}
	}

	public Bands getBands() throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			List<Band> bands = new ArrayList<Band>();
			for (String key : sMyBandKeys)
				bands.add(sKnownBands.get(key));
			return new Bands(bands);
		}
	}

	public void joinBand(String bandKey) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			Band band = sKnownBands.get(bandKey);
			if (band == null)
				throw new BandException(ERROR_NOT_FOUND, "band not found");
			if (sMyBandKeys.contains(bandKey))
				throw new BandException(ERROR_CONFLICT, "already a member");
			putBand(band, band.getMemberCount() + 1);
			sMyBandKeys.add(bandKey);
		}
	}

	public void leaveBand(String bandKey) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			Band band = myBand(bandKey);
			putBand(band, band.getMemberCount() - 1);
			sMyBandKeys.remove(bandKey);
		}
	}

	/** Creates a guild band with the user as its only member. */
	public BandKey createBand(String name) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			if (name == null || name.length() == 0)
				throw new BandException(ERROR_BAD_REQUEST, "band name is empty");
			String key = UUID.randomUUID().toString().replace("-", "");
			sKnownBands.put(key, new Band(name, key, null, 1, true));
			sMyBandKeys.add(key);
			return new BandKey(key);
		}
	}

	/** The user's friends, as candidates for an invite to one of the user's bands. */
	public Members getInviteCandidates(String bandKey) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			myBand(bandKey);
			return new Members(new ArrayList<Member>(sFriends));
		}
	}

	public Quotas getQuotas() throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			long left = renewQuotas();
			Map<QuotaType, Quota> quotas = new EnumMap<QuotaType, Quota>(QuotaType.class);
			for (QuotaType type : QuotaType.values())
				quotas.put(type, new Quota(DAILY_QUOTA - used(type), left / 1000));
			return new Quotas(quotas);
		}
	}

	public void sendInvite(String userKey, String bandKey, String title, String message, String imageUrl, String linkText, String androidUrl, String iosUrl) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			myBand(bandKey);
			boolean friend = false;
			for (Member member : sFriends)
				friend |= member.getUserKey().equals(userKey);
			if (!friend)
				throw new BandException(ERROR_NOT_FOUND, "user not found");
			useQuota(QuotaType.INVITE);
			Map<String, String> invite = new LinkedHashMap<String, String>();
			invite.put("userKey", userKey);
			invite.put("bandKey", bandKey);
			invite.put("title", title);
			invite.put("message", message);
			invite.put("imageUrl", imageUrl);
			invite.put("linkText", linkText);
			invite.put("androidUrl", androidUrl);
			invite.put("iosUrl", iosUrl);
			sInvites.add(invite);
		}
	}

	public void post(String bandKey, String body, String imageUrl, String subTitle, String subText, String buttonText, String androidUrl, String iosUrl) throws BandException {
		synchronized (BandManager.class) {
			checkSession();
			myBand(bandKey);
			useQuota(QuotaType.POST);
			Map<String, String> post = new LinkedHashMap<String, String>();
			post.put("bandKey", bandKey);
			post.put("body", body);
			post.put("imageUrl", imageUrl);
			post.put("subTitle", subTitle);
			post.put("subText", subText);
			post.put("buttonText", buttonText);
			post.put("androidUrl", androidUrl);
			post.put("iosUrl", iosUrl);
			sPosts.add(post);
		}
	}

	private static void checkSession() throws BandException {
		if (!sLoggedIn || sProfile == null)
			throw new BandException(ERROR_NOT_LOGGED_IN, "not logged in");
	}

	private static Band myBand(String bandKey) throws BandException {
		if (!sMyBandKeys.contains(bandKey))
			throw new BandException(ERROR_NOT_FOUND, "not a member of this band");
		return sKnownBands.get(bandKey);
	}

	private static void putBand(Band band, int memberCount) {
		sKnownBands.put(band.getBandKey(), new Band(band.getName(), band.getBandKey(), band.getCoverImageUrl(), memberCount, band.isGuildBand()));
	}

	/** Starts a new quota period when the current one is over; returns the ms left in it. */
	private static long renewQuotas() {
		long now = System.currentTimeMillis();
		if (now - sQuotaStart >= QUOTA_PERIOD_MS) {
			sUsed.clear();
			sQuotaStart = now;
		}
		return sQuotaStart + QUOTA_PERIOD_MS - now;
	}

	private static int used(QuotaType type) {
		Integer used = sUsed.get(type);
		return used != null ? used : 0;
	}

	private static void useQuota(QuotaType type) throws BandException {
		renewQuotas();
		if (used(type) >= DAILY_QUOTA)
			throw new BandException(ERROR_QUOTA_EXCEEDED, "daily quota exceeded");
		sUsed.put(type, used(type) + 1);
	}
}

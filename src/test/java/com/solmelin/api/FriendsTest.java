/*
 * Drives the friend, heart, gift, invite, attack and message calls of Ilovegame through a Kakao
 * login (type 2) and a Facebook login (type 4). Friends who play the game are created first as
 * platform server accounts through player; the social login is then set up with its friend list.
 * login initialises the harness, sends player info and waits until the cached friend list has the
 * expected length and the server id is "1", so the tests can call api right after it. The tests
 * read the Settings caches through refreshed and entry, and check both the server's Account
 * records and the messages or dialogs the social SDK recorded.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.model.GraphUser;
import com.kakao.auth.Session;
import com.kakao.friends.response.model.FriendInfo;
import com.kakao.kakaotalk.response.KakaoTalkProfile;
import com.kakao.usermgmt.response.model.UserProfile;
import com.privalia.SdkHarness;
import com.privalia.SdkHarness.Answer;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends, gifts, hearts, invites and messages after a Kakao or Facebook login. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * A random base id for each test instance. The friends are given id + 1 to id + 3, so their
	 * social ids follow from this base.
	 */
	private final long id = 100000 + new Random().nextInt(800000);
	private Ilovegame api;

	/** A friend who plays the game: an account on the platform server. */
	private static Account player(String socialId) throws Exception {
		// The returned Account exposes mbSid, gifts, invited and messageBlocked, which the tests
		// read after each call.
		return SdkHarness.startServer().addAccount(socialId, null);
	}

	/** Logs in as the game does, gives the game server's id (player info) and waits for the friend list. */
	private void login(JSONObject init, final int friends) throws Exception {
		SdkHarness game = SdkHarness.init(init);
		game.login();
		api = GCMIntentService.iloveapi;
		game.sdk.TryLogPlayerinfo("p1", "Hero", "1", "5", "0", "100");
		// Only friends with a server account are expected in the friend list. The count passed in
		// is therefore the number of player calls, not the number of talk friends: here 1 of 2,
		// and below 2 of 2.
		SdkHarness.await(() -> Settings.get_global_friendlists().length() == friends && "1".equals(Settings.get_serverid()));
	}

	private void kakaoLogin(int friends, FriendInfo... talkFriends) throws Exception {
		// The Kakao profile id is the base id and its user id is "u" + id. The FriendInfo list
		// given here becomes the KakaoTalk friend list.
		Session.setTestAccount(new UserProfile(id, "Hero", null, "u" + id), new KakaoTalkProfile("Hero", null), Arrays.asList(talkFriends));
		// The recorded messages later show gift_tpl used for both sendHeart and sendGift,
		// heart_tpl passed directly to requestHeart, and invite_tpl used for sendInvite.
		login(new JSONObject().put("logintype", 2).put("kakao_templateid", "gift_tpl").put("kakao_invite_templateid", "invite_tpl"), friends);
	}

	/** Waits until the cache the last call started to refresh has been replaced. */
	private static void refreshed(final Callable<JSONArray> cache) throws Exception {
		// Compares by identity: the wait ends only when the getter returns a different JSONArray
		// object. Refilling the same array in place would not count, so the refresh must replace
		// the array.
		final Object before = cache.call();
		SdkHarness.await(() -> cache.call() != before);
	}

	private static JSONObject entry(JSONArray list, String key, String value) {
		// Returns the first entry whose key holds value. A null list or no match gives null, and
		// callers that chain getString would then throw.
		for (int i = 0; list != null && i < list.length(); i++)
			if (value.equals(list.optJSONObject(i).optString(key)))
				return list.optJSONObject(i);
		return null;
	}

	private static String friendFlag(String username, String flag) throws Exception {
		return entry(Settings.get_global_friendlists(), "username", username).getString(flag);
	}

	@Test
	public void kakaoFriendsGetHeartsGiftsInvitesAttacksAndMessages() throws Exception {
		Account mina = player(String.valueOf(id + 1));
		kakaoLogin(1, new FriendInfo(id + 1, "uMina", "Mina", null, true, true), new FriendInfo(id + 2, "uJun", "Jun", null, true, false));
		Account me = SdkHarness.server.account(String.valueOf(id));
		String friend = mina.mbSid;
		JSONArray friends = api.getFriendLists();
		refreshed(() -> Settings.get_global_friendlists());
		// The array that getFriendLists returned is read after the refresh, and the friend's id
		// there is its Kakao id, id + 1.
		assertEquals(String.valueOf(id + 1), entry(friends, "username", friend).getString("id"));
		// The talk friend who has no server account is offered for invite with is_visible 1.
		assertEquals("1", entry(api.getInviteLists(), "user_id", "uJun").getString("is_visible"));

		Answer ask = new Answer(), heart = new Answer(), gift = new Answer(), invite = new Answer(), attack = new Answer(), message = new Answer();
		api.requestHeart(friend, "heart_tpl", ask);
		assertEquals(1000, ask.code());
		// After a heart request the friend's heart flag is 0. After a gift is_visible is 0, and
		// the friend's account holds three entries in the order heart_request, heart, gift.
		assertEquals("0", friendFlag(friend, "heart"));
		api.sendHeart(friend, heart);
		assertEquals(1000, heart.code());
		assertTrue(api.sendGift(friend, gift));
		assertEquals(1000, gift.code());
		assertEquals("0", friendFlag(friend, "is_visible"));
		assertEquals("[heart_request, heart, gift]", Arrays.asList(mina.gifts.get(0).get("type"), mina.gifts.get(1).get("type"), mina.gifts.get(2).get("type")).toString());

		api.sendInvite("uJun", invite);
		assertEquals(1000, invite.code());
		assertTrue(me.invited.contains("uJun"));
		assertEquals("0", entry(api.getInviteLists(), "user_id", "uJun").getString("is_visible"));

		// Passing true reaches the server's /attack as win "1", and the friend's attack flag then
		// drops to 0.
		api.attack(friend, true, attack);
		assertEquals(1000, attack.code());
		assertEquals("1", SdkHarness.last("/attack").params.get("win"));
		assertEquals("0", friendFlag(friend, "attack"));
		assertTrue(api.sendMessage(friend, "msg_tpl", message));
		// sendMessage returns true, but its answer code is 1 rather than 1000.
		assertEquals(1, message.code());

		// Each KakaoTalk message went to the right person with the right template.
		String nick = " {${sender_nick}=Hero}";
		// Each recorded message is the receiver's user id, the template id and the argument map,
		// which holds only sender_nick.
		assertEquals(Arrays.asList("uMina heart_tpl" + nick, "uMina gift_tpl" + nick, "uMina gift_tpl" + nick, "uJun invite_tpl" + nick,
				"uMina msg_tpl" + nick), Session.sentMessages);

		// A gift waiting for this player is listed and received.
		me.gifts.add(new JSONObject().put("id", "G" + id).put("type", "gift").put("from", friend));
		// getGiftLists starts a refresh, and refreshed waits for the replaced cache before it is
		// read.
		api.getGiftLists();
		refreshed(() -> Settings.get_global_giftlists());
		assertEquals("G" + id, Settings.get_global_giftlists().getJSONObject(0).getString("id"));
		Answer receive = new Answer(), block = new Answer();
		api.receiveGift("G" + id, receive);
		// Receiving removes the gift both from the account and from the cached gift list.
		assertEquals(1000, receive.code());
		assertTrue(me.gifts.isEmpty());
		assertEquals(0, Settings.get_global_giftlists().length());

		api.setMessageBlock(true, block);
		assertEquals(1000, block.code());
		assertTrue(me.messageBlocked);
	}

	@Test
	public void refusedGiftsAndUnknownFriendsReachTheFailurePath() throws Exception {
		Account mina = player(String.valueOf(id + 1)), silent = player(String.valueOf(id + 3));
		// The friend whose first FriendInfo flag is false is the one whose message KakaoTalk
		// refuses below.
		kakaoLogin(2, new FriendInfo(id + 1, "uMina", "Mina", null, true, true), new FriendInfo(id + 3, "uSilent", "Silent", null, false, true));

		Answer first = new Answer(), again = new Answer(), refused = new Answer(), stranger = new Answer();
		api.sendGift(mina.mbSid, first);
		// The first gift is sent and its code is read but not asserted; only the repeat is
		// checked.
		first.code();
		api.sendGift(mina.mbSid, again);
		assertEquals(-3002, again.code()); // the server's "already sent", handed on as the code does
		assertEquals(1, mina.gifts.size());

		// KakaoTalk refuses the message: no gift is recorded.
		api.sendGift(silent.mbSid, refused);
		assertEquals(-1, refused.code());
		assertFalse(refused.ok);
		assertTrue(silent.gifts.isEmpty());

		// Someone not in the friend list: refused before anything is sent.
		int asked = SdkHarness.server.received("/heart/request").size();
		// M0 matches no friend's mbSid, so the request fails with -1 and /heart/request receives
		// nothing new.
		api.requestHeart("M0", "heart_tpl", stranger);
		assertEquals(-1, stranger.code());
		assertFalse(stranger.ok);
		assertEquals(asked, SdkHarness.server.received("/heart/request").size());
	}

	@Test
	public void facebookFriendsGetGiftsInvitesAndPosts() throws Exception {
		// Facebook ids are prefixed with fb. The server account uses the same fb id as the one
		// Facebook friend, and the one invitable user carries a picture object.
		Account mina = player("fb" + (id + 1));
		com.facebook.Session.setTestAccount(user("fb" + id), Collections.singletonList(user("fb" + (id + 1))), Collections.singletonList(
				new GraphUser(user("inv" + id).getInnerJSONObject().put("picture", new JSONObject("{\"data\":{\"url\":\"http://img/jun\"}}")))));
		login(new JSONObject().put("logintype", 4).put("client_id", "fb-app"), 1);
		assertEquals("1", entry(api.getInviteLists(), "user_id", "inv" + id).getString("is_visible"));

		Answer gift = new Answer(), invite = new Answer(), post = new Answer();
		api.sendGift(mina.mbSid, gift);
		assertEquals(1000, gift.code());
		assertEquals(1, mina.gifts.size());
		api.sendInvite("inv" + id, invite);
		assertEquals(1000, invite.code());
		assertEquals("inv" + id, SdkHarness.last("/invite/send").params.get("username"));

		final int postings = SdkHarness.server.received("/posting").size();
		// The last argument reaches the server's /posting as its type. Dialog 0 is the apprequests
		// invite with a fixed message, and dialog 1 is the feed, whose id comes back as the
		// answer's message. The posting arrives asynchronously, hence the wait that follows.
		api.sendFacebookPost("Luthiel", "Level 30", "I reached level 30", "http://luthiel", "http://img/level30", "pst0002", post);
		assertEquals(1000, post.code());
		List<Map<String, String>> dialogs = com.facebook.Session.dialogs;
		assertEquals(Arrays.asList("apprequests", "Join me in Luthiel!", "feed"),
				Arrays.asList(dialogs.get(0).get("action"), dialogs.get(0).get("message"), dialogs.get(1).get("action")));
		assertEquals(dialogs.get(1).get("id"), post.json.getString("message"));
		SdkHarness.await(() -> SdkHarness.server.received("/posting").size() > postings);
		assertEquals("pst0002", SdkHarness.server.received("/posting").get(postings).params.get("type"));
	}

	private static GraphUser user(String id) throws Exception {
		return new GraphUser(new JSONObject().put("id", id).put("name", "Player " + id));
	}
}

/*
 * Exercises the BAND group calls of Ilovegame after a login with login type 7, against a
 * BandManager account that start sets up before the game is initialised. start must run before
 * login, and login before the BAND calls that need a session, because api is taken from
 * GCMIntentService.iloveapi only after SdkHarness.init. The first test takes one session through
 * listing, filtering by type, leaving, rejoining, creating, opening, inviting and posting. The
 * second checks that a call before login, a duplicate join, an unknown invitee and an invite past
 * the daily quota each give a failing answer. A success code is 1000.
 */
package com.solmelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.campmobile.android.bandsdk.BandManager;
import com.campmobile.android.bandsdk.entity.Band;
import com.campmobile.android.bandsdk.entity.Member;
import com.campmobile.android.bandsdk.entity.Profile;
import com.privalia.SdkHarness;
import com.privalia.SdkHarness.Answer;
import com.solmelin.api.common.GCMIntentService;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BAND groups after a BAND login (login type 7). */
@RunWith(RobolectricTestRunner.class)
public class BandGroupsTest {

	/**
	 * Of the two bands set up in start, only GUILD has its last Band argument set to true, and
	 * only GUILD comes back from the ONLY_GUILD_BAND filter.
	 */
	private static final String GUILD = "guildkey", FRIENDS = "friendskey";

	private SdkHarness game;
	private Ilovegame api;

	/** Starts the game with BAND login; the BAND app stand-in holds the player's account. */
	private void start() throws Exception {
		// The profile key carries System.nanoTime, so each start gets a fresh account key. The
		// three members differ only in their two flags, and invitable later expects is_visible
		// values of 0, 1 and 0 for them, so only the member with the first flag true and the
		// second false is offered.
		BandManager.setAccount(new Profile("bk" + System.nanoTime(), "Hero", null),
				Arrays.asList(new Member("bkMina", "Mina", null, true, true), new Member("bkJun", "Jun", null, true, false),
						new Member("bkSilent", "Silent", null, false, false)),
				Arrays.asList(new Band("Luthiel Guild", GUILD, "http://img/guild", 12, true), new Band("Friends", FRIENDS, null, 5, false)));
		game = SdkHarness.init(new JSONObject().put("logintype", 7).put("client_id", "band-client").put("secret_key", "band-secret"));
		api = GCMIntentService.iloveapi;
	}

	private void login() throws Exception {
		game.login();
		// Player info goes out right after login, as the game sends it, before any BAND call is
		// made.
		game.sdk.TryLogPlayerinfo("p1", "Hero", "1", "5", "0", "100");
	}

	/**
	 * Asserts success before returning the list JSON, so callers can read bandlist at once.
	 */
	private JSONObject bands(Ilovegame.BANDLISTTYPE type) throws Exception {
		Answer list = new Answer();
		api.getBandListWithType(type, list);
		assertEquals(1000, list.code());
		return list.json;
	}

	/**
	 * Returns the is_visible flag of one user in the guild band's invite list, or null if that
	 * user is absent; the answer's code is read but not asserted.
	 */
	private String invitable(String user) throws Exception {
		Answer invites = new Answer();
		api.getBandInviteList(GUILD, invites);
		invites.code();
		JSONArray lists = invites.json.getJSONArray("lists");
		for (int i = 0; i < lists.length(); i++)
			if (lists.getJSONObject(i).getString("user_id").equals(user))
				return lists.getJSONObject(i).getString("is_visible");
		return null;
	}

	@Test
	public void bandsAreListedLeftJoinedCreatedOpenedInvitedToAndPostedIn() throws Exception {
		start();
		login();
		Answer all = new Answer();
		api.getBandList(all);
		assertEquals(1000, all.code());
		assertEquals(2, all.json.getInt("count"));
		// Bands keep the order given in start. The JSON escapes the slashes in imageurl, and the
		// entry holds only name, key, imageurl and membercount.
		assertEquals("{\"name\":\"Luthiel Guild\",\"key\":\"guildkey\",\"imageurl\":\"http:\\/\\/img\\/guild\",\"membercount\":12}",
				all.json.getJSONArray("bandlist").getJSONObject(0).toString());
		JSONArray guilds = bands(Ilovegame.BANDLISTTYPE.ONLY_GUILD_BAND).getJSONArray("bandlist");
		assertEquals(1, guilds.length());
		assertEquals(GUILD, guilds.getJSONObject(0).getString("key"));

		Answer leave = new Answer(), join = new Answer(), create = new Answer();
		api.leaveBand(FRIENDS, leave);
		assertEquals(1000, leave.code());
		// Leaving FRIENDS leaves one band; joining it again restores two, so the band created next
		// is the third entry, which is why index 2 is read below.
		assertEquals(1, bands(Ilovegame.BANDLISTTYPE.BAND_ALL).getJSONArray("bandlist").length());
		api.joinBand(FRIENDS, "Hero", null, join);
		assertEquals(1000, join.code());
		api.createBand("New Guild", create);
		assertEquals(1000, create.code());
		JSONObject created = bands(Ilovegame.BANDLISTTYPE.BAND_ALL).getJSONArray("bandlist").getJSONObject(2);
		assertEquals("New Guild", created.getString("name"));
		assertEquals(created.getString("key"), create.json.getString("error")); // the new key comes as the message

		api.openBand(game.activity, GUILD);
		assertEquals("bandapp://band/" + GUILD, shadowOf(game.activity).getNextStartedActivity().getDataString());

		// Members who play the game or refuse messages are not offered for invites.
		assertEquals(Arrays.asList("0", "1", "0"), Arrays.asList(invitable("bkMina"), invitable("bkJun"), invitable("bkSilent")));
		Answer invite = new Answer(), post = new Answer();
		// Only the member who showed is_visible 1 is invited. BandManager records the invite with
		// the game title, a fixed message and the client_id scheme, the platform server gets
		// /invite/send with the user key as username, and afterwards that member shows 0.
		api.sendBandInvite("bkJun", GUILD, invite);
		assertEquals(1000, invite.code());
		Map<String, String> sent = BandManager.getSentInvites().get(0);
		assertEquals(Arrays.asList("bkJun", "Luthiel", "Join me in Luthiel!", "bandsdkband-client://"),
				Arrays.asList(sent.get("userKey"), sent.get("title"), sent.get("message"), sent.get("androidUrl")));
		assertEquals("bkJun", SdkHarness.last("/invite/send").params.get("username"));
		assertEquals("0", invitable("bkJun"));

		// Of the six posting arguments, only the body, the image URL and the app link are checked
		// in what BandManager records.
		api.sendBandPosting(GUILD, "Raid tonight at 9", "Raid", "Boss: Luthiel", "Join", "http://img/raid", post);
		assertEquals(1000, post.code());
		Map<String, String> posted = BandManager.getPosts().get(0);
		assertEquals(Arrays.asList("Raid tonight at 9", "http://img/raid", "bandsdkband-client://"),
				Arrays.asList(posted.get("body"), posted.get("imageUrl"), posted.get("androidUrl")));
	}

	@Test
	public void bandRefusalsReachTheGamesFailurePath() throws Exception {
		start();
		Answer early = new Answer(), join = new Answer(), stranger = new Answer(), over = new Answer();
		api.getBandList(early); // before login: no BAND session
		assertEquals(BandManager.ERROR_NOT_LOGGED_IN, early.code());
		assertFalse(early.ok);

		login();
		api.joinBand(GUILD, "Hero", null, join);
		// GUILD is already among the account's bands, so joining it again gives ERROR_CONFLICT.
		assertEquals(BandManager.ERROR_CONFLICT, join.code());
		assertFalse(join.ok);

		int invitesSent = SdkHarness.server.received("/invite/send").size();
		// A key that is not among the members fails with -1, and the unchanged /invite/send count
		// shows that nothing reached the server.
		api.sendBandInvite("bkNobody", GUILD, stranger);
		assertEquals(-1, stranger.code());
		assertEquals(invitesSent, SdkHarness.server.received("/invite/send").size());

		// Once the daily invite quota is used up, nothing more is sent.
		for (int i = 0; i < BandManager.DAILY_QUOTA; i++) {
			Answer each = new Answer();
			api.sendBandInvite("bkJun", GUILD, each);
			each.code();
		}
		// The rejected stranger invite is not recorded, so after DAILY_QUOTA accepted invites this
		// one fails with -1 and BandManager holds exactly DAILY_QUOTA sent invites.
		api.sendBandInvite("bkJun", GUILD, over);
		assertEquals(-1, over.code());
		assertFalse(over.ok);
		assertEquals(BandManager.DAILY_QUOTA, BandManager.getSentInvites().size());
	}
}

package com.privalia;

import com.solmelin.api.ILoveResponseHandler;
import com.solmelin.api.Ilovegame;
import com.solmelin.api.common.GCMIntentService;
import com.solmelin.server.Account;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Shared step of the tests that need a logged-in player: the game starts (SdkHarness.init) and a
 * new simple-id account logs in through Ilovegame.Login, as login type 10 (from init) does.
 */
class PlayerSession {
	final SdkHarness game;
	final Ilovegame api;
	final Account account;

	private PlayerSession(SdkHarness game, Account account) {
		this.game = game;
		this.api = GCMIntentService.iloveapi;
		this.account = account;
	}

	static PlayerSession login() throws Exception {
		SdkHarness game = SdkHarness.init();
		String user = "player-" + UUID.randomUUID().toString().substring(0, 8);
		GCMIntentService.iloveapi.set_simpleId(user);
		GCMIntentService.iloveapi.set_simplePassword("secret");
		Answer login = new Answer();
		GCMIntentService.iloveapi.Login(login);
		login.await();
		if (login.code != 1000)
			throw new AssertionError("login failed: " + login.code + " " + login.json);
		return new PlayerSession(game, SdkHarness.server.account(user));
	}

	/** Records the one answer of an SDK call. */
	static class Answer extends ILoveResponseHandler {
		volatile Integer code;
		volatile JSONObject json;
		volatile boolean ok;
		volatile int calls;

		@Override
		public void onSuccess(int statusCode, JSONObject response) { set(true, statusCode, response); }

		@Override
		public void onFailure(int statusCode, JSONObject response) { set(false, statusCode, response); }

		private void set(boolean success, int statusCode, JSONObject response) {
			ok = success;
			code = statusCode;
			json = response;
			calls++;
		}

		void await() throws Exception {
			SdkHarness.await(new Callable<Boolean>() {
				public Boolean call() { return code != null; }
			});
		}
	}
}

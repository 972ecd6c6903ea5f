/*
 * Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity).
 * Unity cannot run here: this Activity shows a plain view in place of the game, and keeps the
 * lifecycle methods protected as the engine's class does, so PrivaliaActivity can override them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView game = new TextView(this);
		game.setText("Unity player");
		game.setGravity(Gravity.CENTER);
		game.setBackgroundColor(Color.BLACK);
		game.setTextColor(Color.WHITE);
		setContentView(game);
	}

	@Override
	protected void onStart() { super.onStart(); }

	@Override
	protected void onRestart() { super.onRestart(); }

	@Override
	protected void onPause() { super.onPause(); }

	@Override
	protected void onResume() { super.onResume(); }

	@Override
	protected void onStop() { super.onStop(); }

	@Override
	protected void onDestroy() { super.onDestroy(); }

	@Override
	protected void onNewIntent(Intent intent) { super.onNewIntent(intent); }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}

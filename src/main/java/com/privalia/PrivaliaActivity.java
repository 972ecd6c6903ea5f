/*
 * A Unity player activity that passes its lifecycle events to one optional listener object
 * registered through AddListener. At each event it looks up a method of the same name on that
 * object with reflection and calls it. Each forwarding step catches and prints any exception, so a
 * listener that lacks a method or throws never stops the lifecycle. In onActivityResult the
 * listener's Boolean return decides whether the base class also gets the result. The activity also
 * reads boolean and string meta-data from the manifest, and copies text to the clipboard,
 * reporting the outcome through a callback.
 */
package com.privalia;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.nhnent.perftest.perftestAPI;
import com.solmelin.api.Ilovegame;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

public class PrivaliaActivity extends UnityPlayerActivity {

	///////////////////////////////// GOOGLE CLOUD MESSAGING /////////////////////////////////
	private String gcmRegisterId = "";

	public String GetGCMToken() {
		return gcmRegisterId;
	}
	///////////////////////////////// GOOGLE CLOUD MESSAGING /////////////////////////////////

	//여기서 리스너를 받는다.
	public void AddListener(Object listener) {
		// Replaces any earlier listener, and passing null turns all forwarding off. The object
		// needs no common type, since each callback looks up its method by name and parameter
		// types at call time.
		mExtentListener = listener;
	}

	Object mExtentListener = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		perftestAPI.p(this);
		perftestAPI.o("com/privalia/AppGuard", "Callback", false); // Init
																	// AppGuard
		perftestAPI.l(perftestAPI.LANGUAGE.English.getValue());

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		Log.d("Enter_PrivaliaActivity", "onStart");
		super.onStart();

		if (mExtentListener != null) {
			try {
				// getDeclaredMethod sees only methods declared on the listener's own class, not
				// inherited ones, and here matches only a no-argument onStart. When no such method
				// exists it throws, and the catch below logs that and carries on.
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onStart");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "OnStart Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "OnStart Invoke");
				}

				m.invoke(mExtentListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	protected void onRestart() {
		Log.d("Enter_PrivaliaActivity", "onRestart");
		// super는 맨 마지막에 한다.
		if (mExtentListener != null) {
			try {
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onRestart");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "OnRestart Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "OnRestart Invoke");
				}

				m.invoke(mExtentListener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Runs after the listener, unlike onStart, onPause, onResume and onStop, which call super
		// before forwarding.
		super.onRestart();
	}

	@Override
	protected void onPause() {
		Log.d("Enter_PrivaliaActivity", "onPause");

		super.onPause();

		if (mExtentListener != null) {
			try {
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onPause");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "onPause Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "onPause Invoke");

					m.invoke(mExtentListener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		Log.d("Enter_PrivaliaActivity", "onResume");

		super.onResume();

		if (mExtentListener != null) {
			try {
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onResume");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "onResume Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "onResume Invoke");

					m.invoke(mExtentListener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	@Override
	protected void onStop() {
		Log.d("Enter_PrivaliaActivity", "onStop");

		super.onStop();

		if (mExtentListener != null) {
			try {
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onStop");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "onStop Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "onStop Invoke");

					m.invoke(mExtentListener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		Log.d("Enter_PrivaliaActivity", "onDestroy");

		// As in onRestart, the listener hears onDestroy before the base activity's onDestroy runs.
		if (mExtentListener != null) {
			try {
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onDestroy");
				if (m == null) {
					Log.d("Enter_PrivaliaActivity", "onDestroy Method null");
				} else {
					Log.d("Enter_PrivaliaActivity", "onDestroy Invoke");

					m.invoke(mExtentListener);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("Enter_PrivaliaActivity", "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (mExtentListener != null) {
			try {
				// The lookup matches only the primitive boolean parameter type, so a listener
				// method taking a Boolean object is not found. hasFocus is boxed on invoke.
				Method m = mExtentListener.getClass().getDeclaredMethod(
						"onWindowFocusChanged", boolean.class);
				if (m == null) {
					Log.d("Enter_PrivaliaActivity",
							"onWindowFocusChanged Method null");
				} else {
					Log.d("Enter_PrivaliaActivity",
							"onWindowFocusChanged Invoke");

					m.invoke(mExtentListener, hasFocus);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Runs after forwarding whether or not the listener call failed, since that exception is
		// caught above.
		perftestAPI.c();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// runOnUiThread runs the body at once when already on the main thread and otherwise posts
		// it, so the listener and super always run on the main thread.
		PrivaliaActivity.this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean bCallSuper = true;

				if (mExtentListener != null)
				{
					// with a listener, super is only called when it returns false or cannot be called
					bCallSuper = false;
					try
					{
						Method m = mExtentListener.getClass().getDeclaredMethod(
								"onActivityResult", new Class[] { int.class, int.class, Intent.class });
						if (m == null)
						{
							Log.d("Enter_PrivaliaActivity", "onActivityResult Method null");
						}
						else
						{
							Log.d("Enter_PrivaliaActivity", "onActivityResult Invoke");
						}
						// The listener must return a Boolean. False hands the result on to super,
						// and true means the listener consumed it. If lookup or invocation throws,
						// super is called.
						Boolean bRet = (Boolean)m.invoke(mExtentListener, new Object[] { requestCode, resultCode, data });
						// This unboxes bRet, so a listener that returns null throws a
						// NullPointerException here, and the catch turns that into a super call as
						// well.
						if (bRet == false)
						{
							bCallSuper = true;
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						bCallSuper = true;
					}
				}


				if (bCallSuper == true) {
					PrivaliaActivity.super.onActivityResult(requestCode, resultCode, data);
				}

			}
		});
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Super runs first, then the same results go to Ilovegame along with this activity.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Ilovegame.runtimeRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	public boolean GetBoolMetaData(String name)
	{
		try
		{

			// GET_META_DATA is needed for ai.metaData to be filled with the application-level
			// manifest entries.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if(metaData == null)
				return false;

			// Bundle.getBoolean gives false both for a missing key and for a value that is not a
			// boolean, so false cannot tell these apart from an explicit false.
			return metaData.getBoolean(name);
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public String GetStringMetaData(String name)
	{
		try
		{

			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if(metaData == null)
				return null;

			Object o = metaData.get(name);
			if( o == null )
				return null;
			// Any stored type comes back as text; for example, an integer value 3 returns "3". A
			// missing key, missing meta-data or a lookup error all return null.
			return o.toString();
		}
		catch(Exception e)
		{
			return null;
		}
	}


	/**
	 * Receives true when the text reached the clipboard, and false when getting the service or
	 * setting the clip threw.
	 */
	public interface ClipboardCopyListener {
		public void OnClipboardCopySuccess(boolean value);
	}


	public void OnClipboardCopySuccess(String buffer, ClipboardCopyListener callback) {
		// With a null callback nothing is copied at all, because the copy happens only inside this
		// check.
		if (callback != null) {
			try {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("luthiel",
					buffer);
				clipboard.setPrimaryClip(clip);

				callback.OnClipboardCopySuccess(true);
			} catch (Exception e) {
				callback.OnClipboardCopySuccess(false);
			}
		}
	}


}

/*
 * Shows a centered account-linking screen with a title, a status row for the current login (label,
 * name, provider icon) and two icon buttons that start Google or Facebook linking through the
 * linking manager. The base class calls makeView from inside super.onCreate, so the status-row
 * fields exist before onCreate creates the listeners. A button click passes buttonClickListener to
 * the manager, which answers through its dialog callbacks. The manager reports back through the
 * status and result listeners registered at the end of onCreate: the status listener dims a linked
 * provider's button, and the result listener fills the status row.
 */
package com.solmelin.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelin.ilovegamesdk.R;

public class ILoveLinkingActivityV2 extends ILoveLinkingBaseActivity {
	/**
	 * View ids given to the two buttons by createButton; the click switch and statusListener find
	 * the buttons by these values, so they must stay distinct and non-zero.
	 */
	private final int ID_GOOGLE = 10;
	private final int ID_FACEBOOK = 20;
	
	/**
	 * Plain numbers passed to TextView.setTextSize, which reads them as scaled pixels (sp).
	 */
	private final int TEXT_BIG = 21;
	private final int TEXT_NORMAL = 18;
	private final int TEXT_SMALL = 14;
	/**
	 * Sizes in density units, always passed through getConvertDensity before they reach a layout.
	 */
	private final int STATUS_HEIGHT = 40;
	private final int BUTTON_HEIGHT = 110;
	private final int MARGIN_BETWEEN_BUTTON = 30;
	
	/**
	 * Status-row views created in makeView and rewritten by resultListener, which checks each for
	 * null first.
	 */
	private ImageView currentloginiv;
	private TextView currentnametv;
	
	private ILoveLinkingManager.onButtonClickListener buttonClickListener;
	private ILoveLinkingManager.onLinkingStatusListener statusListener;
	private ILoveLinkingManager.onLinkingResultListener resultListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the window and the view from makeView before the listeners below exist;
		// buttonClickListener is only read later, at click time.
		super.onCreate(false, false, savedInstanceState);

		// Passed to the manager on each button click; every callback shows a non-cancelable dialog
		// so the user must answer it.
		buttonClickListener = new ILoveLinkingManager.onButtonClickListener() {
			
			@Override
			public void onSuccess(String message) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// If the dialog cannot be shown, a short toast carries the same message instead.
				try {
	            	aBuilder.create().show();
	            } catch(Exception e) {
	                e.printStackTrace();
	                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	            }
			}
			
			@Override
			public void onLoadFromServer(String message) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(iloveapi.getLinkingManager().getMessage("linking_message_open"),	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iloveapi.getLinkingManager().loadFromServer(true);
						dialog.dismiss();
					}
				})
				.setNegativeButton(iloveapi.getLinkingManager().getMessage("linking_message_cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iloveapi.getLinkingManager().loadFromServer(false);
						dialog.dismiss();
					}
				});
				try {
	            	aBuilder.create().show();
	            } catch(Exception e) {
	                e.printStackTrace();
	                // This fallback toast shows a retry string rather than the passed message, and
	                // no loadFromServer call is made on this path.
	                Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_try_again), Toast.LENGTH_SHORT).show();
	            }
			}

			@Override
			public void onMoveToLoginActivity(String message) {
				// A single button; pressing it ends the screen so the caller can move to login.
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ILoveBaseActivity.iloveapi.getLinkingManager().getMessage("linking_message_ok"),	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes with ILOVELINKING_MOVE. The catch below does the same, so the
						// step still happens when the dialog cannot be shown.
						finishWithData(activity, ILoveLinkingActivity.ILOVELINKING_MOVE, null);
						dialog.dismiss();
					}
				});
				try {
	            	aBuilder.create().show();
	            } catch(Exception e) {
	                e.printStackTrace();
	                finishWithData(activity, ILoveLinkingActivity.ILOVELINKING_MOVE, null);
	            }
			}

			@Override
			public void onFail(String message) {
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				try {
	            	aBuilder.create().show();
	            } catch(Exception e) {
	                e.printStackTrace();
	                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	            }
			}
		};

		// Maps the linking type to a button id, e.g. LINKINGTYPE_FACEBOOK gives ID_FACEBOOK (20)
		// and so the Facebook button; any other type leaves id at 0.
		statusListener = new ILoveLinkingManager.onLinkingStatusListener() {
			
			@Override
			public void onStatusChanged(int linkingType, boolean isLinked) {
				Ilovegame.logDebug("statusListener - " + linkingType + ", " + isLinked);
				int id = 0;
				if (linkingType == ILoveLinkingManager.LINKINGTYPE_FACEBOOK) {
					id = ID_FACEBOOK;
				} else if (linkingType == ILoveLinkingManager.LINKINGTYPE_GOOGLEPLUS) {
					id = ID_GOOGLE;
				}
				ImageView iv = (ImageView) findViewById(id);
				// Half alpha marks a button whose provider is linked; full alpha marks it as not
				// linked.
				if (isLinked) {
					setAlpha(iv, 0.5F);
				} else {
					setAlpha(iv, 1.0F);
				}
				
			}
		};

		resultListener = new ILoveLinkingManager.onLinkingResultListener() {
			
			@Override
			public void onSuccess(int linkingType, String name) {
				Ilovegame.logDebug("resultListener success - " + name);
				int resourceid = 0;
				if (linkingType == ILoveLinkingManager.LINKINGTYPE_FACEBOOK) {
					resourceid = ILoveCommonUtil.getResourceId(activity, "@drawable/ilovelinking_facebook_s", "drawable", activity.getPackageName());
				} else if (linkingType == ILoveLinkingManager.LINKINGTYPE_GOOGLEPLUS) {
					resourceid = ILoveCommonUtil.getResourceId(activity, "@drawable/ilovelinking_google_s", "drawable", activity.getPackageName());
				} else {
					// Reads the stored link key from the ilovesimplelogin shared store.
					String linkKey = ILoveShared.getString(activity, "ilovesimplelogin", "ilovelinkingkey");
					Ilovegame.logDebug("Link Key = " + linkKey);
					if (TextUtils.isEmpty(linkKey)) {
						resourceid = ILoveCommonUtil.getResourceId(activity, "@drawable/ilovelinking_guest_s", "drawable", activity.getPackageName());
					}
				}
				// A zero id means no icon was chosen, so the image is left as it was.
				if (currentloginiv != null && resourceid != 0) {
					currentloginiv.setImageResource(resourceid);
				}
				if (currentnametv != null) {
					currentnametv.setText(name);
				}
			}

			@Override
			public void onFail(String message) {
				Ilovegame.logDebug("resultListener fail - " + message);
				if (currentnametv != null) {
					currentnametv.setText(message);
				}
				if (currentloginiv != null) {
					currentloginiv.setImageResource(0);
				}
			}
		};

		// Registers both listeners with the manager.
		ILoveBaseActivity.iloveapi.getLinkingManager().setStatusListener(statusListener, resultListener);
	}

	@Override
	protected View makeView() {
		Point size;
		
		try {
			size = ILoveCommonUtil.getScreenRealSize(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Fallback size if the real size cannot be read: 1280 by 720 density units.
			size = new Point(getConvertDensity(1280), getConvertDensity(720));
		}
		
		int nMainLayoutWidth = 0;
		int orientation = ILoveCommonUtil.getScreenOrientation(this);
		
		// Portrait uses 90% of the screen width, other orientations 50%; e.g. a 1080 px portrait
		// width gives 972, a 1920 px landscape width gives 960.
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			nMainLayoutWidth = (int) (size.x * 0.9);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			nMainLayoutWidth = (int) (size.x * 0.5);
		} else {
			nMainLayoutWidth = (int) (size.x * 0.5);
		}

		// Too narrow a panel falls back to full width, e.g. 800 px landscape gives 400, which is
		// at most 500, so the width becomes 800.
		if(nMainLayoutWidth <= 500) {
			Ilovegame.logDebug("set min width");
			nMainLayoutWidth = size.x;
		}
		
		Ilovegame.logDebug("set x = " + size.x);
		Ilovegame.logDebug("set width = " + nMainLayoutWidth);
		
		
		int currentloginwidth = getConvertDensity(100);
		int currentimagewidth = getConvertDensity(40);
		int dividegap = getConvertDensity(2);
		// The name cell takes what the login label, icon and gap leave, so the four row cells add
		// up to the panel width.
		int currentnamewidth = nMainLayoutWidth - currentloginwidth - currentimagewidth - dividegap;
		
		// Make Main
		RelativeLayout.LayoutParams mainlp = new RelativeLayout.LayoutParams(nMainLayoutWidth, LayoutParams.WRAP_CONTENT);
		mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout mainlayout = new RelativeLayout(getApplicationContext());
		mainlayout.setLayoutParams(mainlp);

		// Add Close Button
		RelativeLayout.LayoutParams exitlp = new RelativeLayout.LayoutParams(getConvertDensity(25), getConvertDensity(25));
		exitlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		exitlp.setMargins(0, getConvertDensity(10), getConvertDensity(10), 0);
        ImageView exitiv = new ImageView(this);
        exitiv.setImageResource(ILoveCommonUtil.getResourceId(this, "@drawable/ilovelinking_close", "drawable", getPackageName()));
        exitiv.setLayoutParams(exitlp);
        exitiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doClose();
			}
		});
        // Drawn at 70% opacity.
        setAlpha(exitiv, 0.7F);
        contentLayout.addView(exitiv);

		// Add Content Layout
		LinearLayout contentlayout = new LinearLayout(this);
		contentlayout.setOrientation(LinearLayout.VERTICAL);
		contentlayout.setGravity(Gravity.CENTER);
		mainlayout.addView(contentlayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout.LayoutParams titletvlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titletvlp.setMargins(0, 0, 0, getConvertDensity(MARGIN_BETWEEN_BUTTON));
		TextView titletv = new TextView(this);
		titletv.setLayoutParams(titletvlp);
		titletv.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_linking2_title));
		titletv.setTextColor(Color.parseColor("#f74c00"));
		titletv.setGravity(Gravity.CENTER);
		titletv.setTextSize(TEXT_BIG);
		contentlayout.addView(titletv);
		
		LinearLayout statuslayout = new LinearLayout(this);
		statuslayout.setOrientation(LinearLayout.HORIZONTAL);
		statuslayout.setGravity(Gravity.CENTER);
		contentlayout.addView(statuslayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		TextView currentlogintv = new TextView(this);
		currentlogintv.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_linking2_subtitle));
		currentlogintv.setTextColor(Color.parseColor("#666666"));
		currentlogintv.setTextSize(TEXT_SMALL);
		currentlogintv.setGravity(Gravity.CENTER);
		currentlogintv.setBackgroundColor(Color.parseColor("#cc000000"));
		// Row cells in order: login label, 2 dp gap view, name, provider icon, all STATUS_HEIGHT
		// tall.
		statuslayout.addView(currentlogintv, new LinearLayout.LayoutParams(currentloginwidth, getConvertDensity(STATUS_HEIGHT)));
		
		statuslayout.addView(new View(this), new LinearLayout.LayoutParams(dividegap, getConvertDensity(STATUS_HEIGHT)));
		
		currentnametv = new TextView(this);
		// Stays empty until resultListener sets the name or failure text.
		currentnametv.setText("");
		currentnametv.setTextSize(TEXT_SMALL);
		currentnametv.setTextColor(Color.WHITE);
		currentnametv.setGravity(Gravity.CENTER_VERTICAL);
		currentnametv.setPadding(getConvertDensity(10), 0, 0, 0);
		currentnametv.setTypeface(null, Typeface.BOLD);
		currentnametv.setBackgroundColor(Color.parseColor("#80000000"));
		statuslayout.addView(currentnametv, new LinearLayout.LayoutParams(currentnamewidth, getConvertDensity(STATUS_HEIGHT)));

		currentloginiv = new ImageView(this);
		currentloginiv.setBackgroundColor(Color.BLACK);
		statuslayout.addView(currentloginiv, new LinearLayout.LayoutParams(currentimagewidth, getConvertDensity(STATUS_HEIGHT)));
		
		LinearLayout.LayoutParams buttonslp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonslp.setMargins(0, getConvertDensity(20), 0, 0);
		LinearLayout buttonslayout = new LinearLayout(this);
		buttonslayout.setLayoutParams(buttonslp);
		buttonslayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonslayout.setGravity(Gravity.CENTER);
		contentlayout.addView(buttonslayout);
		// Google comes first with islast false, so only it gets the right margin that spaces the
		// two buttons.
		buttonslayout.addView(
				createButton(false, ILoveCommonUtil.getResourceId(this, "@drawable/ilovelinking_google_b", "drawable", getPackageName()), ID_GOOGLE)
				);
		buttonslayout.addView(
				createButton(true, ILoveCommonUtil.getResourceId(this, "@drawable/ilovelinking_facebook_b", "drawable", getPackageName()), ID_FACEBOOK)
				);
		
		return mainlayout;
	}

	/**
	 * Builds a square icon button of BUTTON_HEIGHT; every button except the last gets a right
	 * margin of MARGIN_BETWEEN_BUTTON, and the id given here picks the linking call on click.
	 */
	private View createButton(boolean islast, int iconresourceid, int id) {
		LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(getConvertDensity(BUTTON_HEIGHT), getConvertDensity(BUTTON_HEIGHT));
		if(!islast) {
			buttonlp.setMargins(0, 0, getConvertDensity(MARGIN_BETWEEN_BUTTON), 0);
		}
		ImageView buttoniv = new ImageView(this);
		buttoniv.setImageResource(iconresourceid);
		buttoniv.setLayoutParams(buttonlp);
		buttoniv.setId(id);
		buttoniv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dispatches on the view id; unknown ids do nothing.
				int id = v.getId();
				switch (id) {
				case ID_GOOGLE:
					iloveapi.getLinkingManager().googlePlusLinking(activity, buttonClickListener);
					break;
				case ID_FACEBOOK:
					iloveapi.getLinkingManager().facebookLinking(activity, buttonClickListener);
					break;	

				default:
					break;
				}
			}
		});
		return buttoniv;
	}

	/**
	 * Overrides the base's empty doClose, so the close button ends the activity.
	 */
	@Override
	protected void doClose() {
		// Closing reports ILOVELINKING_SUCCESSWITHFINISH.
		finishWithData(activity, ILoveLinkingActivity.ILOVELINKING_SUCCESSWITHFINISH, null);
	}

}

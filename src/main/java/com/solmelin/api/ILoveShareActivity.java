/*
 * Shows a row of share-target buttons and passes the chosen target to the shared ShareManager.
 * onCreate builds one ShareBuilder from Intent extras and the static result listener, initializes
 * ShareManager, then adds a button for each enabled target that passes its availability check.
 * With no buttons it shows a toast and finishes. Each button carries an integer tag, and onClick
 * maps that tag to a ShareType on the same builder before calling share. Lifecycle and
 * activity-result callbacks are forwarded to ShareManager, and onDestroy hands the API back its
 * previous activity.
 */
package com.solmelin.api;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmelin.ilovegamesdk.R;
import com.solmelin.social.SocialFactory;
import com.solmelin.social.builder.ShareBuilder;
import com.solmelin.social.manager.ShareManager;
import com.solmelin.social.manager.ShareType;

import java.io.IOException;

public class ILoveShareActivity extends ILoveBaseActivity implements View.OnClickListener {
    private final String TRACKING_CODE = "ILoveShareActivity";
    /**
     * Distinct tag values stored on each button by addButton and matched in the onClick switch, so
     * every target needs its own value.
     */
    private final int TAG_FACEBOOK = 100;
    private final int TAG_KAKAO = 200;
    private final int TAG_NAVER = 300;
    private final int TAG_INSTAGRAM = 400;
    private final int TAG_MORE = 500;
    /**
     * Static, so it must be set through setExternalResultListener before this activity is created,
     * because only makeBuilder reads it. Nothing here clears it, so later instances pick up the
     * same listener.
     */
    private static ShareBuilder.ExternalShareResultListener externalShareResultListener = null;

    private ShareBuilder builder;
    SocialFactory container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(true, false, savedInstanceState);
        activity = this;

        // The builder is built first because its enable flags decide which buttons are added
        // below.
        builder = makeBuilder();
        ShareManager.getShared().initialize(activity, iloveapi);
        container = new SocialFactory(getApplicationContext());

        String language = ILoveCommonUtil.getMetaData(activity, "ILOVEGAME_LANGUAGE");
        // True only when the manifest metadata is exactly "ko" or "kr". It gates the Kakao and
        // Naver buttons but not the others.
        Boolean isKorea = (language.equals("ko")||language.equals("kr"))? true : false;
        if (builder.isEnableFb()) {
            try {
                // Checks that the SDK class is on the classpath. If it is missing,
                // ClassNotFoundException skips the button and only logs, so the share panel still
                // opens.
                Class.forName("com.facebook.Settings");
                addButton(container, "Solmelin/btn_facebook.png", TAG_FACEBOOK);
            } catch (ClassNotFoundException e) {
                Ilovegame.logDebug("not found facebook sdk");
            }
        }
        if (builder.isEnableKakao() && isKorea) {
            try {
                Class.forName("com.kakao.kakaolink.KakaoLink");
                addButton(container, "Solmelin/btn_kakaotalk.png", TAG_KAKAO);
            } catch (ClassNotFoundException e) {
                Ilovegame.logDebug("not found kakao sdk");
            }
        }
        if (builder.isEnableNaver() && isKorea) {
            // This target is offered only when the API already holds a non-null Naver Cafe object.
            if(iloveapi.getNaverCafe() != null) {
                addButton(container, "Solmelin/btn_navercafe.png", TAG_NAVER);
            } else {
                Ilovegame.logDebug("not found navercafe sdk");
            }
        }
        if (builder.isEnableInstagram()) {
            // Instagram is offered only when its package is installed, and nothing is logged when
            // it is absent.
            if (ILoveCommonUtil.isPackageInstalled("com.instagram.android", activity.getPackageManager())) {
                addButton(container, "Solmelin/btn_instagram.png", TAG_INSTAGRAM);
            }
        }
        if (builder.isEnableMore()) {
            addButton(container, "Solmelin/btn_more.png", TAG_MORE);
        }

        // Buttons whose image failed to load in addButton are not counted. With zero buttons the
        // activity closes at once, and no tracking event is sent.
        if (container.getLength() == 0) {
            Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_share_cannot_use), Toast.LENGTH_LONG).show();
            finish();
        } else {
            container.setSubDescription(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_share_method));

            RelativeLayout.LayoutParams baselp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            baselp.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.addView(container.show(), baselp);

            sendTracking(TRACKING_CODE, "onCreate");
        }
    }

    static void setExternalResultListener(ShareBuilder.ExternalShareResultListener listener) {
        externalShareResultListener = listener;
    }

    /**
     * Each boolean extra is applied only when its key is present, so an absent key keeps the
     * builder's own default. If a key holds a non-boolean value, getBooleanExtra returns the
     * default true.
     */
    private ShareBuilder makeBuilder() {
        ShareBuilder builder = new ShareBuilder(activity);
        if (getIntent().hasExtra("enablefb")) {
            boolean enablefb = getIntent().getBooleanExtra("enablefb", true);
            Ilovegame.logDebug("enablefb : " + enablefb);
            builder.setEnableFb(enablefb);
        }
        if (getIntent().hasExtra("enablekakao")) {
            boolean enablekakao = getIntent().getBooleanExtra("enablekakao", true);
            Ilovegame.logDebug("enablekakao : " + enablekakao);
            builder.setEnableKakao(enablekakao);
        }
        if (getIntent().hasExtra("enablenaver")) {
            boolean enablenaver = getIntent().getBooleanExtra("enablenaver", true);
            Ilovegame.logDebug("enablenaver : " + enablenaver);
            builder.setEnableNaver(enablenaver);
        }
        if (getIntent().hasExtra("enableinstagram")) {
            boolean enableinstagram = getIntent().getBooleanExtra("enableinstagram", true);
            Ilovegame.logDebug("enableinstagram : " + enableinstagram);
            builder.setEnableInstagram(enableinstagram);
        }
        if (getIntent().hasExtra("enablemore")) {
            boolean enablemore = getIntent().getBooleanExtra("enablemore", true);
            Ilovegame.logDebug("enablemore : " + enablemore);
            builder.setEnableMore(enablemore);
        }
        // String extras are applied only when non-null and non-empty. For example, a title of ""
        // leaves the builder's title unchanged.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            String title = getIntent().getStringExtra("title");
            Ilovegame.logDebug("title : " + title);
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("message"))) {
            String message = getIntent().getStringExtra("message");
            Ilovegame.logDebug("message : " + message);
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("description"))) {
            String description = getIntent().getStringExtra("description");
            Ilovegame.logDebug("description : " + description);
            builder.setDescription(description);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("imagepath"))) {
            String imagepath = getIntent().getStringExtra("imagepath");
            Ilovegame.logDebug("imagepath : " + imagepath);
            builder.setImagePath(imagepath);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("imageurl"))) {
            String imageurl = getIntent().getStringExtra("imageurl");
            Ilovegame.logDebug("imageurl : " + imageurl);
            builder.setImageUrl(imageurl);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            String url = getIntent().getStringExtra("url");
            Ilovegame.logDebug("url : " + url);
            builder.setUrl(url);
        }
        // The static listener is copied into every new builder when one has been set.
        if (externalShareResultListener != null) {
            builder.setExternalShareResultListener(externalShareResultListener);
        }
        return builder;
    }

    /**
     * The tag is autoboxed to Integer, and onClick casts it back. If getDrawableByPath throws
     * IOException, the button is never added to the container and the error is only printed.
     */
    private void addButton(SocialFactory container, String path, int tag) {
        final ImageView socialbtn = new ImageView(getApplicationContext());
        try {
            socialbtn.setTag(tag);
            socialbtn.setClickable(true);
            socialbtn.setOnClickListener(this);
            setCustomBackground(socialbtn, getDrawableByPath(path));
            container.addSocialButton(socialbtn);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Ilovegame.setHideyBar(this);
        // ShareManager gets the same start and stop callbacks as this activity.
        ShareManager.getShared().onStart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Delegates focus handling to Ilovegame without calling super.
        Ilovegame.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ShareManager.getShared().onStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to ShareManager, and super is not called.
        ShareManager.getShared().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void doClose() {
        finish();
    }

    @Override
    protected boolean doCheckApi() {
        // Always answers true to the base class's check.
        return true;
    }

    @Override
    protected void onDestroy() {
        Ilovegame.logDebug("onDestroy");
        // Hands the API back the activity recorded before this one, and does so before
        // super.onDestroy runs.
        if (iloveapi != null) {
            iloveapi.setActivity(prevActivity);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Safe to cast because addButton is the only place tags are set, always with an int.
        final int tag = (Integer) v.getTag();

        // onClick already runs on the UI thread, so runOnUiThread runs this Runnable immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When offline, a toast is shown and nothing is shared.
                if (!Ilovegame.IsConnect()) {
                    Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_check_network_status), Toast.LENGTH_LONG).show();
                    return;
                }
                // The same builder is reused across clicks, so an unmatched tag would leave the
                // ShareType from the previous click in place.
                switch (tag) {
                    case TAG_FACEBOOK:
                        sendTracking(TRACKING_CODE, "onclick facebook");
                        builder.setType(ShareType.FACEBOOK);
                        break;
                    case TAG_KAKAO:
                        sendTracking(TRACKING_CODE, "onclick kakao");
                        builder.setType(ShareType.KAKAO);
                        break;
                    case TAG_NAVER:
                        sendTracking(TRACKING_CODE, "onclick naver");
                        builder.setType(ShareType.NAVER);
                        break;
                    case TAG_INSTAGRAM:
                        sendTracking(TRACKING_CODE, "onclick instagram");
                        builder.setType(ShareType.INSTAGRAM);
                        break;
                    case TAG_MORE:
                        sendTracking(TRACKING_CODE, "onclick more");
                        builder.setType(ShareType.MORE);
                        break;
                }
                ShareManager.getShared().share(builder);
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            // The API gets the back press first. Only when it returns false, or when any exception
            // is thrown (including a null iloveapi), does default back handling run.
            if (!iloveapi.onBackPressed(this, false)) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }
}

/*
 * Builds a consent screen entirely in code, with a title, a scrollable list of three agreement
 * rows (terms, privacy, night push) and a row with an agree-all button and a start button.
 * makeAgreeList stores each row's right-hand panel in rightAgreeListLayout and keeps that row's
 * consent as a Boolean tag on the panel. toggleAgreeButton and setAllAgreeButton both change state
 * through changeAgreeState, which recolors the panel's check icon and label. Start goes ahead only
 * when the first two tags are true, and then doStart asks for READ_PHONE_STATE. Its hasPermission
 * and noPermission callbacks both run setPush and then resgisterWithLogin, and setPush reads the
 * night row's tag, so makeView must have built every row first.
 */
package com.solmelin.api;

import android.Manifest;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelin.ilovegamesdk.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Layout sizes below are in dp and go through getConvertDensity before use. The TEXT_ sizes go to
 * TextView.setTextSize(float), which treats them as scaled pixels.
 */
public class ILoveLoginActivityV2 extends ILoveLoginBaseActivity {
    public static final String ILOVELOGINV2 = "iloveloginv2";
    public static final String KEY_DISABLE_PUSHNIGHT = "pushnightdisable";

    /**
     * These ids are also given to the show-content buttons as view ids, and the shared click
     * handler in makeAgreeList switches on them. LIST_MAX is the array length and the bound of the
     * setAllAgreeButton loop.
     */
    private final int LIST_AGREE = 0;
    private final int LIST_PRIVACY = 1;
    private final int LIST_NIGHT = 2;
    private final int LIST_MAX = 3;

    private final int TITLE_HEIGHT = 30;
    private final int OUTER_GAP = 10;
    private final int INNER_GAP = 2;
    private final int LIST_HEIGHT = 55;

    private final int TEXT_BIG = 20;
    private final int TEXT_NORMAL = 16;
    private final int TEXT_SMALL = 13;

    /**
     * Holds the clickable right-hand toggle panels. Each panel's tag is its Boolean consent state,
     * which the start button, setAllAgreeButton and setPush read.
     */
    private RelativeLayout[] rightAgreeListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(false, false, savedInstanceState);
    }

    @Override
    protected void customizeLocalization() {

    }

    /**
     * Returns the root layout. The column widths are computed once here and passed to every row
     * and to the button row, so the left and right columns line up from top to bottom.
     */
    @Override
    protected View makeView() {
        // 화면 크기동적획득
        Point size;
        // If the real screen size can't be read, a 1280x720 size converted by density is used, so
        // the later width and height math always has numbers to work with.
        try {
            size = ILoveCommonUtil.getScreenRealSize(this);
        } catch (Exception e) {
            e.printStackTrace();
            size = new Point(getConvertDensity(1280), getConvertDensity(720));
        }

        int nScreenHeight = size.y;

        // 메인백레이아웃
        int nMainLayoutWidth = (int) (size.x * 0.8);

        // Narrow screens use the full width. For example, at 1080 wide, 0.8 gives 864, which is
        // kept. At 800 wide it gives 640, which fails the test, so the panel spans all 800.
        if (nMainLayoutWidth <= 640) {
            Ilovegame.logDebug("set min width");
            nMainLayoutWidth = size.x;
        }

        Ilovegame.logDebug("set width = " + nMainLayoutWidth);

        RelativeLayout.LayoutParams mainlp = new RelativeLayout.LayoutParams(nMainLayoutWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout mainlayout = new RelativeLayout(getApplicationContext());
        mainlayout.setLayoutParams(mainlp);

        // 콘텐츠 백레이아웃
        LinearLayout.LayoutParams contentslp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout contentlayout = new LinearLayout(getApplicationContext());
        contentlayout.setLayoutParams(contentslp);
        contentlayout.setOrientation(LinearLayout.VERTICAL);
        contentlayout.setGravity(Gravity.CENTER);
        mainlayout.addView(contentlayout);

        // 타이틀
        LinearLayout.LayoutParams titletvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getConvertDensity(TITLE_HEIGHT));
        // margin
        titletvlp.setMargins(0, 0, 0, getConvertDensity(OUTER_GAP));
        TextView titletv = new TextView(getApplicationContext());
        titletv.setLayoutParams(titletvlp);
        titletv.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_title));
        titletv.setTextColor(Color.parseColor("#f74c00"));
        titletv.setGravity(Gravity.CENTER);
        titletv.setTextSize(TEXT_BIG);
        contentlayout.addView(titletv);

        // 이용약관 목록
        // 스크롤 레이아웃
        LinearLayout.LayoutParams listlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout listlayout = new LinearLayout(getApplicationContext());
        listlayout.setLayoutParams(listlp);
        listlayout.setOrientation(LinearLayout.VERTICAL);

        ScrollView sv = new ScrollView(getApplicationContext());
        sv.addView(listlayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // svthresholds reserves room for the title, the two outer gaps and the button row:
        // 30+10+10+55 = 105 dp. The list's natural height is 55*3 + 2*2 = 169 dp. At density 1
        // with a height of 720, 720-105 = 615 is not below 169, so the list wraps its content.
        // With a height of 250, 145 < 169, so the list is capped at 145 and scrolls, which keeps
        // the button row on screen.
        int svthresholds = getConvertDensity(TITLE_HEIGHT + OUTER_GAP + OUTER_GAP + LIST_HEIGHT);
        int svheight = (getConvertDensity((LIST_HEIGHT * LIST_MAX) + (INNER_GAP * (LIST_MAX - 1))));
        if ((nScreenHeight - svthresholds) < svheight) {
            svheight = nScreenHeight - svthresholds;
        } else {
            svheight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        contentlayout.addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, svheight));

        // Example at density 1 with a main width of 864: backwidth = 859, the right column is
        // (int)(859*0.32) = 274 and the left column is 585. The left column, the 5 gap and the
        // right column add back up to the main width.
        int leftrightgap = getConvertDensity(5);
        // 최대 백그라운드 width
        int backwidth = nMainLayoutWidth - leftrightgap;
        // 오른쪽 백그라운드 레이아웃 넓이
        int rightbackwidth = (int) (backwidth * 0.32);
        Ilovegame.logDebug("set rightbackwidth = " + rightbackwidth);
        // The cap only takes effect once backwidth is above about 2031, and the left column then
        // absorbs the extra width.
        if (rightbackwidth > 650) {
            rightbackwidth = 650;
        }
        int leftbackwidth = backwidth - rightbackwidth;

        // Every LIST_ id indexes this array.
        rightAgreeListLayout = new RelativeLayout[LIST_MAX];

        // 이용약관
        makeAgreeList(LIST_AGREE, leftbackwidth, rightbackwidth, leftrightgap
                , ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_agreement), true, listlayout, nMainLayoutWidth);

        // 여백
        listlayout.addView(new View(getApplicationContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getConvertDensity(INNER_GAP)));

        // 개인정보 수집 및 이용동의
        makeAgreeList(LIST_PRIVACY, leftbackwidth, rightbackwidth, leftrightgap
                , ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_privacy), true, listlayout, nMainLayoutWidth);

        // 여백
        listlayout.addView(new View(getApplicationContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getConvertDensity(INNER_GAP)));

        // 야간 푸시 동의선택
        makeAgreeList(LIST_NIGHT, leftbackwidth, rightbackwidth, leftrightgap
                , ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_night), false, listlayout, nMainLayoutWidth);

        // 여백
        contentlayout.addView(new View(getApplicationContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getConvertDensity(OUTER_GAP)));

        // 전체동의 / 시작
        LinearLayout.LayoutParams startbacklp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Mirrors a list row: agree-all takes the left-column width, then a gap, then start takes
        // the right-column width.
        LinearLayout startbacklayout = new LinearLayout(getApplicationContext());
        startbacklayout.setLayoutParams(startbacklp);
        startbacklayout.setOrientation(LinearLayout.HORIZONTAL);
        contentlayout.addView(startbacklayout);

        // 전체동의
        Button allagreestartbtn = new Button(getApplicationContext());
        allagreestartbtn.setBackgroundColor(Color.parseColor("#f74c00"));
        allagreestartbtn.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_agreeall));
        allagreestartbtn.setTextColor(Color.WHITE);
        allagreestartbtn.setTextSize(TEXT_BIG);
        // Agree-all marks every row true before starting, including the optional night row.
        // setPush then shows the night-push toast instead of storing the disable flag.
        allagreestartbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllAgreeButton(true);
                doStart();
            }
        });
        startbacklayout.addView(allagreestartbtn, new LinearLayout.LayoutParams(leftbackwidth, getConvertDensity(LIST_HEIGHT)));

        // 여백
        startbacklayout.addView(new View(getApplicationContext()), new LinearLayout.LayoutParams(leftrightgap, getConvertDensity(LIST_HEIGHT)));

        // 시작
        Button startbtn = new Button(getApplicationContext());
        startbtn.setBackgroundColor(Color.parseColor("#80ffffff"));
        startbtn.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_start));
        startbtn.setTextColor(Color.WHITE);
        startbtn.setTextSize(TEXT_BIG);
        // Only the terms and privacy rows are required here, so the night row may stay false. The
        // tags are set to Boolean false in makeAgreeList, which gives the casts a value to unbox.
        startbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 필수사항 체크
                if ((Boolean) rightAgreeListLayout[LIST_AGREE].getTag()
                        && (Boolean) rightAgreeListLayout[LIST_PRIVACY].getTag()) {
                    doStart();
                } else {
                    Toast.makeText(activity, ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_needagree), Toast.LENGTH_SHORT).show();
                }
            }
        });
        startbacklayout.addView(startbtn, new LinearLayout.LayoutParams(rightbackwidth, getConvertDensity(LIST_HEIGHT)));

        return mainlayout;
    }

    /**
     * Adds one row to layout: a dark left panel holding the title and an optional show-content
     * button, a gap, and the right toggle panel stored at rightAgreeListLayout[id]. Inside that
     * panel is a LinearLayout holding an ImageView and then a TextView, and changeAgreeState
     * depends on exactly this structure. The caller must have allocated the array before calling.
     */
    private void makeAgreeList(final int id, int leftbackwidth, int rightbackwidth, int leftrightgap, String title, boolean showbutton, LinearLayout layout, int mainlayoutwidth) {
        LinearLayout.LayoutParams backgroundlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout backgroundlayout = new LinearLayout(getApplicationContext());
        backgroundlayout.setLayoutParams(backgroundlp);
        backgroundlayout.setOrientation(LinearLayout.HORIZONTAL);

        layout.addView(backgroundlayout);

        // 왼쪽 백 레이아웃
        final RelativeLayout titlebacklayout = new RelativeLayout(getApplicationContext());
        titlebacklayout.setBackgroundColor(Color.parseColor("#99000000"));

        backgroundlayout.addView(titlebacklayout, new RelativeLayout.LayoutParams(leftbackwidth
                , getConvertDensity(LIST_HEIGHT)));

        // 여백
        backgroundlayout.addView(new View(getApplicationContext()), new LinearLayout.LayoutParams(leftrightgap, getConvertDensity(LIST_HEIGHT)));

        // 오른쪽 백 레이아웃
        rightAgreeListLayout[id] = new RelativeLayout(getApplicationContext());
        rightAgreeListLayout[id].setBackgroundColor(Color.parseColor("#99000000"));

        //default agree false
        rightAgreeListLayout[id].setTag(false);

        // Any tap on the right panel flips this row's state. The icon and label inside it are set
        // non-clickable so their taps reach this listener.
        rightAgreeListLayout[id].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAgreeButton((RelativeLayout) v);
            }
        });

        backgroundlayout.addView(rightAgreeListLayout[id], new LinearLayout.LayoutParams(rightbackwidth
                , getConvertDensity(LIST_HEIGHT)));

        // 왼쪽 타이틀
        RelativeLayout.LayoutParams lefttitlelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        lefttitlelp.addRule(RelativeLayout.CENTER_VERTICAL);
        lefttitlelp.setMargins(getConvertDensity(17), 0, 0, 0);
        TextView lefttitletv = new TextView(getApplicationContext());
        lefttitletv.setLayoutParams(lefttitlelp);
        lefttitletv.setText(title);
        lefttitletv.setTextColor(Color.WHITE);
        lefttitletv.setTextSize(TEXT_NORMAL);
        titlebacklayout.addView(lefttitletv);

        // 내용보기버튼
        if (showbutton) {
            RelativeLayout.LayoutParams leftbtnlp = new RelativeLayout.LayoutParams(getConvertDensity(65), getConvertDensity(30));
            leftbtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
            leftbtnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftbtnlp.setMargins(0, 0, getConvertDensity(14), 0);
            Button leftshowbtn = new Button(getApplicationContext());
            leftshowbtn.setLayoutParams(leftbtnlp);
            leftshowbtn.setPadding(0,0,0,0);
            leftshowbtn.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_showcontent));
            leftshowbtn.setBackgroundColor(Color.parseColor("#26ffffff"));
            leftshowbtn.setTextColor(Color.parseColor("#666666"));
            leftshowbtn.setTextSize(TEXT_SMALL);
            // The row index becomes the button's view id, so one handler can tell the terms button
            // from the privacy button. The night row passes showbutton false and gets no button.
            leftshowbtn.setId(id);
            leftshowbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // LIST_AGREE opens the rules and LIST_PRIVACY opens the privacy text. Any
                    // other id falls through and does nothing.
                    final int id = v.getId();
                    switch (id) {
                        case LIST_AGREE:
                            // 이용약관
                            iloveapi.openRule();
                            break;
                        case LIST_PRIVACY:
                            // 개인정보 수집 및 이용동의
                            iloveapi.openPrivacy();
                            break;
                    }
                }
            });
            titlebacklayout.addView(leftshowbtn);
        }

        // 오른쪽 백 레이아웃
        LinearLayout rightbacklayout;

        RelativeLayout.LayoutParams rightbacklp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightbacklp.addRule(RelativeLayout.CENTER_IN_PARENT);

        rightbacklayout = new LinearLayout(getApplicationContext());
        rightbacklayout.setOrientation(LinearLayout.HORIZONTAL);
        rightAgreeListLayout[id].addView(rightbacklayout, rightbacklp);

        ImageView checkiv = new ImageView(getApplicationContext());
        checkiv.setImageResource(ILoveCommonUtil.getResourceId(this,"@drawable/ilovelogin_check","drawable",getPackageName()));
        checkiv.setClickable(false);

        // The multiply value 0xFF000000 zeroes the icon's RGB channels and the add value then sets
        // them to grey. The icon becomes a flat #666666 shape whatever its drawable colors are,
        // and LightingColorFilter leaves alpha alone. changeAgreeState swaps in the same kind of
        // filter with orange for the agreed state.
        ColorFilter filter = new LightingColorFilter(0xFF000000, Color.parseColor("#666666"));
        checkiv.setColorFilter(filter);

        rightbacklayout.addView(checkiv, new RelativeLayout.LayoutParams(getConvertDensity(24), getConvertDensity(24)));

        // 여백
        rightbacklayout.addView(new View(getApplicationContext()), new RelativeLayout.LayoutParams(getConvertDensity(8), getConvertDensity(8)));

        // 동의하기
        TextView agreebtn = new TextView(getApplicationContext());
        // Non-clickable so that taps on the label go to the panel's toggle listener.
        agreebtn.setClickable(false);
        agreebtn.setText(ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_iagree));
        agreebtn.setTextColor(Color.parseColor("#666666"));
        agreebtn.setTextSize(TEXT_NORMAL);

        rightbacklayout.addView(agreebtn);
    }

    /**
     * Requests READ_PHONE_STATE through Ilovegame.checkPermissionV2. When it is granted,
     * iloveapi.getLineNumber() is stored under "ilovesimplelogin"/"ilovephone" before the push
     * setup and registration. When it isn't held, that value is skipped but the same two calls
     * follow. refusePermission has an empty body, so neither call runs from that callback.
     */
    private void doStart() {
        Ilovegame.checkPermissionV2(new ILovePermissionBuilder(activity, 9928, new Ilovegame.onPermissionCheckV2Listener() {
            @Override
            public void hasPermission() {
                Ilovegame.logDebug("hasPermission");
                ILoveShared.putObject(activity, "ilovesimplelogin", "ilovephone", iloveapi.getLineNumber());

                setPush();

                resgisterWithLogin();
            }

            @Override
            public void refusePermission(final String[] permissions) {
            }

            @Override
            public void noPermission(final String[] permissions) {
                Ilovegame.logDebug("noPermission");
                setPush();

                resgisterWithLogin();
            }
        })
                .addPermission(new ILovePermission(Manifest.permission.READ_PHONE_STATE)).build());
    }

    /**
     * Reads the panel's Boolean tag, inverts it and passes the result to changeAgreeState. A null
     * panel is ignored.
     */
    private void toggleAgreeButton(RelativeLayout rl) {
        if (rl != null) {
            boolean tag = (boolean) rl.getTag();

            if (!tag) {
                tag = true;
            } else {
                tag = false;
            }

            changeAgreeState(rl, tag);

        }
    }

    /**
     * Walks indices 0 through LIST_MAX-1. The null check skips any slot that makeAgreeList has not
     * filled.
     */
    private void setAllAgreeButton(boolean agree) {
        for (int i = LIST_AGREE; i < LIST_MAX; i++) {
            if (rightAgreeListLayout[i] != null) {
                changeAgreeState(rightAgreeListLayout[i], agree);
            }
        }
    }

    /**
     * Does nothing when the requested state equals the current tag. Otherwise it walks the panel's
     * direct children and, inside each LinearLayout, tints the ImageView with a lighting filter
     * and recolors the TextView text. Agreed uses orange #f74c00 and not agreed uses grey #666666.
     */
    private void changeAgreeState(RelativeLayout rl, boolean agree) {
        boolean tag = (boolean) rl.getTag();
        View v1, v2;
        LinearLayout ll;
        ImageView iv;
        TextView tv;

        // 변경처리
        if (tag != agree) {
            // 선택상태 변경
            for (int i = 0; i < rl.getChildCount(); i++) {
                v1 = rl.getChildAt(i);
                if (v1 instanceof LinearLayout) {
                    ll = (LinearLayout) v1;
                    for (int j = 0; j < ll.getChildCount(); j++) {
                        v2 = ll.getChildAt(j);

                        if (v2 instanceof ImageView) {
                            iv = (ImageView) v2;

                            if (agree) {
                                iv.setColorFilter(new LightingColorFilter(0xFF000000, Color.parseColor("#f74c00")));
                            } else {
                                iv.setColorFilter(new LightingColorFilter(0xFF000000, Color.parseColor("#666666")));
                            }
                        } else if (v2 instanceof TextView) {
                            tv = (TextView) v2;
                            if (agree) {
                                tv.setTextColor(Color.parseColor("#f74c00"));
                            } else {
                                tv.setTextColor(Color.parseColor("#666666"));
                            }
                        }
                    }
                }

                // Stores the new state as the panel's tag, which is the value the start button,
                // toggleAgreeButton and setPush read back.
                rl.setTag(agree);
            }
        }
    }

    /**
     * Always shows a toast with today's date and the push-agreement message. It then reads the
     * night row's tag: when it is true a second toast is shown and nothing is written. When it is
     * false, true is stored under ILOVELOGINV2/KEY_DISABLE_PUSHNIGHT.
     */
    private void setPush(){
        // push 동의 날짜 표시
        final Calendar c = Calendar.getInstance();
        // The pattern yields year, month and day separated by a dot and a space, formatted with
        // the default locale.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy. MM. dd");
        String formattedDate = df.format(c.getTime());

        Toast.makeText(activity, formattedDate + " " + ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_agreepush), Toast.LENGTH_SHORT).show();

        // 야간 푸시 동의여부 처리
        if ((Boolean) rightAgreeListLayout[LIST_NIGHT].getTag()) {
            Toast.makeText(activity, formattedDate + " " + ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_login2_agreenightpush), Toast.LENGTH_SHORT).show();
        } else {
            // 야간 푸시 비활성 여부 저장
            ILoveShared.putObject(activity, ILOVELOGINV2, KEY_DISABLE_PUSHNIGHT, true);
        }
    }

    /**
     * The override does not call super, so the back key doesn't finish this activity, and the user
     * leaves it through the start buttons.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }
}

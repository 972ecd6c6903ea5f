/*
 * Runs a login through the shared API object and finishes with a result Intent. onCreate registers
 * this activity with the API, then checkPrecondition either starts doLogin or finishes with result
 * -99 and message/code extras. doLogin shows the cover view for a valid login and calls Login.
 * Each outcome removes the cover view and finishes with result 1 on success, or -99 otherwise.
 * Unregistered users are routed through a popup whose callbacks end the activity the same way.
 * Back presses are ignored while the cover view is showing.
 */
package com.solmelin.api;

import android.content.Intent;
import android.os.Bundle;

import com.solmelin.ilovegamesdk.R;
import com.solmelin.listener.LoginResponseListener;

import org.json.JSONObject;

public class KakaoLoginActivity extends ILoveBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(false, true, savedInstanceState);
        Ilovegame.logDebug("onCreate");
        // The API must point at this activity before the precondition check and login begin.
        iloveapi.setActivity(this);

        checkPrecondition(new InitCheckListener() {
            @Override
            public void onSuccess() {
                doLogin();
            }

            @Override
            public void onNetworkFail() {
                Intent intent = new Intent();
                intent.putExtra("message", ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_check_network_status));
                intent.putExtra("code", -999);
                // Failure results use result code -99, and the "code" extra is set to -999. Unlike
                // onInitFail, this path does not remove the cover view.
                finishWithData(activity, -99, intent);
            }

            @Override
            public void onInitFail() {
                iloveapi.getCoverView().remove();
                Intent intent = new Intent();
                intent.putExtra("message", ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_init_failed_sdk));
                intent.putExtra("code", -999);
                finishWithData(activity, -99, intent);
            }
        });
    }

    private void doLogin() {
        // The cover view is shown only when IsValidLogin is true, but every callback below removes
        // it anyway.
        if (iloveapi.IsValidLogin()) {
            iloveapi.getCoverView().show();
        }

        iloveapi.Login(new LoginResponseListener() {
            @Override
            public void onSuccess() {
                iloveapi.getCoverView().remove();

                // Success returns result code 1 with no data Intent.
                finishWithData(activity, 1, null);
            }

            @Override
            public void onRetry() {
                iloveapi.getCoverView().remove();

                Intent intent = new Intent();
                intent.putExtra("message", ILoveCommonUtil.getStringByRes(activity, R.string.ilove_msg_try_again));
                intent.putExtra("code", -999);
                finishWithData(activity, -99, intent);
            }

            @Override
            public void onFail(int statusCode, JSONObject result) {
                iloveapi.getCoverView().remove();

                Intent intent = new Intent();
                // The message is read from the response's "error" field through getMessage, and
                // the "code" extra carries the status code received.
                intent.putExtra("message", iloveapi.getMessage(result, "error"));
                intent.putExtra("code", statusCode);
                finishWithData(activity, -99, intent);
            }

            @Override
            public void onUnregistered(JSONObject result) {
                iloveapi.showUnregisteredPopup(KakaoLoginActivity.this, result, new Ilovegame.onUnregisteredListener() {
                    @Override
                    public void onUnregisteredNewUser(int statusCode, JSONObject result) {
                        // A status of 1000 calls plain finish() without finishWithData. Any other
                        // status finishes with -99 and the "error" message.
                        if (statusCode == 1000) {
                            iloveapi.getCoverView().remove();
                            finish();
                        } else {
                            iloveapi.getCoverView().remove();

                            Intent intent = new Intent();
                            intent.putExtra("message", iloveapi.getMessage(result, "error"));
                            intent.putExtra("code", -999);
                            finishWithData(activity, -99, intent);
                        }
                    }

                    @Override
                    public void onUnregisteredCancel(int statusCode, JSONObject result) {
                        if (statusCode == 1000) {
                            iloveapi.getCoverView().remove();
                            finish();
                        } else {
                            iloveapi.getCoverView().remove();

                            Intent intent = new Intent();
                            intent.putExtra("message", iloveapi.getMessage(result, "error"));
                            intent.putExtra("code", -999);
                            finishWithData(activity, -99, intent);
                        }
                    }

                    @Override
                    public void onUnregisteredPopupClose() {
                        iloveapi.getCoverView().remove();
                        // Closing the popup finishes with -99 and no data Intent.
                        finishWithData(activity, -99, null);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The API consumes the result when it returns true. Otherwise the base class handles it.
        if (!iloveapi.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Close requests from the base class do nothing here.
     */
    @Override
    protected void doClose() {
    }

    @Override
    protected boolean doCheckApi() {
        return true;
    }

    @Override
    protected void onStart() {
        Ilovegame.logDebug("onStart");
        super.onStart();
        Ilovegame.setHideyBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Ilovegame.onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        Ilovegame.logDebug("onBackPressed");
        // While the cover view is showing, back presses are dropped entirely. Otherwise the API
        // gets the press first, and default handling runs only if it returns false.
        if (!iloveapi.getCoverView().isShow()) {
            if (!iloveapi.onBackPressed(this, false)) {
                super.onBackPressed();
            }
        }
    }
}

/*
 * Stand-in for the 37 games SDK (that channel's sign-in and billing), which is not rebuilt here;
 * see README.md, "Stand-ins". Init succeeds; login signs in at once with a fresh app_pst and user;
 * logout clears the user; pay always answers unpaid; reports and lifecycle calls are logged (tag
 * "SQSDK").
 */
package com.games37.h5gamessdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.games37.h5gamessdk.model.UserInformation;

import java.util.UUID;

public class SQGamesSDK {

    private static final SQGamesSDK instance = new SQGamesSDK();
    private SQSDKCallback backLoginViewListener;

    public static SQGamesSDK getInstance() {
        return instance;
    }

    private static void log(String msg) {
        Log.i("SQSDK", msg);
    }

    public void sqSDKInit(Activity activity, SQSDKCallback callback) {
        log("sqSDKInit");
        callback.onSuccess(0, new Bundle());
    }

    public void sqSDKBackLoginViewListener(SQSDKCallback callback) {
        backLoginViewListener = callback;
    }

    /** What the SDK's own switch-account menu does: back to its login view, told to the game. */
    public void backToLoginView() {
        UserInformation.getInstance().setmUser(null);
        if (backLoginViewListener != null) {
            backLoginViewListener.onSuccess(0, new Bundle());
        }
    }

    public void sqSDKLogin(Activity activity, SQSDKCallback callback) {
        String uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
        UserInformation.getInstance().setmUser(new UserInformation.User(uid, "sq" + uid));
        Bundle bundle = new Bundle();
        bundle.putInt("code", 0);
        bundle.putString("msg", "登录成功");
        bundle.putString("app_pst", UUID.randomUUID().toString());
        bundle.putLong("expire_time", System.currentTimeMillis() / 1000 + 86400);
        log("sqSDKLogin " + uid);
        callback.onSuccess(0, bundle);
    }

    public void sqSDKLogout(Activity activity, SQSDKCallback callback) {
        UserInformation.getInstance().setmUser(null);
        log("sqSDKLogout");
        callback.onSuccess(0, new Bundle());
    }

    /** Billing is not rebuilt: every pay is answered unpaid. */
    public void sqSDKGamePay(Activity activity, String payData, SQSDKCallback callback) {
        log("sqSDKGamePay " + payData);
        callback.onFailure(-1, "未支付");
    }

    public void sqSDKReportRoleInfo(Activity activity, Bundle data) {
        log("sqSDKReportRoleInfo " + data);
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStart(Activity activity) {
        log("onStart");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}

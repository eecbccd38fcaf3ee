/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins". login signs in at once with a fresh open id and tokens
 * and keeps that as the login record; recharge always answers unpaid; everything else keeps or
 * logs (tag "YSDK") what it is given.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.UUID;

public class YSDKApi {

    /** Flag of a login record when nobody is logged in. */
    public static final int FLAG_NOT_LOGGED_IN = 3100;

    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    public static IScreenImageCapturer screenCapturer;
    private static UserLoginRet loginRecord;

    private static void log(String msg) {
        Log.i("YSDK", msg);
    }

    public static void onCreate(Activity activity) {
        log("onCreate " + activity);
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        log("setAntiAddictLogEnable " + enable);
    }

    public static void handleIntent(Intent intent) {
        log("handleIntent " + intent);
    }

    /** Signs in with fresh credentials, keeps them as the login record and tells the user listener. */
    public static void login(ePlatform platform) {
        // Nothing is shown and no account is asked for: the open id and all three tokens are
        // random, and the user listener is told before login returns. YSDK instead hands the
        // player to the QQ or WeChat client to authorize and reports the result through
        // OnLoginNotify later.
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "desktop_m_" + platform.platformStr();
        ret.pf_key = UUID.randomUUID().toString();
        loginRecord = ret;
        log("login " + platform.platformStr() + " " + ret.open_id);
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /** Copies the kept login record into ret; with none, ret.flag is FLAG_NOT_LOGGED_IN. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            return;
        }
        ret.flag = loginRecord.flag;
        ret.platform = loginRecord.platform;
        ret.open_id = loginRecord.open_id;
        ret.accessToken = loginRecord.accessToken;
        ret.payToken = loginRecord.payToken;
        ret.pf = loginRecord.pf;
        ret.pf_key = loginRecord.pf_key;
        ret.msg = loginRecord.msg;
    }

    public static void logout() {
        loginRecord = null;
        log("logout");
    }

    /** Billing is not rebuilt: every recharge is answered unpaid. */
    public static void recharge(String zoneId, String saveValue, String ysdkExt, PayListener listener) {
        log("recharge " + zoneId + " " + saveValue + " " + ysdkExt);
        // The listener is called before recharge returns, with payState left at its unpaid default
        // and payChannel at zero. YSDK instead opens its Midas payment screen and answers once the
        // player has paid or left it.
        PayRet ret = new PayRet();
        ret.msg = "未支付";
        listener.OnPayNotify(ret);
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
            long roleCTime, int roleLevel, long roleLevelMTime, HashMap<String, String> ext) {
        log("reportGameRoleInfo " + zoneId + " " + zoneName + " " + roleId + " " + roleName + " "
                + roleCTime + " " + roleLevel + " " + roleLevelMTime);
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        log("reportAntiAddictExecute " + ret.type + " " + time);
    }

    public static void setAntiAddictGameStart() {
        log("setAntiAddictGameStart");
    }

    public static void setAntiAddictGameEnd() {
        log("setAntiAddictGameEnd");
    }

    public static void onResume(Activity activity) {
        log("onResume " + activity);
    }

    public static void onPause(Activity activity) {
        log("onPause " + activity);
    }

    public static void onRestart(Activity activity) {
        log("onRestart " + activity);
    }

    public static void onStop(Activity activity) {
        log("onStop " + activity);
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy " + activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }
}

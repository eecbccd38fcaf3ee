/*
 * Resets the process-wide state each test depends on and offers helpers that drive the Robolectric
 * main looper. reset reads the asset settings and applies the overrides. It then starts SDKServer
 * on the port of SERVER_URL, installs the settings into the GameUSDK instance and clears static
 * login fields by reflection. waitFor, shownDialog and tencentLogin idle the main looper, because
 * answers posted from the server thread only run there. logged and waitForLog read ShadowLog
 * entries, which the tests use to check which calls reached the SDKs.
 */
package com.game.usdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.TencentPlatformSDK;
import com.game.usdk.platform.TencentSplashActivity;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.games37.h5gamessdk.model.UserInformation;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SDKServer;

/** Starts the SDK server stand-in and gives every test the process state of a fresh start. */
public class TestSupport {

    /**
     * Settings from src/main/assets/config_sdk.properties, with overrides as key/value pairs
     * (a null value removes the key), handed to GameUSDK as it would load them.
     */
    public static void reset(String... overrides) throws Exception {
        Map<String, String> params = SDKTools.getAssetPropConfig(RuntimeEnvironment.getApplication(),
                GameUSDK.CONFIG_FILE);
        // Overrides come as key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException
        // on the last key. A null value is put and then removed, so reset("GAME_QQ_APPID", null)
        // leaves no GAME_QQ_APPID key at all.
        for (int i = 0; i < overrides.length; i += 2) {
            params.put(overrides[i], overrides[i + 1]);
            if (overrides[i + 1] == null) {
                params.remove(overrides[i]);
            }
        }
        // SERVER_URL must name its port explicitly; java.net.URL.getPort returns -1 when it does
        // not.
        SDKServer.start(new URL(params.get("SERVER_URL")).getPort());
        setStatic(GameUSDK.class.getDeclaredField("params"), GameUSDK.getInstance(), new GameUParams(params));
        // Pairs of a TencentPlatformSDK static field name and its starting value. Each name must
        // match a declared field, or getDeclaredField throws NoSuchFieldException.
        Object[] tencentState = {"isInit", false, "isLogin", false, "isGoLogin", false,
                "isRealNameShowing", false, "isResumeContextNull", false, "tencent_open_id", "",
                "mAntiAddictExecuteState", false, "debugFlag", 0};
        for (int i = 0; i < tencentState.length; i += 2) {
            // A null owner works because these fields are static.
            setStatic(TencentPlatformSDK.class.getDeclaredField((String) tencentState[i]), null, tencentState[i + 1]);
        }
        setStatic(TencentSplashActivity.class.getDeclaredField("mActivity"), null, null);
        // Also ends any YSDK login and drops the user held by UserInformation, so no login carries
        // over from the previous test.
        YSDKApi.logout();
        UserInformation.getInstance().setmUser(null);
    }

    private static void setStatic(Field field, Object owner, Object value) throws Exception {
        // setAccessible lets private fields be written. For a static field, Field.set ignores the
        // owner argument.
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs the main looper until the condition holds (answers from the server thread arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition gets five seconds. Once the deadline passes while it is still false, the
        // assert fails with "timed out". Each round sleeps 10 ms so the server thread can answer,
        // then idles the main looper to run what that thread posted.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Dialog shownDialog() {
        // Idles first so that a dialog queued to show is already shown when the latest one is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, String id) {
        // The id is a resource name resolved through ResUtil.view. If the dialog has no such view,
        // findViewById returns null and performClick throws.
        dialog.findViewById(ResUtil.view(dialog.getContext(), id)).performClick();
    }

    public static void waitForLog(final String tag, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return logged(tag, text) > 0;
            }
        });
    }

    /** How many messages logged under the tag contain the text. */
    public static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts substring matches per message, so one message containing the text twice still
            // counts once.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** A Tencent login as the player makes it: QQ on the select dialog, then the server check. */
    public static void tencentLogin(Activity activity, Platform platform, Recorder game) throws Exception {
        platform.loginPlatform(activity, game);
        click(shownDialog(), "login_by_qq_btn");
        // The 1.5 s is the time the login switch dialog is held before the server check. Only
        // after it does loginSuccess become possible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(game.heard("loginSuccess"));
    }
}

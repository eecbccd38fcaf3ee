/*
 * Exercises the 37 channel, with PLATFORM_CLASS set to SQPlatformSDK, through MainActivity. Each
 * call the platform makes into SQGamesSDK leaves an SQSDK log line whose first word is the method
 * name. sdkCalls turns those lines into an ordered list, so the tests can check which SDK methods
 * ran and in what order. Results for the game are read from the Recorder's events, toasts and
 * dialogs.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.game.usdk.GameUSDK;
import com.game.usdk.Recorder;
import com.game.usdk.TestSupport;
import com.game.usdk.model.GameUGameData;
import com.games37.h5gamessdk.SQGamesSDK;
import com.games37.h5gamessdk.model.UserInformation;
import com.taldario.androidegret.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 15, 16, 18, 19 and 20: the 37 channel, with PLATFORM_CLASS naming SQPlatformSDK. */
@RunWith(RobolectricTestRunner.class)
public class SQPlatformTest {

    private final Recorder game = new Recorder();
    /**
     * Kept so the lifecycle test can drive pause, stop, restart and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Platform platform;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset("PLATFORM_CLASS", SQPlatformSDK.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        platform = GameUSDK.getInstance().getPlatform();
    }

    private static List<String> sdkCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SQSDK")) {
            // Keeps the first space-separated word; a message with no space is kept whole.
            calls.add(item.msg.split(" ")[0]);
        }
        return calls;
    }

    @Test
    public void initSucceedsAndBackToLoginViewIsASwitch() {
        // Activity setup already made these three calls in this order: debug level, then onCreate,
        // then init.
        assertEquals("[setDebugLevel, onCreate, sqSDKInit]", sdkCalls().subList(0, 3).toString());
        platform.initPlatform(activity, game);
        assertEquals("[initSuccess]", game.events.toString());
        platform.setSwitchAccountListener(game);
        // Going back to the login view from the SDK side reaches the switch-account listener as
        // logoutSuccess.
        SQGamesSDK.getInstance().backToLoginView();
        assertEquals("[initSuccess, logoutSuccess]", game.events.toString());
    }

    @Test
    public void loginIsCheckedByTheServer() throws Exception {
        platform.loginPlatform(activity, game);
        TestSupport.waitFor(game.heard("loginSuccess"));
        // The game's puid is the login account that UserInformation holds after the server check.
        assertEquals(UserInformation.getInstance().getmUser().getLogin_account(), game.user.getPuid());
        assertTrue(game.user.getPtoken().length() > 0);
    }

    @Test
    public void logoutToastsAndTellsTheGame() {
        platform.logout(activity, game);
        assertEquals("登出成功，再次点击登录将弹出登录界面", ShadowToast.getTextOfLatestToast());
        assertEquals("[logoutSuccess]", game.events.toString());
    }

    @Test
    public void roleReportSendsTheBundle() {
        GameUGameData data = new GameUGameData();
        data.setDataType(1002);
        data.setZoneId("z1");
        data.setRoleLevel(10);
        data.setVipLevel(3);
        platform.reportData(data);
        data.setDataType(1004);
        platform.reportData(data);
        // Only type 1002 is logged with its dataType. The role details are logged for both 1002
        // and 1004, which gives the count of 2.
        assertEquals(1, TestSupport.logged("SQSDK", "dataType=1002"));
        assertEquals(2, TestSupport.logged("SQSDK", "roleLevel=10, serverId=z1, vipLevel=3"));
        assertEquals(0, TestSupport.logged("SQSDK", "dataType=1004"));
    }

    @Test
    public void exitDialogQuits() {
        activity.onBackPressed();
        // The negative button is the quit choice and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The list is checked from the first onStart on, with sqSDKLogin entries removed so only
        // lifecycle forwarding is compared.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent());
        shadowOf(activity).callOnActivityResult(7, 0, new Intent());
        controller.pause().stop().destroy();
        List<String> calls = sdkCalls();
        assertEquals("[onStart, onResume, onPause, onStop, onRestart, onStart, onResume, onNewIntent, "
                + "onActivityResult, onPause, onStop, onDestroy]",
                calls.subList(calls.indexOf("onStart"), calls.size()).toString()
                        .replaceAll("sqSDKLogin, ", ""));
    }
}

/*
 * Covers the Tencent platform's features once MainActivity is up. These are role reports to YSDK,
 * the exit dialog, performFeature pages, anti-addiction instructions, lifecycle forwarding, the
 * share screen capture and the debug prompts of YYB_DEBUG. Calls into YSDK and GDT are checked
 * through their log tags. Anti-addiction instructions are delivered by calling YSDK's listener
 * directly, and the main looper is idled so the resulting dialog or popup shows.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.usdk.GameUSDK;
import com.game.usdk.Recorder;
import com.game.usdk.TestSupport;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.third.PromptManager;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ResUtil;
import com.taldario.androidegret.MainActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/** Jobs 8 to 14: role report, exit, features, anti-addiction, lifecycle, share capture, debug prompts. */
@RunWith(RobolectricTestRunner.class)
public class TencentFeaturesTest {

    private final Recorder game = new Recorder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TencentPlatformSDK platform;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Without the phone permission, no START_APP action reaches GDT.
     */
    private void launch(boolean phoneState) {
        if (phoneState) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        platform = (TencentPlatformSDK) GameUSDK.getInstance().getPlatform();
    }

    private static GameUGameData role(int type, String createTime, String levelTime) {
        GameUGameData data = new GameUGameData();
        data.setDataType(type);
        data.setZoneId("z1");
        data.setZoneName("一区");
        data.setRoleId("r1");
        data.setRoleName("角色");
        data.setRoleLevel(10);
        data.setRoleCTime(createTime);
        data.setRoleLevelMTime(levelTime);
        return data;
    }

    /**
     * In these tests, types 1 and 2 show an alert and type 3 a web page popup. Idling lets that UI
     * appear before the caller looks for it.
     */
    private static void instruct(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏提示";
        ret.content = "您今天已游戏1.5小时";
        ret.url = "http://127.0.0.1:18637/anti";
        YSDKApi.antiAddictListener.onTimeLimitNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestAlertText() {
        TextView view = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        return view.getText().toString();
    }

    @Test
    public void roleReportsReachYsdkWithTimesCutAtThePoint() {
        launch(true);
        // Times are cut at the decimal point, so "12345.67" becomes 12345, and "bad" or "" become
        // 0. Types 1003 and 1002 are reported while 1001 is not, which gives two reports.
        platform.reportData(role(1003, "12345.67", "bad"));
        platform.reportData(role(1002, "", "678"));
        platform.reportData(role(1001, "1", "1"));
        assertEquals(1, TestSupport.logged("YSDK", "reportGameRoleInfo z1 一区 r1 角色 12345 10 0"));
        assertEquals(1, TestSupport.logged("YSDK", "reportGameRoleInfo z1 一区 r1 角色 0 10 678"));
        assertEquals(2, TestSupport.logged("YSDK", "reportGameRoleInfo"));
    }

    @Test
    public void exitDialogQuitsOrKeepsPlaying() {
        launch(true);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button keeps playing: the dialog closes and the activity stays.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Quitting forwards onDestroy to YSDK once.
        assertEquals(1, TestSupport.logged("YSDK", "onDestroy"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void featuresOneToThreeOpenTheirPages() {
        launch(true);
        // Types 1 to 3 each open one page; type 4 logs no performFeature.
        for (int type = 1; type <= 4; type++) {
            platform.performFeature(type, null);
        }
        assertEquals(1, TestSupport.logged("YSDK", "performFeature bbs"));
        assertEquals(1, TestSupport.logged("YSDK", "performFeature vplayer"));
        assertEquals(1, TestSupport.logged("YSDK", "performFeature transform"));
        assertEquals(3, TestSupport.logged("YSDK", "performFeature"));
    }

    @Test
    public void antiAddictionDialogOneAtATimeAndModalLogsOut() throws Exception {
        launch(true);
        TestSupport.tencentLogin(activity, platform, game);
        instruct(1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您今天已游戏1.5小时", latestAlertText());
        // A second instruction while the first dialog shows neither replaces it nor reports a
        // second execution.
        instruct(2, 0);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, TestSupport.logged("YSDK", "reportAntiAddictExecute"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog clears the cached tencent_yyb data and ends the anti-addiction
        // game.
        assertEquals("", DBUtil.getString(activity, "tencent_yyb", "tencent_yyb_data"));
        assertEquals(1, TestSupport.logged("YSDK", "setAntiAddictGameEnd"));
    }

    @Test
    public void antiAddictionPageLoadsTheUrlAndClosesWithLogout() throws Exception {
        launch(true);
        TestSupport.tencentLogin(activity, platform, game);
        instruct(3, 1);
        // Type 3 shows a popup whose WebView loads the instruction's url.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView web = popup.getContentView().findViewById(ResUtil.view(activity, "pop_window_webview"));
        assertEquals("http://127.0.0.1:18637/anti", web.getUrl());
        // Closing the popup logs out: the cache is emptied and mAntiAddictExecuteState is false.
        popup.getContentView().findViewById(ResUtil.view(activity, "pop_window_close")).performClick();
        assertFalse(popup.isShowing());
        assertEquals("", DBUtil.getString(activity, "tencent_yyb", "tencent_yyb_data"));
        assertFalse(TencentPlatformSDK.mAntiAddictExecuteState);
    }

    @Test
    public void lifecycleReachesYsdkAndPermissionResultSetsItUpAgain() {
        launch(true);
        assertEquals(1, TestSupport.logged("GDTAction", " START_APP "));
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("again"));
        shadowOf(activity).callOnActivityResult(7, 0, new Intent());
        // Coming back through restart and resume sends START_APP a second time.
        assertEquals(2, TestSupport.logged("GDTAction", " START_APP "));
        // Each call is forwarded exactly once; the new intent reaches YSDK as handleIntent with
        // its action.
        for (String call : new String[]{"onPause", "onStop", "onRestart", "handleIntent Intent { act=again", "onActivityResult"}) {
            assertEquals(call, 1, TestSupport.logged("YSDK", call));
        }
        int creates = TestSupport.logged("YSDK", "onCreate");
        // A permission answer calls YSDK's onCreate once more.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        assertEquals(creates + 1, TestSupport.logged("YSDK", "onCreate"));
        controller.pause().stop().destroy();
        assertEquals(1, TestSupport.logged("YSDK", "onDestroy"));
    }

    @Test
    public void noStartAppWithoutPhonePermission() {
        launch(false);
        assertEquals(0, TestSupport.logged("GDTAction", " START_APP "));
    }

    @Test
    public void shareCaptureLeavesOutTheStatusBar() {
        launch(true);
        // The capture is as wide as the screen and shorter by frame.top, the height above the
        // visible frame.
        Bitmap bitmap = YSDKApi.screenCapturer.caputureImage();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width, bitmap.getWidth());
        assertEquals(height - frame.top, bitmap.getHeight());
    }

    private static String shownDialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Joins the text of every dialog shown so far, each followed by '|'.
            texts.append(shadowOf((ViewGroup) dialog.getWindow().getDecorView()).innerText()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void debugPromptsShowWithYybDebug() throws Exception {
        TestSupport.reset("YYB_DEBUG", "1");
        launch(true);
        // With YYB_DEBUG=1, launch shows the login-hours prompt, and payPlatform shows the
        // recharge prompt.
        assertTrue(shownDialogTexts().contains("每天22:00~次日8:00无法登录游戏"));
        platform.payPlatform(activity, new GameUOrder(), "m1", "{\"pay_data\":\"{}\"}", game);
        assertTrue(shownDialogTexts().contains("暂时无法进行充值"));
        // cancelTimer is private and is invoked in finally, so the prompt timer never keeps
        // running into later tests.
        Method cancelTimer = PromptManager.class.getDeclaredMethod("cancelTimer");
        cancelTimer.setAccessible(true);
        try {
            platform.reportData(role(1003, "1", "1"));
            Thread.sleep(1800);
            shadowOf(Looper.getMainLooper()).idle();
            // After a 1003 report the one-hour prompt is not yet shown at 1.8 s, but it appears
            // during the following wait of up to five seconds.
            assertFalse(shownDialogTexts().contains("今天您已经游戏1小时"));
            Thread.sleep(400);
            TestSupport.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shownDialogTexts().contains("今天您已经游戏1小时");
                }
            });
        } finally {
            cancelTimer.invoke(PromptManager.getInstance());
        }
    }
}

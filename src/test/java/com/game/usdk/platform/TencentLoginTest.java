/*
 * Covers Tencent init, login, login result flags, account switching and logout through
 * MainActivity and YSDK. A login goes from the select dialog, where QQ or WeChat is picked, to the
 * switch dialog. After 1.5 s the server checks the login, and the game hears loginSuccess or
 * loginFail with a code. YSDK results are injected by calling its user listener directly. The
 * cached tencent_yyb data read by cachedData shows whether a session is still kept.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.Recorder;
import com.game.usdk.TestSupport;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.taldario.androidegret.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import sdkserver.SDKServer;

/** Jobs 2, 3, 4, 5 and 7: Tencent init, login, login result flags, switch account, logout. */
@RunWith(RobolectricTestRunner.class)
public class TencentLoginTest {

    private final Recorder game = new Recorder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private TencentPlatformSDK platform;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        platform = (TencentPlatformSDK) GameUSDK.getInstance().getPlatform();
        // Idles so the select dialog that follows a successful init is already shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String cachedData() {
        // Becomes empty once a logout or a cancelled login clears the session.
        return DBUtil.getString(activity, "tencent_yyb", "tencent_yyb_data");
    }

    /** The game asks to log in, picks the button and waits out the switch dialog's 1.5 s. */
    private Dialog loginWith(String button) throws Exception {
        platform.loginPlatform(activity, game);
        Dialog select = TestSupport.shownDialog();
        assertTrue(select instanceof LoginSelectDialog);
        TestSupport.click(select, button);
        Dialog switching = TestSupport.shownDialog();
        assertTrue(switching instanceof LoginSwitchDialog);
        // Picking a button closes the select dialog and opens the switch dialog.
        assertFalse(select.isShowing());
        return switching;
    }

    @Test
    public void initSucceedsWithAppIdAndYsdkListenersAreSetInOnCreate() {
        launch();
        assertTrue(YSDKApi.userListener instanceof YSDKCallBack);
        // One YSDKCallBack object serves as both the user listener and the anti-addiction
        // listener.
        assertSame(YSDKApi.userListener, YSDKApi.antiAddictListener);
        assertTrue(YSDKApi.screenCapturer != null);
        // MainActivity logs in on initSuccess: the select dialog shows.
        assertTrue(TestSupport.shownDialog() instanceof LoginSelectDialog);
        // Calling init again reports initSuccess only, without a second login dialog event.
        platform.initPlatform(activity, game);
        assertEquals("[initSuccess]", game.events.toString());
    }

    @Test
    public void initWithoutAppIdCallsNobody() throws Exception {
        // With no GAME_QQ_APPID, init tells nobody: no dialog appears and the game hears no event.
        TestSupport.reset("GAME_QQ_APPID", null);
        launch();
        assertEquals(null, ShadowDialog.getLatestDialog());
        platform.initPlatform(activity, game);
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void qqLoginReachesTheGameAndAKeptRecordSkipsTheSelectDialog() throws Exception {
        launch();
        loginWith("login_by_qq_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitFor(game.heard("loginSuccess"));
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(record.open_id, game.user.getPuid());
        assertEquals(record.getAccessToken(), game.user.getPtoken());
        // pdata is JSON holding the login type and the same yyb_data the cache keeps.
        JSONObject pdata = JSON.parseObject(game.user.getPdata());
        assertEquals("qq", pdata.getString("login_type"));
        assertEquals(cachedData(), pdata.getString("yyb_data"));
        assertEquals(1, TestSupport.logged("GDTAction", " REGISTER "));
        assertEquals(1, TestSupport.logged("YSDK", "showPopView"));

        // Next start: YSDK still holds the login, so the switch dialog comes straight away.
        game.events.clear();
        platform.loginPlatform(activity, game);
        assertTrue(TestSupport.shownDialog() instanceof LoginSwitchDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitFor(game.heard("loginSuccess"));
        assertEquals(record.open_id, game.user.getPuid());
        // REGISTER stays at one, so a login from the kept record does not register again.
        assertEquals(1, TestSupport.logged("GDTAction", " REGISTER "));
    }

    @Test
    public void serverRefusalOrSilenceIsALoginFail() throws Exception {
        launch();
        platform.loginPlatform(activity, game);
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = 1;
        ret.open_id = "open-id-without-token";
        // A login with an open id but no token is refused by the server, which the game hears as
        // loginFail 1.
        YSDKApi.userListener.OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitFor(game.heard("loginFail 1"));

        // With the server stopped, the WeChat login hears loginFail -1, and finally restarts the
        // server.
        SDKServer.stop();
        try {
            loginWith("login_by_wx_btn");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            TestSupport.waitFor(game.heard("loginFail -1"));
        } finally {
            TestSupport.reset();
        }
    }

    @Test
    public void loginResultFlags() throws Exception {
        launch();
        loginWith("login_by_qq_btn");
        UserLoginRet ret = new UserLoginRet();
        // Flag 1004 toasts that mobile QQ is not installed and keeps the cache.
        ret.flag = 1004;
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals("手机未安装手Q，请安装后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(cachedData().isEmpty());

        // Flag 1001 toasts a cancelled authorisation and clears the cache.
        ret.flag = 1001;
        YSDKApi.userListener.OnLoginNotify(ret);
        assertEquals("用户取消授权，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(cachedData().isEmpty());

        // 3103: the select dialog goes away and is back when the user returns unverified.
        platform.loginPlatform(activity, game);
        Dialog select = TestSupport.shownDialog();
        ret.flag = 3103;
        YSDKApi.userListener.OnLoginNotify(ret);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(select.isShowing());
        // Returning to the activity with pause and resume shows the select dialog again.
        controller.pause().resume();
        assertTrue(select.isShowing());
    }

    @Test
    public void switchAccountLogsOutAndLogsInAgain() throws Exception {
        launch();
        Dialog switching = loginWith("login_by_qq_btn");
        // Changing account clears the cache and brings the select dialog back.
        TestSupport.click(switching, "btn_change_account");
        assertTrue(cachedData().isEmpty());
        Dialog select = TestSupport.shownDialog();
        assertTrue(select instanceof LoginSelectDialog && select.isShowing());
        // The pending server check of the first login was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(game.events.isEmpty());

        TestSupport.click(select, "login_by_wx_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.waitFor(game.heard("loginSuccess"));
        // The second login is recorded with login_type "wx".
        assertEquals("wx", JSON.parseObject(game.user.getPdata()).getString("login_type"));

        // A logout announced by YSDK while logged in ends the session.
        platform.iysdkCallBack.onLogout("token expired");
        // The YSDK logout clears the cached session data.
        assertTrue(cachedData().isEmpty());
    }

    @Test
    public void logoutSignsOutOfYsdk() throws Exception {
        launch();
        loginWith("login_by_qq_btn");
        platform.logout(activity, game);
        assertEquals("[logoutSuccess]", game.events.toString());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // After logout, YSDK's login record no longer has flag 0.
        assertNotEquals(0, record.flag);
    }
}

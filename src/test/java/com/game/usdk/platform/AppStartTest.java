/*
 * Checks how the Tencent build starts under Robolectric. The application has already initialised
 * GDT. TencentSplashActivity asks for the phone permission, waits about three seconds and then
 * starts the game by the action <package>.Main. The game activity then shows the login select
 * dialog. Further tests cover a denied permission, a relaunch after the first splash is destroyed,
 * and a second splash launched while one is running, which hands its intent on and closes.
 * nextGameIntent skips other started activities, such as permission screens, so each test can
 * count game entries exactly.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.game.usdk.TestSupport;
import com.game.usdk.platform.third.GDTReportManager;
import com.taldario.androidegret.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Job 1: the app starts from its launcher; startsFromLauncher is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The application context, taken fresh in setUp for each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the server is up and no static login state is left from an
        // earlier test.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The next activity started for the game, past the permission requests. */
    private Intent nextGameIntent() {
        // Each getNextStartedActivity call removes one intent from the queue. A second call after
        // a match therefore sees only later starts, and null means no game start is queued.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !(app.getPackageName() + ".Main").equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private Intent launcherIntent() {
        // The same intent the launcher uses, so the splash is built the way the system would start
        // it.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void startsFromLauncher() throws Exception {
        // Echoes log output to stdout while this test runs; it is set back to null at the end.
        ShadowLog.stream = System.out;
        // The proxy Application has handed the settings' keys to GDT.
        assertEquals("1100000000", TencentConfig.USER_ACTION_SET_ID);
        assertTrue(GDTReportManager.isGDTInit);

        // With the permission granted up front, the splash takes the path without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TencentSplashActivity splash = Robolectric.buildActivity(TencentSplashActivity.class, launcherIntent())
                .setup().get();
        // At 2.9 s no game start is queued, while at 3.1 s one is. This brackets the splash delay
        // between the two marks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextGameIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent main = nextGameIntent();
        assertEquals(app.getPackageName() + ".Main", main.getAction());
        // The splash finishes itself once it has started the game.
        assertTrue(splash.isFinishing());

        // Built from the splash's own intent. After idling, the newest dialog is the login select
        // dialog, which MainActivity shows after a successful init.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginSelectDialog);
        assertTrue(dialog.isShowing());
        // Stops echoing logs so later tests do not print them.
        ShadowLog.stream = null;
    }

    @Test
    public void splashWithoutPhonePermissionAsksAndGoesOnWithTheResult() {
        TencentSplashActivity splash = Robolectric.buildActivity(TencentSplashActivity.class, launcherIntent())
                .setup().get();
        // Without the grant, setup requests READ_PHONE_STATE. Four seconds later there is still no
        // game start, so the splash waits for the answer.
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextGameIntent());

        // Even a denied answer moves on: three seconds later the game starts.
        splash.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getPackageName() + ".Main", nextGameIntent().getAction());
    }

    @Test
    public void eachLaunchEntersTheGameOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<TencentSplashActivity> first =
                Robolectric.buildActivity(TencentSplashActivity.class, launcherIntent()).setup();
        // The storage request is answered after the game was already entered.
        String[] asked = shadowOf(first.get()).getLastRequestedPermission().requestedPermissions;
        // new int[asked.length] is all zeros, and zero is PERMISSION_GRANTED, so every permission
        // asked is reported as granted.
        first.get().onRequestPermissionsResult(0, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(nextGameIntent() != null);
        // Exactly one game start exists, so the late permission answer did not enter the game a
        // second time.
        assertNull(nextGameIntent());

        // Launched again once the first splash is gone, the new one goes on to the game.
        first.destroy();
        TencentSplashActivity again = Robolectric.buildActivity(TencentSplashActivity.class, launcherIntent())
                .setup().get();
        // Unlike a splash started while another is alive, this one does not close at once.
        assertFalse(again.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(nextGameIntent() != null);
    }

    @Test
    public void secondSplashHandsOnItsIntentAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(TencentSplashActivity.class, launcherIntent()).setup();
        // The extra makes this intent differ from the first launch's intent.
        Intent again = launcherIntent().putExtra("from", "second");
        TencentSplashActivity second = Robolectric.buildActivity(TencentSplashActivity.class, again).setup().get();
        assertTrue(second.isFinishing());
        // The newest YSDK log entry must be handleIntent, which shows that the second splash
        // passed its intent on before finishing.
        assertTrue(ShadowLog.getLogsForTag("YSDK").get(ShadowLog.getLogsForTag("YSDK").size() - 1).msg
                .startsWith("handleIntent"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the first splash goes on to the game.
        assertTrue(nextGameIntent() != null);
        // A second poll finds nothing, so the second splash never started the game.
        assertNull(nextGameIntent());
    }
}

/*
 * Shows a full-screen splash, asks for runtime permissions where needed and then, after a fixed
 * delay, starts the game's main activity. The static mActivity marks the first live instance, so a
 * second launch only hands its intent to YSDKApi and closes. The game is entered either straight
 * from onCreate, when phone state is already granted or the device is below Android 6.0, or from
 * onRequestPermissionsResult after the full request.
 */
package com.game.usdk.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.tencent.ysdk.api.YSDKApi;

import java.util.Arrays;
import java.util.List;

/**
 * 启动闪屏界面，处理权限申请后跳转到游戏主界面。
 */
public class TencentSplashActivity extends Activity {

    /**
     * All three are requested together, or only the two storage ones once phone state is granted.
     * Only READ_PHONE_STATE decides whether the game is entered.
     */
    private static String PERMISSIONS[] = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Holds the first splash instance until it is destroyed, so later launches can detect that one
     * already exists.
     */
    private static Activity mActivity = null;

    public static void writeLog(String msg) {
        LoggerU.i("[tencent] ==> " + msg);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is found by name, and getIdentifier returns 0 when no activity_splash
        // resource is packaged.
        int pageLayout = getResources().getIdentifier( "activity_splash", "layout", getPackageName());
        setContentView(pageLayout);
        if (mActivity != null && !mActivity.equals(this)) {
            //关闭多次拉取的SplashActivity，只保留第一个。
            YSDKApi.handleIntent(getIntent());
            finish();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android 6.0以下直接初始化，6.0之后需要动态权限
                writeLog("< 6.0 直接初始化");
                enterGame();

            } else {
                if (!PermissionManager.getInstance(this).lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
                    writeLog(">= 6.0 初始化");
                    // Storage is requested without waiting: copyOfRange(PERMISSIONS, 1, 3) keeps
                    // the two storage entries, and enterGame is scheduled straight away.
                    if (PermissionManager.getInstance(this).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionManager.getInstance(this).requestRealPermissions(this, Arrays.copyOfRange(PERMISSIONS, 1, PERMISSIONS.length), 0);
                    }
                    enterGame();
                } else {
                    // In this branch the game is entered only from onRequestPermissionsResult.
                    PermissionManager.getInstance(TencentSplashActivity.this).requestRealPermissions(TencentSplashActivity.this, PERMISSIONS, 0);
                }
            }
            // Only the first instance gets here; the duplicate branch finishes without changing
            // mActivity.
            mActivity = this;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 首个闪屏关闭后释放，之后再次启动的闪屏重新进入游戏。
        if (mActivity == this) {
            mActivity = null;
        }
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        // The Handler is created on the main thread and posts the start after 3000 ms. The
        // implicit action is the package name plus ".Main", for example com.demo.game.Main, so the
        // main activity must declare that action.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(getPackageName() + ".Main");
                startActivity(intent);

                finish();
            }
        }, 3000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents for the live splash are also handed to YSDKApi.
        YSDKApi.handleIntent(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> permissionsList = Arrays.asList(permissions);
        writeLog("permissionsList：" + Arrays.toString(permissions));
        // Entry depends only on whether READ_PHONE_STATE was in the request, not on grantResults.
        // The storage-only request from onCreate leaves it out, so the game is not entered twice.
        int indexOfPhoneState = permissionsList.indexOf(Manifest.permission.READ_PHONE_STATE);
        if (indexOfPhoneState >= 0) {
            enterGame();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

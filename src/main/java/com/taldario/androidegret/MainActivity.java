/*
 * Drives the SDK from the game's Activity. onCreate runs GameUSDK.init, takes the Platform,
 * registers the switch-account listener, forwards onCreate and then calls initPlatform; login
 * starts only from initSuccess. The same loginListener serves the first login and every re-login
 * after an account switch. Each later lifecycle callback calls super and then the matching
 * Platform hook, and Back asks the channel to exit instead of finishing directly.
 */
package com.taldario.androidegret;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * Stand-in for the game's own activity: the game engine is not part of this project. It does only
 * the game's part of the SDK: init, login, the switch-account listener, the lifecycle forwards and
 * Back → exit.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate from GameUSDK and used by every later callback, so GameUSDK.init must have
     * created a platform.
     */
    private Platform platform;

    /**
     * Shared by the initial login and by the re-login after an account switch; the game's only
     * reaction here is logging.
     */
    private final GameULoginListener loginListener = new GameULoginListener() {
        @Override
        public void loginSuccess(GameUPlatformUser user) {
            LoggerU.i("游戏收到登录成功，puid:" + user.getPuid());
        }

        @Override
        public void loginFail(int code, String msg) {
            LoggerU.e("游戏收到登录失败：" + code + "，" + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameUSDK.getInstance().init(this);
        platform = GameUSDK.getInstance().getPlatform();
        // Registered before initPlatform, so a switch reported during or right after init already
        // finds a listener.
        platform.setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                LoggerU.i("游戏收到切换账号，重新登录");
                platform.loginPlatform(MainActivity.this, loginListener);
            }
        });
        // Forwarded before initPlatform, so the channel sees onCreate before its own init.
        platform.onCreate(this, savedInstanceState);
        platform.initPlatform(this, new GameUInitListener() {
            @Override
            public void initSuccess() {
                LoggerU.i("游戏收到初始化成功，开始登录");
                platform.loginPlatform(MainActivity.this, loginListener);
            }

            @Override
            public void initFail(int code, String msg) {
                LoggerU.e("游戏收到初始化失败：" + code + "，" + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK hook is named onRequestPermissionResult, singular, unlike the Activity method.
        platform.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the Activity closes only if the channel calls exitSuccess;
        // the base Platform.exit never does.
        platform.exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                LoggerU.i("游戏收到退出");
                finish();
            }
        });
    }
}

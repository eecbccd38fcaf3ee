/*
 * Loads the channel Application class named by PROXY_APPLICATION in the assets config as soon as
 * the base context is attached. It then relays attach, create, configuration-change and terminate
 * to that class. Each override calls super first and then the proxy, so the proxy sees a fully
 * set-up Application. If the key is absent, or the class cannot be loaded or cast,
 * proxyApplication stays null and every later forward is skipped.
 */
package com.game.usdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.model.GameUParams;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 应用的 Application：把生命周期转交给 PROXY_APPLICATION 指定的渠道 Application。
 */
public class GameUApplication extends Application {

    private IApplicationListener proxyApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The config is read here directly, because GameUSDK only loads its params later, when
        // init receives an Activity.
        String proxyClass = new GameUParams(SDKTools.getAssetPropConfig(base, GameUSDK.CONFIG_FILE))
                .getString("PROXY_APPLICATION");
        if (!TextUtils.isEmpty(proxyClass)) {
            try {
                // The class needs a public no-argument constructor and must implement
                // IApplicationListener; a ClassCastException also lands in the catch below.
                proxyApplication = (IApplicationListener) Class.forName(proxyClass).getDeclaredConstructor().newInstance();
                proxyApplication.onProxyAttachBaseContext(base);
            } catch (Exception e) {
                LoggerU.e("代理 Application 创建失败：" + proxyClass + "，" + e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxyApplication != null) {
            proxyApplication.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxyApplication != null) {
            proxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (proxyApplication != null) {
            proxyApplication.onProxyTerminate();
        }
    }
}

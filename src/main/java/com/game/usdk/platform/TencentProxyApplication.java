/*
 * Acts as the channel Application through proxy callbacks, each of which forwards to the matching
 * Application method on this instance. On creation, and only in the main process, it initialises
 * GDTReportManager with two keys from an asset config and sets the device platform in
 * DataReportManager.
 */
package com.game.usdk.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.third.GDTReportManager;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.Map;

/**
 * 以代理形式回调的渠道Application，初始化放在onProxyCreate()中。
 */
public class TencentProxyApplication extends Application implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        super.onCreate();
        LoggerU.e("TencentProxyApplication onProxyCreate()!");
        // For a process named com.a.b:push in package com.a.b the names differ, so init is
        // skipped; an empty name counts as the main process.
        String currentProcessName=SDKTools.getProcessName(android.os.Process.myPid());
        LoggerU.e("currentProcessName：" + currentProcessName);
        //主进程判断：进程名未知或与包名相同时初始化
        if (TextUtils.isEmpty(currentProcessName) || getPackageName().equals(currentProcessName)) {
            initApplication();
        }

    }

    private void initApplication(){
        try {
            // Any exception while reading the config or initialising is printed and swallowed, so
            // the app keeps running without this setup.
            Map<String, String> configs = SDKTools.getAssetPropConfig(this, "config_sdk.properties");
            GameUParams gameUParam = new GameUParams(configs);

            String actionSetID= gameUParam.getString("USER_ACTION_SET_ID");
            String secretKey= gameUParam.getString("APP_SECRET_KEY");

            GDTReportManager.getInstance(this).init(this, actionSetID, secretKey);

            DataReportManager.getInstance().setDevicePlatform("yyb");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // attachBaseContext is protected in ContextWrapper, so this public method is how the host
        // attaches the base context.
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyTerminate() {
        super.onTerminate();
    }

}

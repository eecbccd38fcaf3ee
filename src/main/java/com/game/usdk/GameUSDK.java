/*
 * Holds the process-wide SDK state. init(activity) loads the assets config once, then builds the
 * channel Platform by reflection from PLATFORM_CLASS through its one-argument Context constructor.
 * getParams and getPlatform return null until init has run, and Platform.serverUrl relies on
 * getParams, so init must come before any server call. A failed load only logs and leaves platform
 * as it was.
 */
package com.game.usdk;

import android.app.Activity;
import android.content.Context;

import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.Platform;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

/**
 * 游戏调用的入口：读取 config_sdk.properties，创建 PLATFORM_CLASS 指定的渠道。
 */
public class GameUSDK {

    public static final String CONFIG_FILE = "config_sdk.properties";

    private static final GameUSDK instance = new GameUSDK();
    private GameUParams params;
    private Platform platform;

    public static GameUSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // The settings come from the app's assets and do not change while the process lives.
        if (params == null) {
            params = new GameUParams(SDKTools.getAssetPropConfig(activity, CONFIG_FILE));
        }
        String platformClass = params.getString("PLATFORM_CLASS");
        try {
            platform = (Platform) Class.forName(platformClass).getConstructor(Context.class)
                    .newInstance(activity);
            LoggerU.i("渠道初始化：" + platformClass);
        } catch (Exception e) {
            LoggerU.e("渠道创建失败：" + platformClass + "，" + e);
        }
    }

    public GameUParams getParams() {
        return params;
    }

    public Platform getPlatform() {
        return platform;
    }
}

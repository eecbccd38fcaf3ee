package com.game.usdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.usdk.model.GameUParams;
import com.game.usdk.platform.TencentPlatformSDK;
import com.game.usdk.platform.TencentSplashActivity;
import com.games37.h5gamessdk.model.UserInformation;
import com.tencent.ysdk.api.YSDKApi;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import sdkserver.SDKServer;

/** Starts the SDK server stand-in and gives every test the process state of a fresh start. */
public class TestSupport {

    /**
     * Settings from src/main/assets/config_sdk.properties, with overrides as key/value pairs
     * (a null value removes the key), handed to GameUSDK as it would load them.
     */
    public static void reset(String... overrides) throws Exception {
        Properties props = new Properties();
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream("src/main/assets/config_sdk.properties"), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String key : props.stringPropertyNames()) {
            params.put(key, props.getProperty(key));
        }
        for (int i = 0; i < overrides.length; i += 2) {
            params.put(overrides[i], overrides[i + 1]);
            if (overrides[i + 1] == null) {
                params.remove(overrides[i]);
            }
        }
        SDKServer.start(new URL(params.get("SERVER_URL")).getPort());
        setStatic(GameUSDK.class.getDeclaredField("params"), GameUSDK.getInstance(), new GameUParams(params));
        Object[] tencentState = {"isInit", false, "isLogin", false, "isGoLogin", false,
                "isRealNameShowing", false, "isResumeContextNull", false, "tencent_open_id", "",
                "mAntiAddictExecuteState", false, "debugFlag", 0};
        for (int i = 0; i < tencentState.length; i += 2) {
            setStatic(TencentPlatformSDK.class.getDeclaredField((String) tencentState[i]), null, tencentState[i + 1]);
        }
        setStatic(TencentSplashActivity.class.getDeclaredField("mActivity"), null, null);
        YSDKApi.logout();
        UserInformation.getInstance().setmUser(null);
    }

    private static void setStatic(Field field, Object owner, Object value) throws Exception {
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Runs the main looper until the condition holds (answers from the server thread arrive there). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

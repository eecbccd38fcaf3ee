/*
 * Base class that every channel extends. GameUSDK builds the subclass reflectively through its
 * Context constructor, and the game drives it through init, login, pay and the Activity lifecycle
 * forwards. Login and pay share one pattern: the channel does its part, then a server request
 * through SDKTools.httpPost decides the outcome, and its callback runs on the main thread. pay
 * places the order first and calls payPlatform only once the server accepts it. Optional features
 * and lifecycle hooks are no-ops here.
 */
package com.game.usdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道基类：渠道实现初始化、登录、支付，其余接口与生命周期默认不做处理。
 * 登录校验与下单经 SDK 服务器（SERVER_URL）完成。
 */
public abstract class Platform {

    /**
     * The Context given at construction; when GameUSDK builds the platform, this is the Activity
     * passed to init.
     */
    protected Context platformContext;
    /**
     * Null until the game calls setSwitchAccountListener.
     */
    protected GameUSwitchAccountListener switchAccountListener;
    /** 渠道登录时保存，随订单一起发给服务器。 */
    protected String payExtData;

    public Platform(Context context) {
        this.platformContext = context;
    }

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    public abstract void initPlatform(Context context, GameUInitListener listener);

    public abstract void loginPlatform(Context context, GameULoginListener listener);

    /**
     * Called by pay only after the server accepted the order. moid is the server's order id, and
     * data is the raw JSON text of the reply's data object.
     */
    public abstract void payPlatform(Context context, GameUOrder order, String moid, String data,
            GameUPayListener listener);

    /** 渠道登录成功后，由服务器校验 puid、ptoken。 */
    public void loginVerifyToken(Context context, final GameUPlatformUser user,
            final GameULoginListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("puid", user.getPuid());
        params.put("ptoken", user.getPtoken());
        params.put("pdata", user.getPdata());
        // Both outcomes run on the main thread. A network or parse error arrives as code -1 and so
        // ends in loginFail.
        SDKTools.httpPost(serverUrl("login"), params, new SDKTools.HttpCallback() {
            @Override
            public void onResponse(int code, String msg, JSONObject data) {
                LoggerU.i("登录校验结果：" + code + "，" + msg);
                if (code == 0) {
                    listener.loginSuccess(user);
                } else {
                    listener.loginFail(code, msg);
                }
            }
        });
    }

    /** 支付：先向服务器下单，拿到订单号和渠道支付参数后交给渠道支付。 */
    public void pay(final Context context, final GameUOrder order, final GameUPayListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cp_order_id", order.getCpOrderId());
        params.put("product_name", order.getProductName());
        params.put("money", String.valueOf(order.getMoney()));
        // Null if no login has stored it yet; the form encoder then sends an empty value.
        params.put("ext", payExtData);
        SDKTools.httpPost(serverUrl("order"), params, new SDKTools.HttpCallback() {
            @Override
            public void onResponse(int code, String msg, JSONObject data) {
                LoggerU.i("下单结果：" + code + "，" + msg);
                if (code == 0) {
                    // The full data object becomes the channel's pay payload; MidasPay, for
                    // example, reads zone_id, save_value and ext from it. A missing moid passes
                    // null.
                    payPlatform(context, order, data.getString("moid"), data.toJSONString(), listener);
                } else {
                    listener.payFail(code, msg);
                }
            }
        });
    }

    /**
     * Plain concatenation with no separator added, so a base ending in '/' plus "login" gives
     * base/login. GameUSDK.init must have run first, since getParams is null before that.
     */
    public static String serverUrl(String path) {
        return GameUSDK.getInstance().getParams().getString("SERVER_URL") + path;
    }

    /**
     * Default no-op: the listener is never called unless a subclass overrides this method.
     */
    public void logout(Context context, GameULogoutListener listener) {
    }

    public void reportData(GameUGameData gameData) {
    }

    public void exit(Context context, GameUExitListener listener) {
    }

    public void performFeature(int type, GameUGoPageListener listener) {
    }

    /**
     * Lifecycle forwards from the game's Activity; the base versions do nothing.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

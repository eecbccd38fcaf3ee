/*
 * Two-step Midas payment. pay parses the server's payload and starts a YSDK recharge, and
 * ysdkCallBack receives the outcome. _payOfDeductRequest, the second step, posts the stored moid,
 * login cache and pay channel to the server and reports the final result to payListener. Both
 * steps read fields set earlier rather than arguments, so the setters must run before them.
 */
package com.game.usdk.platform.pay;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.Platform;
import com.game.usdk.platform.YSDKCallBack;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.tencent.ysdk.api.YSDKApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 米大师支付：先由 YSDK 充值，支付成功后通知服务器扣款（deduct）完成订单。
 */
public class MidasPay extends BaseTencentPay {

    /** YSDK 支付成功回调中的支付渠道，扣款时上报。 */
    public static String payChannel = "";

    private YSDKCallBack ysdkCallBack;
    private String moid;
    /**
     * JSON text holding openid, openkey, paytoken, pf and pfkey; it is parsed fresh on each deduct
     * request.
     */
    private String yybCachePaydata;
    private String currentLoginPlatform;

    public MidasPay(Context context) {
    }

    public void setYSDKCallBack(YSDKCallBack ysdkCallBack) {
        this.ysdkCallBack = ysdkCallBack;
    }

    public void setMoid(String moid) {
        this.moid = moid;
    }

    public void setYYBCachePaydata(String yybCachePaydata) {
        this.yybCachePaydata = yybCachePaydata;
    }

    public void setCurrentLoginPlatform(String currentLoginPlatform) {
        this.currentLoginPlatform = currentLoginPlatform;
    }

    @Override
    public void pay(GameUOrder order, String payData) {
        LoggerU.i("MidasPay pay，moid:" + moid + ", payData:" + payData);
        try {
            // A malformed payload is only logged, so the pay listener hears nothing in that case.
            JSONObject data = JSON.parseObject(payData);
            YSDKApi.recharge(data.getString("zone_id"), data.getString("save_value"),
                    data.getString("ext"), ysdkCallBack);
        } catch (Exception e) {
            LoggerU.e("支付参数解析失败：" + payData);
        }
    }

    /** 支付成功后，把订单号与登录缓存数据送到服务器扣款。 */
    public void _payOfDeductRequest(Context context) {
        // fastjson parses a null string to null, which is replaced by an empty object, so each
        // field then posts as an empty value.
        JSONObject cache = JSON.parseObject(yybCachePaydata);
        if (cache == null) {
            cache = new JSONObject();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("moid", moid);
        params.put("openid", cache.getString("openid"));
        params.put("openkey", cache.getString("openkey"));
        params.put("paytoken", cache.getString("paytoken"));
        params.put("pf", cache.getString("pf"));
        params.put("pfkey", cache.getString("pfkey"));
        params.put("login_type", currentLoginPlatform);
        params.put("pay_channel", payChannel);
        SDKTools.httpPost(Platform.serverUrl("deduct"), params, new SDKTools.HttpCallback() {
            @Override
            public void onResponse(int code, String msg, JSONObject data) {
                LoggerU.i("扣款结果：" + code + "，" + msg);
                if (code == 0) {
                    // Runs on the main thread; code -1 means the request or the parsing of the
                    // reply failed.
                    payListener.paySuccess();
                } else {
                    payListener.payFail(code, msg);
                }
            }
        });
    }
}

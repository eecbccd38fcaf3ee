/*
 * Adapter that registers as YSDK's user, crash-report, anti-addiction and pay listener and
 * forwards each event to one IYSDKCallBack.
 */
package com.game.usdk.platform;

import android.app.Activity;

import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * YSDK 的登录、崩溃上报、防沉迷、支付回调，转给 IYSDKCallBack。
 */
public class YSDKCallBack implements UserListener, BuglyListener, AntiAddictListener, PayListener {

    /**
     * Needed only to reach the UI thread for anti-addiction instructions.
     */
    private final Activity activity;
    private final IYSDKCallBack callBack;

    public YSDKCallBack(Activity activity, IYSDKCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Forwarded unfiltered: the receiving channel gets the raw UserLoginRet.
        callBack.onLoginSuccess(ret);
    }

    @Override
    public void onTimeLimitNotify(final AntiAddictRet ret) {
        // 防沉迷指令会弹窗，在主线程执行
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onExecuteInstruction(ret);
            }
        });
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // Only PAYSTATE_PAYSUCC counts as success; every other state goes to onPayFail with the
        // SDK's message.
        if (ret.payState == PayRet.PAYSTATE_PAYSUCC) {
            callBack.onPaySuccess(ret);
        } else {
            callBack.onPayFail(ret.msg);
        }
    }
}

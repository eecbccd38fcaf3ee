/*
 * Channel-side receiver that YSDKCallBack forwards to. onExecuteInstruction always arrives on the
 * UI thread; the others run on the thread that delivered the YSDK callback.
 */
package com.game.usdk.platform;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * YSDKCallBack 把 YSDK 的登录、支付、防沉迷通知转给渠道。
 */
public interface IYSDKCallBack {

    void onLoginSuccess(UserLoginRet userLoginRet);

    void onLogout(String msg);

    void onPaySuccess(PayRet payRet);

    void onPayFail(String errMsg);

    void onExecuteInstruction(AntiAddictRet antiAddictRet);
}

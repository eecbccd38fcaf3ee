/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.user;

public interface UserListener {

    /** 登录结果通知，成功与失败都由此回调。 */
    void OnLoginNotify(UserLoginRet ret);
}

/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

public interface AntiAddictListener {

    /** 防沉迷指令通知。 */
    void onTimeLimitNotify(AntiAddictRet ret);
}

/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.share;

import android.util.Log;

/** 分享：替身不分享，只记录回调的注册。 */
public class ShareApi {

    private static final ShareApi instance = new ShareApi();

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        Log.i("YSDK", "regShareCallBack");
    }
}

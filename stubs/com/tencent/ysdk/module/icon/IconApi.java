/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.icon;

import android.util.Log;

/** 悬浮图标：只记录调用。 */
public class IconApi {

    private static final IconApi instance = new IconApi();

    public static IconApi getInstance() {
        return instance;
    }

    public void loadIcon() {
        Log.i("YSDK", "loadIcon");
    }

    public void showPopView(int gravity) {
        Log.i("YSDK", "showPopView " + gravity);
    }
}

/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

/** 沉浸式图标功能：只记录调用。 */
public class ImmersiveIconApi {

    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void regOnStateChangeListener(OnStateChangeListener listener) {
        Log.i("YSDK", "regOnStateChangeListener");
    }

    public void performFeature(String featureName) {
        Log.i("YSDK", "performFeature " + featureName);
    }
}

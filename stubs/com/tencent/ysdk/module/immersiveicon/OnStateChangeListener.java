/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.immersiveicon;

public interface OnStateChangeListener {

    void onStateChange(String type, boolean isShow);
}

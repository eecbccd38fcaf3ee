/*
 * Small helpers for the game side: a short toast through ToastUtil and the device id read from the
 * ANDROID_ID secure setting.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.provider.Settings;

public class CommonUtils {

    public static void showToast(Context context, String msg) {
        ToastUtil.toast(context, msg);
    }

    /** 设备唯一标识：ANDROID_ID。 */
    public static String getUnionDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

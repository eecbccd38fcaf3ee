/*
 * Stand-in for the 37 games SDK (that channel's sign-in and billing), which is not rebuilt here;
 * see README.md, "Stand-ins".
 */
package com.games37.h5gamessdk.utils.util;

import android.content.Context;
import android.widget.Toast;

public class CommonUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

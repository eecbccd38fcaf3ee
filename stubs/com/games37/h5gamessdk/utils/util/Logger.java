/*
 * Stand-in for the 37 games SDK (that channel's sign-in and billing), which is not rebuilt here;
 * see README.md, "Stand-ins".
 */
package com.games37.h5gamessdk.utils.util;

import android.util.Log;

public class Logger {

    public static void setDebugLevel(int level) {
        Log.i("SQSDK", "setDebugLevel " + level);
    }
}

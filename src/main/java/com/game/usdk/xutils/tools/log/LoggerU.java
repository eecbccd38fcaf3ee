/*
 * Static logger that tags every line "GameUSDK" and filters by one global level.
 */
package com.game.usdk.xutils.tools.log;

import android.util.Log;

/**
 * SDK日志。setDebugLevel(n) 只打印级别不高于 n 的日志：1 error，2 warn，3 info，4 debug。
 */
public class LoggerU {

    private static final String TAG = "GameUSDK";
    /**
     * The default 4 prints all four levels; setDebugLevel(2) keeps only e and w, and 0 or below
     * silences everything.
     */
    private static int debugLevel = 4;

    public static void setDebugLevel(int level) {
        debugLevel = level;
    }

    public static void e(String msg) {
        if (debugLevel >= 1) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debugLevel >= 2) {
            Log.w(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debugLevel >= 3) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (debugLevel >= 4) {
            Log.d(TAG, msg);
        }
    }
}

/*
 * Static string storage over private SharedPreferences files, one file per name.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：name 为 SharedPreferences 文件名，未保存的键读出 ""。
 */
public class DBUtil {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String name, String key) {
        return prefs(context, name).getString(key, "");
    }

    public static void setString(Context context, String name, String key, String value) {
        // apply writes in the background and returns at once; a following getString already sees
        // the new value from memory.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        // After removal, getString returns the empty string again for that key.
        prefs(context, name).edit().remove(key).apply();
    }
}

/*
 * Resolves resource ids by name in the app's own package; getIdentifier returns 0 when no resource
 * of that name and type exists.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * 按名字查找资源 id（SDK 不依赖 R 类）。
 */
public class ResUtil {

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int style(Context context, String name) {
        return id(context, name, "style");
    }

    public static int layout(Context context, String name) {
        return id(context, name, "layout");
    }

    /**
     * Looks up an id-type resource, such as a view id declared in a layout.
     */
    public static int view(Context context, String name) {
        return id(context, name, "id");
    }
}

/*
 * Thin wrapper over the runtime-permission calls. getInstance returns a new object each time,
 * holding whatever Context it was given.
 */
package com.game.usdk.xutils.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 运行时权限检查与申请（Android 6.0+）。
 */
public class PermissionManager {

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager getInstance(Context context) {
        return new PermissionManager(context);
    }

    public boolean lacksPermission(String permission) {
        // checkSelfPermission exists only from API 23 on.
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestRealPermissions(Activity activity, String[] permissions, int requestCode) {
        // The result arrives in the Activity's onRequestPermissionsResult, which MainActivity
        // forwards to Platform.onRequestPermissionResult.
        activity.requestPermissions(permissions, requestCode);
    }
}

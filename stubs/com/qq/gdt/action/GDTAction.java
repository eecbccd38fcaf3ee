/*
 * Stand-in for GDTAction (the ad network's user-action reporting), which is not rebuilt here;
 * see README.md, "Stand-ins". init keeps the keys; each action is logged (tag "GDTAction") with
 * the action set id, instead of being sent.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static String userActionSetId;
    private static String appSecretKey;

    public static void init(Context context, String actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        appSecretKey = secretKey;
        Log.i("GDTAction", "init " + actionSetId);
    }

    public static void logAction(String action) {
        logAction(action, new JSONObject());
    }

    public static void logAction(String action, JSONObject params) {
        if (userActionSetId == null || appSecretKey == null) {
            Log.w("GDTAction", "not initialised, dropped " + action);
            return;
        }
        Log.i("GDTAction", userActionSetId + " " + action + " " + params);
    }
}

/*
 * Two global flags for debug and sandbox mode, both false by default.
 */
package com.game.usdk;

public class GameUSDKCheckList {

    public static boolean isDebug = false;
    public static boolean isSandbox = false;
}

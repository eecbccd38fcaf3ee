/*
 * Mutable static channel settings; all are empty strings until assigned at runtime.
 */
package com.game.usdk.platform;

/**
 * 腾讯渠道参数：QQ AppId 与广点通上报的行为源 ID、密钥。
 */
public class TencentConfig {

    public static String GAME_QQ_APPID = "";
    public static String USER_ACTION_SET_ID = "";
    public static String APP_SECRET_KEY = "";
}

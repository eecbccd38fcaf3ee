/*
 * Holds the channel login result. Platform.loginVerifyToken posts it to the server and then hands
 * the same object back in loginSuccess.
 */
package com.game.usdk.model;

import android.content.Context;

/**
 * 渠道登录后的用户：puid、ptoken 交给服务器校验，pdata 为渠道附加数据。
 */
public class GameUPlatformUser {

    private String puid;
    private String ptoken;
    private String puname;
    /**
     * Sent to the server as is; a null value posts as an empty string.
     */
    private String pdata;

    /**
     * The context argument is not used; all four fields start null until they are set.
     */
    public GameUPlatformUser(Context context) {
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getPtoken() {
        return ptoken;
    }

    public void setPtoken(String ptoken) {
        this.ptoken = ptoken;
    }

    public String getPuname() {
        return puname;
    }

    public void setPuname(String puname) {
        this.puname = puname;
    }

    public String getPdata() {
        return pdata;
    }

    public void setPdata(String pdata) {
        this.pdata = pdata;
    }
}

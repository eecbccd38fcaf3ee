/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.framework.common;

/** 登录平台。 */
public enum ePlatform {
    None(0, ""), QQ(1, "qq"), WX(2, "wx");

    private final int val;
    private final String str;

    ePlatform(int val, String str) {
        this.val = val;
        this.str = str;
    }

    public int val() {
        return val;
    }

    public String platformStr() {
        return str;
    }

    public static ePlatform getEnum(int val) {
        for (ePlatform platform : values()) {
            if (platform.val == val) {
                return platform;
            }
        }
        return None;
    }
}

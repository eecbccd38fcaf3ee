/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {

    public enum ShareType {
        QQ, WX
    }

    public ShareType shareType = ShareType.QQ;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";
}

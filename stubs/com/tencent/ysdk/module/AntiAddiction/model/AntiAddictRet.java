/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.AntiAddiction.model;

/** 防沉迷指令：type 1、2 弹窗，3 打开网页；modal 1 表示关闭后须退出。 */
public class AntiAddictRet {

    public int type;
    public int modal;
    public String msg = "";
    public String title = "";
    public String content = "";
    public String url = "";
}

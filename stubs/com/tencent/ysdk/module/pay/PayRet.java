/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.pay;

/** 支付结果；payState 默认为未支付。 */
public class PayRet {

    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_UNPAID = 1;

    public int payState = PAYSTATE_UNPAID;
    public int payChannel;
    public String msg = "";
}

/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.bugly;

/** 崩溃上报回调；崩溃上报不在此替身中，没有通知。 */
public interface BuglyListener {
}

/*
 * Stand-in for the YSDK (the app store's sign-in, billing and anti-addiction SDK), which is not
 * rebuilt here; see README.md, "Stand-ins".
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** 分享截图：返回要分享的画面。 */
public interface IScreenImageCapturer {

    Bitmap caputureImage();
}

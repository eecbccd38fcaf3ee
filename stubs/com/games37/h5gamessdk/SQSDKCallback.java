/*
 * Stand-in for the 37 games SDK (that channel's sign-in and billing), which is not rebuilt here;
 * see README.md, "Stand-ins".
 */
package com.games37.h5gamessdk;

import android.os.Bundle;

public interface SQSDKCallback {

    void onSuccess(int code, Bundle bundle);

    void onFailure(int code, String msg);
}

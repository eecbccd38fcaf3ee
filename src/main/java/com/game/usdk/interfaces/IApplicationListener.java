/*
 * The contract a channel Application must meet to be loaded by GameUApplication: it needs a public
 * no-argument constructor, and attach is called before create.
 */
package com.game.usdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道 Application 代理：GameUApplication 把自己的生命周期转交给它。
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}

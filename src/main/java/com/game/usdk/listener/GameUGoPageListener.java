package com.game.usdk.listener;

/**
 * 渠道功能页面（performFeature）的回调；目前渠道不回调任何方法。
 */
public interface GameUGoPageListener {
}

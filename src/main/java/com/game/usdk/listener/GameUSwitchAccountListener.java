/*
 * Set through Platform.setSwitchAccountListener; MainActivity reacts by calling loginPlatform
 * again.
 */
package com.game.usdk.listener;

/**
 * 切换账号：渠道退出当前账号后回调，游戏应重新登录。
 */
public interface GameUSwitchAccountListener {

    void logoutSuccess();
}

/*
 * Reports the login outcome; success carries the user only after the server verified it.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUPlatformUser;

public interface GameULoginListener {

    void loginSuccess(GameUPlatformUser user);

    void loginFail(int code, String msg);
}

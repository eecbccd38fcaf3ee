/*
 * Test double that implements every game listener. Each callback appends a string to events, with
 * failures carrying their code, such as "payFail -1", and loginSuccess also keeps the user. heard
 * gives a Callable that reports whether a given event has been recorded yet.
 */
package com.game.usdk;

import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUPlatformUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A game's listeners that write down what they hear. */
public class Recorder implements GameUInitListener, GameULoginListener, GameULogoutListener,
        GameUPayListener, GameUExitListener, GameUSwitchAccountListener {

    /**
     * Kept in arrival order with duplicates included, so a test can check both sequence and count.
     */
    public final List<String> events = new ArrayList<String>();
    public GameUPlatformUser user;

    /** For TestSupport.waitFor: the event has been heard. */
    public Callable<Boolean> heard(final String event) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // contains matches the whole string, so a failure must be awaited together with
                // its code, for example "loginFail -1".
                return events.contains(event);
            }
        };
    }

    public void initSuccess() {
        events.add("initSuccess");
    }

    public void initFail(int code, String msg) {
        events.add("initFail " + code);
    }

    public void loginSuccess(GameUPlatformUser user) {
        this.user = user;
        events.add("loginSuccess");
    }

    public void loginFail(int code, String msg) {
        events.add("loginFail " + code);
    }

    /**
     * Serves both GameULogoutListener and GameUSwitchAccountListener, so either source records the
     * same "logoutSuccess" string.
     */
    public void logoutSuccess() {
        events.add("logoutSuccess");
    }

    public void logoutFail(int code, String msg) {
        events.add("logoutFail " + code);
    }

    public void paySuccess() {
        events.add("paySuccess");
    }

    public void payFail(int code, String msg) {
        events.add("payFail " + code);
    }

    public void exitSuccess() {
        events.add("exitSuccess");
    }
}

/*
 * Base for Tencent payment flows: the channel sets the listener and user, then calls pay with the
 * server's order payload.
 */
package com.game.usdk.platform.pay;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;

/**
 * 腾讯渠道支付基类。
 */
public abstract class BaseTencentPay {

    /**
     * Null until setPayListener is called; subclasses report final results through it.
     */
    protected GameUPayListener payListener;
    protected GameUPlatformUser platformUser;

    public void setPayListener(GameUPayListener payListener) {
        this.payListener = payListener;
    }

    public void setPlatformUser(GameUPlatformUser platformUser) {
        this.platformUser = platformUser;
    }

    /** payData：服务器下单返回的渠道支付参数。 */
    public abstract void pay(GameUOrder order, String payData);
}

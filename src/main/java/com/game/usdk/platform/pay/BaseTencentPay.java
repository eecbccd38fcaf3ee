package com.game.usdk.platform.pay;

import android.content.Context;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUPlatformUser;

/**
 * 腾讯渠道支付基类。
 */
public abstract class BaseTencentPay {

    protected Context context;
    protected GameUPayListener payListener;
    protected GameUPlatformUser platformUser;

    public BaseTencentPay(Context context) {
        this.context = context;
    }

    public void setPayListener(GameUPayListener payListener) {
        this.payListener = payListener;
    }

    public void setPlatformUser(GameUPlatformUser platformUser) {
        this.platformUser = platformUser;
    }

    /** payData：服务器下单返回的渠道支付参数。 */
    public abstract void pay(GameUOrder order, String payData);
}

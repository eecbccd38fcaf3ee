/*
 * Drives payment for the Tencent and 37 channels against a local SDKServer. launch resets the
 * settings with the chosen PLATFORM_CLASS, builds MainActivity and fetches the platform it
 * created. pay first gets an order answer from the server, and the platform then hands the
 * answer's pay data to its SDK. Results are read from Recorder events, ShadowLog lines and toasts.
 * For Tencent, a paid notice sent to YSDK's user listener leads to a server deduction and
 * paySuccess, and a repeated notice is refused.
 */
package com.game.usdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.Recorder;
import com.game.usdk.TestSupport;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.platform.pay.MidasPay;
import com.taldario.androidegret.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SDKServer;

/** Jobs 6 and 17: pay in both channels through the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Collects the callbacks the game receives; game.heard(...) serves as a condition for waitFor.
     */
    private final Recorder game = new Recorder();
    private MainActivity activity;
    private Platform platform;

    @Before
    public void setUp() throws Exception {
        // Granted before launch in every test, so MainActivity starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private void launch(String platformClass) throws Exception {
        // Each test picks its channel here, and reset also restarts the server.
        TestSupport.reset("PLATFORM_CLASS", platformClass);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        platform = GameUSDK.getInstance().getPlatform();
    }

    /**
     * The money is passed on as given. order(600) leads to a YSDK "recharge 1 60 " log, while
     * order(0) is refused by the server with payFail 2.
     */
    private static GameUOrder order(int money) {
        GameUOrder order = new GameUOrder();
        order.setCpOrderId("cp-1001");
        order.setProductName("60钻石");
        order.setMoney(money);
        return order;
    }

    /** The paid notification YSDK would send to the callback it was handed in recharge. */
    private static void ysdkReportsPaid() {
        PayRet paid = new PayRet();
        paid.payState = PayRet.PAYSTATE_PAYSUCC;
        // Channel 2 comes back as MidasPay.payChannel "2" after the payment succeeds.
        paid.payChannel = 2;
        ((YSDKCallBack) YSDKApi.userListener).OnPayNotify(paid);
    }

    @Test
    public void tencentPayGoesFromOrderToRechargeAndOnPaidToDeduct() throws Exception {
        launch(TencentPlatformSDK.class.getName());
        TestSupport.tencentLogin(activity, platform, game);
        platform.pay(activity, order(600), game);
        TestSupport.waitForLog("YSDK", "recharge 1 60 ");
        // Billing answered unpaid: nothing more happens.
        Thread.sleep(300);
        // Runs anything the server thread posted during the sleep, so a late paySuccess would have
        // surfaced.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.events.toString(), !game.events.contains("paySuccess"));
        // The login's payExtData went with the order and came back in its answer.
        assertEquals(1, TestSupport.logged("GameUSDK", "\"ext\":" + JSON.toJSONString(game.user.getPdata())));

        ysdkReportsPaid();
        TestSupport.waitFor(game.heard("paySuccess"));
        assertEquals("2", MidasPay.payChannel);
        // A successful payment reports one ADD_TO_CART and one PURCHASE action to GDT.
        assertEquals(1, TestSupport.logged("GDTAction", " ADD_TO_CART "));
        assertEquals(1, TestSupport.logged("GDTAction", " PURCHASE "));

        // The server deducts an order once only.
        ysdkReportsPaid();
        TestSupport.waitFor(game.heard("payFail 3"));
    }

    @Test
    public void tencentAnswerWithoutPayDataStopsAtTheLog() throws Exception {
        launch(TencentPlatformSDK.class.getName());
        TestSupport.tencentLogin(activity, platform, game);
        // The answer has no pay_data, so the error is logged and YSDK gets no recharge.
        platform.payPlatform(activity, order(600), "m1", "{\"moid\":\"m1\"}", game);
        assertEquals(1, TestSupport.logged("GameUSDK", "支付参数 [payData] 异常"));
        assertEquals(0, TestSupport.logged("YSDK", "recharge"));

        // An answer that is no JSON does not pay with the previous order's pay_data.
        JSONObject paid = new JSONObject();
        paid.put("pay_data", "{\"zone_id\":\"1\",\"save_value\":\"60\"}");
        platform.payPlatform(activity, order(600), "m2", paid.toJSONString(), game);
        // m2's answer recharges once. The "<html>" answer is not JSON, so it adds a second error
        // log and no second recharge.
        platform.payPlatform(activity, order(600), "m3", "<html>", game);
        assertEquals(2, TestSupport.logged("GameUSDK", "支付参数 [payData] 异常"));
        assertEquals(1, TestSupport.logged("YSDK", "recharge"));
    }

    @Test
    public void refusedOrderOrSilentServerIsAPayFail() throws Exception {
        launch(TencentPlatformSDK.class.getName());
        platform.pay(activity, order(0), game);
        // The server refuses a zero-money order, which the game hears as payFail 2.
        TestSupport.waitFor(game.heard("payFail 2"));
        // With the server gone no answer comes, and the game hears payFail -1. The finally block
        // restarts the server for later tests even if the wait fails.
        SDKServer.stop();
        try {
            platform.pay(activity, order(600), game);
            TestSupport.waitFor(game.heard("payFail -1"));
        } finally {
            TestSupport.reset();
        }
    }

    @Test
    public void sqPayHandsPaydataToTheSdk() throws Exception {
        launch(SQPlatformSDK.class.getName());
        platform.pay(activity, order(600), game);
        // The 37 channel logs sqSDKGamePay followed by the JSON body, which must carry the order's
        // cp_order_id.
        TestSupport.waitForLog("SQSDK", "sqSDKGamePay {");
        assertEquals(1, TestSupport.logged("SQSDK", "\"cp_order_id\":\"cp-1001\""));

        platform.payPlatform(activity, order(600), "m1", "{\"moid\":\"m1\"}", game);
        // For 37 the pay-data error shows as a toast, and the SDK pay count stays at one.
        assertEquals("支付参数 [payData] 异常", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TestSupport.logged("SQSDK", "sqSDKGamePay"));
    }
}

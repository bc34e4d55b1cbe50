package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.ChongZhiActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Recharge KuaiDian credit with WeChat Pay, Alipay or Huabei. */
public class RechargeTest extends AppTest {

    private ActivityController<ChongZhiActivity> screen;

    private ChongZhiActivity open() {
        loggedIn();
        screen = Robolectric.buildActivity(ChongZhiActivity.class).setup();
        return screen.get();
    }

    /** The screen stops listening for WeChat's answer. */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    private JsonObject rechargeOrder() {
        return Backend.store().list("recharges").get(0).getAsJsonObject();
    }

    @Test
    public void alipayRechargeMakesOrderAndEndsUnpaid() {
        ChongZhiActivity a = open();
        ((EditText) a.findViewById(R.id.chongzhi_jine)).setText("20");
        a.findViewById(R.id.alipayzhifu).performClick();
        a.findViewById(R.id.btn_chongzhi).performClick();
        waitFor(a::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("5", rechargeOrder().get("type").getAsString());
        assertEquals("20", rechargeOrder().get("money").getAsString());
    }

    @Test
    public void weChatRechargeSendsPayRequestAndUnpaidAnswerFails() {
        ChongZhiActivity a = open();
        ((EditText) a.findViewById(R.id.chongzhi_jine)).setText("15.5");
        a.findViewById(R.id.btn_chongzhi).performClick();
        waitFor(() -> a.findViewById(R.id.btn_chongzhi).isClickable());
        assertEquals("1", rechargeOrder().get("type").getAsString());
        WeChatStandIn.answer();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyOrZeroAmountAsksForAmount() {
        ChongZhiActivity a = open();
        EditText amount = a.findViewById(R.id.chongzhi_jine);
        amount.setText("0");
        assertEquals("", amount.getText().toString());
        a.findViewById(R.id.btn_chongzhi).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().list("recharges").size() == 0);
    }
}

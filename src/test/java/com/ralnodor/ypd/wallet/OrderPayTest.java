package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.AddOrder;
import com.ralnodor.ypd.Activity.OrderPay;
import com.ralnodor.ypd.Activity.PaySuccessActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Bean.XptBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;

/** Pay a purchase order (AddOrder, then OrderPay through WeChat Pay). */
public class OrderPayTest extends AppTest {

    private ActivityController<OrderPay> screen;

    /** The screen stops listening for WeChat's answer; the stand-in answers unpaid again. */
    @After
    public void close() {
        screen.pause().stop().destroy();
        WeChatStandIn.paid = false;
    }

    private OrderPay payOrder() {
        loggedIn();
        XptBean order = JsonUtil.parseJsonToBean(Backend.store().list("pt_orders").get(0).toString(), XptBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrder.class).putExtra("ptddbean", order);
        AddOrder add = Robolectric.buildActivity(AddOrder.class, intent).setup().get();
        assertEquals("实付款:58.00", ((TextView) add.findViewById(R.id.textprijg)).getText().toString());
        add.findViewById(R.id.order_add_submit).performClick();
        Intent pay = shadowOf(add).getNextStartedActivity();
        screen = Robolectric.buildActivity(OrderPay.class, pay).setup();
        OrderPay a = screen.get();
        assertEquals("订单号：PT20261217001", ((TextView) a.findViewById(R.id.textddh)).getText().toString());
        a.findViewById(R.id.order_add).performClick();
        waitFor(() -> a.findViewById(R.id.order_add).isClickable());
        assertTrue(Backend.requests.stream().anyMatch(r -> r.key.equals("controller=Pt_orderYz") && "PT20261217001".equals(r.get("orderId"))));
        return a;
    }

    @Test
    public void unpaidAnswerOffersToPayAgain() {
        OrderPay a = payOrder();
        WeChatStandIn.answer();
        assertEquals("重新支付", ((TextView) a.findViewById(R.id.order_add)).getText().toString());
    }

    @Test
    public void paidAnswerOpensPaySuccess() {
        OrderPay a = payOrder();
        WeChatStandIn.paid = true;
        WeChatStandIn.answer();
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

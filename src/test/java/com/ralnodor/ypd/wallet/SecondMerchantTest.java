package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Activity.AddOrder;
import com.ralnodor.ypd.Activity.AllRecords;
import com.ralnodor.ypd.Activity.CSCommodityActivity;
import com.ralnodor.ypd.Activity.OrderPay;
import com.ralnodor.ypd.Activity.QianBaoActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Bean.XptBean;
import com.ralnodor.ypd.Fragment.DdglOneFragment;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** A second merchant (market 101, no KuaiDian account) logs in and sees its own data, not shop 100's. */
@Config(qualifiers = "h2000dp")
public class SecondMerchantTest extends AppTest {

    @Test
    public void secondMerchantSeesOwnWalletRecordsOrdersGoodsAndPayment() {
        Intent next = logIn("13800000001", "123456");
        assertEquals(MainActivityHome.class.getName(), next.getComponent().getClassName());
        assertEquals("101", SpUtil.get("market_id", ""));

        // orders tab: the merchant's own order in progress
        SpUtil.put("time", "2026-12-17");
        ActivityController<MainActivityHome> home = Robolectric.buildActivity(MainActivityHome.class, next).setup();
        XRecyclerView orders = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                orders = page instanceof DdglOneFragment ? page.getView().findViewById(R.id.ddglonerecy) : orders;
            }
        }
        XRecyclerView list = orders;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals("#1", ((TextView) list.getChildAt(1).findViewById(R.id.bianhao)).getText().toString());
        home.pause().stop().destroy();

        // wallet: no KuaiDian account, so the app's "not opened" path
        QianBaoActivity wallet = Robolectric.buildActivity(QianBaoActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有开通快点账户，请先开通快点账户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) wallet.findViewById(R.id.webView)).getLastLoadedUrl());

        // records
        Intent all = new Intent(RuntimeEnvironment.getApplication(), AllRecords.class).putExtra("market_id", "101");
        AllRecords records = Robolectric.buildActivity(AllRecords.class, all).setup().get();
        ListView rows = records.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("共2单，+40.00", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textjine)).getText().toString());

        // goods
        CSCommodityActivity goods = Robolectric.buildActivity(CSCommodityActivity.class, new Intent().setClassName("com.ralnodor.ypd", CSCommodityActivity.class.getName())).setup().get();
        RecyclerView goodsList = goods.findViewById(R.id.recyclerView);
        waitFor(() -> {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (int i = 0; i < goodsList.getChildCount(); i++) {
                TextView name = goodsList.getChildAt(i).findViewById(R.id.commodity_name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            return names.equals(java.util.List.of("苹果"));
        });

        // payment of its own purchase order: the order check passes and WeChat Pay is asked
        XptBean order = JsonUtil.parseJsonToBean(Backend.store().find("pt_orders", "market_id", "101").toString(), XptBean.class);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddOrder.class).putExtra("ptddbean", order);
        AddOrder addOrder = Robolectric.buildActivity(AddOrder.class, add).setup().get();
        addOrder.findViewById(R.id.order_add_submit).performClick();
        ActivityController<OrderPay> pay = Robolectric.buildActivity(OrderPay.class, shadowOf(addOrder).getNextStartedActivity()).setup();
        pay.get().findViewById(R.id.order_add).performClick();
        waitFor(() -> pay.get().findViewById(R.id.order_add).isClickable());
        WeChatStandIn.answer();
        assertEquals("重新支付", ((TextView) pay.get().findViewById(R.id.order_add)).getText().toString());
        pay.pause().stop().destroy();
    }
}

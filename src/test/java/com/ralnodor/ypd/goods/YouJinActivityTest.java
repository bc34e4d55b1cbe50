/*
 * Tests the commission screen for one product, opened with the product's id and price. Stored
 * first- and second-level amounts are loaded into two fields, valid amounts are written to the
 * product record, and invalid ones are refused on the screen with a toast before any request is
 * sent.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ralnodor.ypd.Activity.YouJinActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class YouJinActivityTest extends AppTest {

    /**
     * setClassName gives the intent an explicit component for the screen before Robolectric builds
     * it and runs it through setup.
     */
    private YouJinActivity open(String id, String price) {
        loggedIn();
        Intent intent = new Intent().putExtra("id", id).putExtra("price", price);
        intent.setClassName("com.ralnodor.ypd", YouJinActivity.class.getName());
        return Robolectric.buildActivity(YouJinActivity.class, intent).setup().get();
    }

    /** The stored levels load, new ones are published to the product. */
    @Test
    public void setsTheTwoCommissionLevels() {
        YouJinActivity a = open("501", "2.00");
        EditText one = a.findViewById(R.id.ev_yijiyongjin);
        EditText two = a.findViewById(R.id.ev_erjiyongjin);
        waitFor(() -> "0.50".equals(one.getText().toString()) && "0.20".equals(two.getText().toString()));
        one.setText("1.5");
        two.setText("0.8");
        a.findViewById(R.id.btn_queding).performClick();
        waitFor(a::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The store keeps the values as typed, so "1.5" is not padded to two decimals.
        assertEquals("1.5", Backend.store().find("goods", "id", "501").get("one_distribution_cost").getAsString());
        assertEquals("0.8", Backend.store().find("goods", "id", "501").get("two_distribution_cost").getAsString());
    }

    /** Level 2 without level 1, above level 1, level 1 above the price: each its message, nothing sent. */
    @Test
    public void rejectsBadAmounts() {
        YouJinActivity a = open("502", "3.50");
        EditText one = a.findViewById(R.id.ev_yijiyongjin);
        EditText two = a.findViewById(R.id.ev_erjiyongjin);
        two.setText("1");
        a.findViewById(R.id.btn_queding).performClick();
        // Checks run in this order: level 1 present, level 1 not above the price, level 2 not
        // above level 1. Here level 1 is empty while level 2 is 1.
        assertEquals("请输入一级分销的金额！", ShadowToast.getTextOfLatestToast());
        one.setText("4");
        a.findViewById(R.id.btn_queding).performClick();
        // A level 1 of 4 exceeds the price of 3.50.
        assertEquals("分销的金额不能大于商品金额！", ShadowToast.getTextOfLatestToast());
        one.setText("0.5");
        a.findViewById(R.id.btn_queding).performClick();
        // Level 1 is now 0.5, within the price, but level 2 is still 1, which is above it.
        assertEquals("二级分销的金额不能大于一级分销！", ShadowToast.getTextOfLatestToast());
        // The stub backend recorded no distribution request for any of the three refused submits.
        assertEquals(0, Backend.requests.stream().filter(r -> r.key.equals("controller=market_goods_distribution")).count());
    }
}

/*
 * Exercises the merchant goods list: on-sale and warehouse tabs, keyword search, taking goods off
 * and putting them on sale, deleting one row and opening the product detail. After each action the
 * test checks both the rows on screen and the stub backend's goods rows. The helpers read only
 * laid-out RecyclerView children, so the tall screen qualifier keeps every row laid out.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.CSCommodityActivity;
import com.ralnodor.ypd.Activity.SupermarketDP;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.View.SlideShowView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Backend;

@Config(qualifiers = "h2000dp")
public class CSCommodityActivityTest extends AppTest {

    /** The product names the list shows, top to bottom. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.commodity_name);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Returns the first attached row whose name matches, or fails with the missing title.
     */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.commodity_name);
            if (name != null && title.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * find returns null once a product is deleted, so this is only for ids still in the store.
     */
    static String putaway(String id) {
        return Backend.store().find("goods", "id", id).get("is_putaway").getAsString();
    }

    /** On sale / warehouse, search, take off and put on sale, delete only that row, open the detail. */
    @Test
    public void managesTheGoodsList() {
        loggedIn();
        CSCommodityActivity a = CSAddCommodityActivityTest.start(CSCommodityActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // The first tab lists the three on-sale goods in the seeded order.
        waitFor(() -> titles(list).equals(List.of("矿泉水", "可乐", "苏打水")));

        ((EditText) a.findViewById(R.id.search_et_input)).setText("水");
        a.findViewById(R.id.textviewss).performClick();
        // The search keyword keeps only the names containing it.
        waitFor(() -> titles(list).equals(List.of("矿泉水", "苏打水")));

        // In the on-sale tab tv_offShelf moves the row out and stores is_putaway "1"; in the
        // warehouse tab the same button moves it back and stores "0".
        row(list, "矿泉水").findViewById(R.id.tv_offShelf).performClick();
        waitFor(() -> titles(list).equals(List.of("苏打水")));
        assertEquals("已下架", ShadowToast.getTextOfLatestToast());
        assertEquals("1", putaway("501"));

        a.findViewById(R.id.tv_selling).performClick();
        // Switching back to the on-sale tab lists 可乐 again, so the search filter no longer
        // applies.
        waitFor(() -> titles(list).equals(List.of("可乐", "苏打水")));
        row(list, "可乐").findViewById(R.id.tv_delete).performClick();
        // Deletion goes through a confirm dialog; btn_pos is its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> titles(list).equals(List.of("苏打水")));
        assertEquals(null, Backend.store().find("goods", "id", "502"));
        // Only product 502 was removed: three goods remain for market 100.
        assertEquals(3, Backend.store().where("goods", "market_id", "100").size());

        a.findViewById(R.id.tv_warehouse).performClick();
        // The warehouse now holds the product just taken off sale together with the seeded 薯片.
        waitFor(() -> titles(list).equals(List.of("矿泉水", "薯片")));
        row(list, "薯片").findViewById(R.id.tv_offShelf).performClick();
        waitFor(() -> titles(list).equals(List.of("矿泉水")));
        assertEquals("已上架", ShadowToast.getTextOfLatestToast());
        assertEquals("0", putaway("503"));

        row(list, "矿泉水").findViewById(R.id.relativeitme).performClick();
        // A row click opens the detail screen, passing the product id as product_id.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("501", detail.getStringExtra("product_id"));
        SupermarketDP dp = CSAddCommodityActivityTest.start(SupermarketDP.class, detail);
        waitFor(() -> "矿泉水".equals(((TextView) dp.findViewById(R.id.detial_product_name)).getText().toString()));
        // The detail shows the price with a ￥ prefix and two decimals.
        assertEquals("￥2.00", ((TextView) dp.findViewById(R.id.detial_product_price)).getText().toString());
        assertEquals("已售12件", ((TextView) dp.findViewById(R.id.detial_product_num)).getText().toString());
        SlideShowView pictures = dp.findViewById(R.id.chaoshilunboyi);
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The slideshow's first child is its ViewPager, with one page per product picture.
        assertEquals(2, ((ViewPager) pictures.getChildAt(0)).getAdapter().getCount());
    }
}

package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.OrderListActivity;
import com.ralnodor.ypd.Activity.RiderManagerActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Job 43: riders: approve an applicant, invite a nearby rider, terminate, a rider's orders. */
public class RiderManagerTest extends AppTest {

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String status(String rider) {
        for (com.google.gson.JsonElement e : Backend.store().list("market_riders")) {
            if (e.getAsJsonObject().get("riderid").getAsString().equals(rider)) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void approveInviteTerminateAndOrders() {
        loggedIn();
        RiderManagerActivity a = Robolectric.buildActivity(RiderManagerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recy_rider);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("张师傅", text(list, 0, R.id.tv_name));

        // a signed rider's orders
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals("501", orders.getStringExtra("riderId"));
        OrderListActivity o = Robolectric.buildActivity(OrderListActivity.class, orders).setup().get();
        waitFor(() -> "1".equals(((TextView) o.findViewById(R.id.textjd)).getText().toString()));
        RecyclerView orderList = o.findViewById(R.id.recycleview);
        assertEquals(2, orderList.getAdapter().getItemCount());

        // approve the applicant: the list reloads without it
        a.findViewById(R.id.tab_shenqing).performClick();
        waitFor(() -> list.getChildCount() == 1 && "同意入驻".equals(text(list, 0, R.id.tv_chankan)));
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        waitFor(() -> "1".equals(status("502")) && list.getChildCount() == 0);
        assertEquals("已同意入驻", ShadowToast.getTextOfLatestToast());

        // invite the nearby rider
        a.findViewById(R.id.tab_fujin).performClick();
        waitFor(() -> list.getChildCount() == 1 && "王师傅".equals(text(list, 0, R.id.tv_name)));
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        waitFor(() -> "3".equals(status("503")));
        waitFor(() -> "已邀请".equals(text(list, 0, R.id.tv_chankan)));

        // terminate the first signed rider
        a.findViewById(R.id.tab_zhudian).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_jieyue).getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_jieyue).performClick();
        waitFor(() -> "2".equals(status("501")));
        assertEquals("解约成功", ShadowToast.getTextOfLatestToast());
    }
}

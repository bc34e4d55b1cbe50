/*
 * Drives the rider manager screen across its tabs against the backend's riders and orders. The
 * signed tab lists riders and opens one rider's order counts. The applications tab approves an
 * applicant, and the nearby tab invites a rider. Back on the signed tab, one rider is terminated.
 * A rider's binding to the shop is read from its market_id, expected "100" after approval and ""
 * after termination.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.ralnodor.ypd.Activity.OrderListActivity;
import com.ralnodor.ypd.Activity.RiderManagerActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Riders: approve an applicant, invite a nearby rider, terminate, a rider's orders. */
public class RiderManagerTest extends AppTest {

    /**
     * Reads a view in a row currently laid out; rows are indexed as children, not adapter
     * positions.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Reads a rider's market_id from the riders collection.
     */
    private static String market(String rider) {
        return Backend.store().find("riders", "riderId", rider).get("market_id").getAsString();
    }

    @Test
    public void approveInviteTerminateAndOrders() {
        loggedIn();
        org.robolectric.android.controller.ActivityController<RiderManagerActivity> c = Robolectric.buildActivity(RiderManagerActivity.class, ShopTabs.open(R.id.tab_me, R.id.fl_shopinrider)).setup();
        RiderManagerActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.recy_rider);
        // Two signed riders are listed at first.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("张骑手", text(list, 0, R.id.tv_name));

        // a signed rider's orders: the stand-in counts today's by its clock, so both seed orders are made today's
        for (JsonObject order : Backend.store().where("orders", "qi_id", "r1")) {
            // Each of r1's orders gets the current time in yyyy-MM-dd HH:mm:ss form, and the
            // assertions expect this edit to reach the backend.
            order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        Intent orders = shadowOf(a).getNextStartedActivity();
        assertEquals("r1", orders.getStringExtra("riderId"));
        OrderListActivity o = Robolectric.buildActivity(OrderListActivity.class, orders).setup().get();
        // Both rewritten orders count, giving "2"; textyue is expected "1", so it is not a count
        // of today's orders.
        waitFor(() -> "2".equals(((TextView) o.findViewById(R.id.textjd)).getText().toString()));
        assertEquals("1", ((TextView) o.findViewById(R.id.textyue)).getText().toString());

        // approve the applicant: the list reloads without it
        a.findViewById(R.id.tab_shenqing).performClick();
        // One applicant is listed, showing its approve label.
        waitFor(() -> list.getChildCount() == 1 && "同意入驻".equals(text(list, 0, R.id.tv_chankan)));
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        // Approval binds r4 to market "100" and the reloaded list has no rows.
        waitFor(() -> "100".equals(market("r4")) && list.getChildCount() == 0);
        assertEquals("已同意入驻", ShadowToast.getTextOfLatestToast());

        // invite the nearby rider
        a.findViewById(R.id.tab_fujin).performClick();
        waitFor(() -> list.getChildCount() == 1 && "王骑手".equals(text(list, 0, R.id.tv_name)));
        list.getChildAt(0).findViewById(R.id.tv_chankan).performClick();
        // The button's label changes to "已邀请" in the same row.
        waitFor(() -> "已邀请".equals(text(list, 0, R.id.tv_chankan)));

        // terminate the first signed rider
        a.findViewById(R.id.tab_zhudian).performClick();
        // Three signed riders now: the two original ones plus the approved r4.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_jieyue).getVisibility());
        list.getChildAt(0).findViewById(R.id.tv_jieyue).performClick();
        // Termination clears r1's market_id to "" and shows its toast.
        waitFor(() -> "".equals(market("r1")) && "解约成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "已解约".equals(text(list, 0, R.id.tv_jieyue)));
        c.destroy();
    }
}

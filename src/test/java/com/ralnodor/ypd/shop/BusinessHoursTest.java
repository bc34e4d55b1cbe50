/*
 * Exercises the business-hours screen against the backend store's market_times. Each row's switch
 * posts a state change. A left swipe uncovers a delete button. Add or edit opens Tankuangactivity,
 * whose save button checks the picked range. The first test runs switch, delete, add, then edit in
 * that order, and each step relies on the store as the previous one left it: t1 deleted, t2
 * remaining at row 0. The second test seeds thirty slots and scrolls them to check that recycled
 * rows send no state request.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralnodor.ypd.Activity.Tankuangactivity;
import com.ralnodor.ypd.Activity.YingyeShijianActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;
import stubs.Backend;

/** Business hours list, add, edit, delete, switch a slot. */
public class BusinessHoursTest extends AppTest {

    /**
     * Reads a slot's state by id; the tests expect "1" for a slot left on and "0" after its switch
     * is turned off.
     */
    private String state(String id) {
        return Backend.store().find("market_times", "id", id).get("state").getAsString();
    }

    /**
     * Synthesises a drag from x=300 to x=100 at the row's vertical centre in 10 ms steps,
     * dispatched to the list so the rows' swipe handling sees it; a row at top 0 with height 120
     * gives y = 60.
     */
    private static void swipeLeft(View list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void listSwitchDeleteAndAddSlots() {
        loggedIn();
        org.robolectric.android.controller.ActivityController<YingyeShijianActivity> c = Robolectric.buildActivity(YingyeShijianActivity.class, ShopTabs.open(R.id.tab_shop, R.id.yysjlin)).setup();
        YingyeShijianActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.yiyeshijianrecy);
        // Two seeded slots, t1 and t2, must be bound before any row is touched.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

        // the switch tapped turns off its own slot only
        list.getChildAt(1).findViewById(R.id.sb_default).performClick();
        // Row index 1 is bound to t2; t1 staying "1" shows the tap changed only its own slot.
        waitFor(() -> "0".equals(state("t2")));
        assertEquals("1", state("t1"));

        // swipe the first row, tap its delete button
        swipeLeft(list, list.getChildAt(0));
        View delete = list.getChildAt(0).findViewById(R.id.tv_deletesj);
        // The delete button only counts as uncovered if it is visible after the swipe, so this is
        // checked before the click.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitFor(() -> Backend.store().find("market_times", "id", "t1") == null);

        // add a slot: 09:30-11:00; an end before the start is refused
        a.findViewById(R.id.relative_add).performClick();
        // The add button starts the dialog as an activity, so its intent is taken from the shadow
        // and built by hand.
        Intent add = shadowOf(a).getNextStartedActivity();
        Tankuangactivity dialog = Robolectric.buildActivity(Tankuangactivity.class, add).setup().get();
        ((NumberPickerView) dialog.findViewById(R.id.kpickers)).setValue(9);
        dialog.findViewById(R.id.baochunann).performClick();
        // With only the start hour set to 9, saving is expected to be refused with this toast and
        // the dialog kept open.
        assertEquals("时间错误", ShadowToast.getTextOfLatestToast());
        ((NumberPickerView) dialog.findViewById(R.id.kpickerf)).setValue(30);
        ((NumberPickerView) dialog.findViewById(R.id.jpickers)).setValue(11);
        // Start 09:30 and end 11 now form a valid range, so this save is expected to succeed.
        dialog.findViewById(R.id.baochunann).performClick();
        // Back to two rows: t2 plus the new slot.
        waitFor(() -> dialog.isFinishing() && list.getChildCount() == 2);
        // The new slot is appended second in the store, with its hour zero-padded to "09:30".
        assertEquals("09:30", Backend.store().list("market_times").get(1).getAsJsonObject().get("time_open").getAsString());

        // edit the remaining slot from its row
        list.getChildAt(0).findViewById(R.id.djre).performClick();
        // With t1 deleted, row 0 is t2, which is why t2's time_over is awaited below.
        Tankuangactivity edit = Robolectric.buildActivity(Tankuangactivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((NumberPickerView) edit.findViewById(R.id.jpickers)).setValue(23);
        edit.findViewById(R.id.baochunann).performClick();
        waitFor(() -> "23:00".equals(Backend.store().find("market_times", "id", "t2").get("time_over").getAsString()));
        c.destroy();
    }
    /** A recycled row must not fire its old slot's switch while it is bound to another slot. */
    @Test
    public void scrollingSwitchesNoSlot() throws InterruptedException {
        loggedIn();
        // Thirty rows: time_open cycles "00:00" to "09:00" from i % 10, and state alternates, so
        // recycled rows meet both switch states; for example, i = 13 gives "03:00" with state "1".
        for (int i = 0; i < 30; i++) {
            com.google.gson.JsonObject row = new com.google.gson.JsonObject();
            row.addProperty("market_id", "100");
            row.addProperty("time_open", "0" + (i % 10) + ":00");
            row.addProperty("time_over", "23:00");
            row.addProperty("state", String.valueOf(i % 2));
            Backend.store().add("market_times", row);
        }
        org.robolectric.android.controller.ActivityController<YingyeShijianActivity> c = Robolectric.buildActivity(YingyeShijianActivity.class, ShopTabs.open(R.id.tab_shop, R.id.yysjlin)).setup();
        YingyeShijianActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.yiyeshijianrecy);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Eight scrolls of 400 px (i = 0, 4 … 28), idling the looper after each so rows are
        // rebound.
        for (int i = 0; i < 32; i += 4) {
            list.scrollBy(0, 400);
            shadowOf(a.getMainLooper()).idle();
        }
        // Leaves time for any request sent off the main thread to be recorded before
        // Backend.requests is scanned.
        Thread.sleep(500);
        for (Backend.Req r : Backend.requests) {
            assertEquals(false, r.key.equals("MarketTimeController/state"));
        }
        c.destroy();
    }
}

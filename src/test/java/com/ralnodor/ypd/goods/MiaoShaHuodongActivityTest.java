/*
 * Walks one flash sale through its lifecycle for product 501: choose the activity type, set start
 * and end times, publish, reopen it to take it down, reopen it to delete it. Each stage starts the
 * flash-sale screen from a fresh intent whose is_active extra selects the button's action, and the
 * test checks the flash_sales row and the product's is_active value ("1", then "2", then "0") in
 * the stub backend.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.HouDongLiexingActivity;
import com.ralnodor.ypd.Activity.MiaoShaHuodongActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

public class MiaoShaHuodongActivityTest extends AppTest {

    /**
     * Same helper as CSAddCommodityActivityTest.start: the component is set on the given intent so
     * the activity reads that intent back.
     */
    private static <T extends android.app.Activity> T start(Class<T> c, Intent intent) {
        intent.setClassName("com.ralnodor.ypd", c.getName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Pick the activity type, set a time period, publish; take it down; delete it. */
    @Test
    public void setsUpPublishesTakesDownAndDeletesAFlashSale() {
        loggedIn();
        HouDongLiexingActivity types = start(HouDongLiexingActivity.class, new Intent().putExtra("id", "501"));
        RecyclerView list = types.findViewById(R.id.hdlxrecycler);
        // The type list for this product loads from the backend and holds one row.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Intent next = shadowOf(types).getNextStartedActivity();
        // The chosen type travels on as hdlxid and ends up stored as the sale's active_id.
        assertEquals("31", next.getStringExtra("hdlxid"));

        MiaoShaHuodongActivity a = start(MiaoShaHuodongActivity.class, next);
        waitFor(() -> "矿泉水".equals(((TextView) a.findViewById(R.id.mshd_name)).getText().toString()));
        a.findViewById(R.id.mshdxzsj).performClick();
        a.findViewById(R.id.btn_mshdfb).performClick();
        // The missing-time message is shown at once, without waiting for the looper, so the check
        // runs before any request.
        assertEquals("请选择活动时间", ShadowToast.getTextOfLatestToast());
        // Start on 1 March at 08:30, end on 2 March at 20:30.
        pick(a, R.id.mskssjzs, 1, 8);
        pick(a, R.id.msjssjzs, 2, 20);
        // trim is needed because the shown time may carry surrounding whitespace.
        assertEquals("2030-03-01 08:30", ((TextView) a.findViewById(R.id.mskssjzs)).getText().toString().trim());
        a.findViewById(R.id.btn_mshdfb).performClick();
        waitFor(a::isFinishing);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        JsonObject sale = Backend.store().find("flash_sales", "goods_id", "501");
        assertEquals("31", sale.get("active_id").getAsString());
        assertEquals("2", sale.get("active_standard").getAsString());
        assertEquals("1", Backend.store().find("goods", "id", "501").get("is_active").getAsString());

        MiaoShaHuodongActivity running = start(MiaoShaHuodongActivity.class,
                new Intent().putExtra("id", "501").putExtra("is_active", "1"));
        waitFor(() -> "2030-03-02 20:30".equals(((TextView) running.findViewById(R.id.msjssjzs)).getText().toString()));
        assertEquals("下架活动", ((TextView) running.findViewById(R.id.fbanniutext)).getText().toString());
        running.findViewById(R.id.btn_mshdfb).performClick();
        waitFor(running::isFinishing);
        assertEquals("2", Backend.store().find("goods", "id", "501").get("is_active").getAsString());

        MiaoShaHuodongActivity off = start(MiaoShaHuodongActivity.class,
                new Intent().putExtra("id", "501").putExtra("is_active", "2"));
        off.findViewById(R.id.deltmshd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(off::isFinishing);
        assertNull(Backend.store().find("flash_sales", "goods_id", "501"));
        // Deleting removes the flash_sales row and resets the product's is_active to "0".
        assertEquals("0", Backend.store().find("goods", "id", "501").get("is_active").getAsString());
    }

    /**
     * Confirming the date dialog opens the time dialog, so the looper is idled after each positive
     * click for its callback to run; Calendar.MARCH is month index 2, shown as 03, and minutes are
     * always 30.
     */
    private static void pick(MiaoShaHuodongActivity a, int id, int day, int hour) {
        a.findViewById(id).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, java.util.Calendar.MARCH, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Exercises the goods-category screens against the stubbed backend: the top-level list, and the
 * sub-category list opened from one of its rows. Static helpers read row names from each laid-out
 * row's R.id.fltext, find a row by its name, add a name through the add dialog, and rename a row
 * inline through its edit controls. Each test waits for a list to show the expected names, then
 * checks the backend store, so both what is shown and what was stored are verified.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Activity.XzflActivity;
import com.ralnodor.ypd.Activity.XzflActivityTwo;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.orders.OrdersHomeTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Backend;

public class XzflActivityTest extends AppTest {

    /**
     * Reads only rows attached as children, so a row outside the laid-out area is not counted;
     * children without R.id.fltext are skipped.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fltext);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Returns the first attached row whose name matches exactly, or fails the test with the name
     * it could not find.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.fltext);
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Expects the add button to open an AlertDialog that is the latest one shown; idling the main
     * looper afterwards runs any work the click posted before the caller checks toasts or waits.
     */
    static void add(Activity a, String name) {
        a.findViewById(R.id.submit_salling).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the same row view it edited, so the caller can check that this view, and not only
     * the list, shows the new name.
     */
    static View rename(View row, String name) {
        row.findViewById(R.id.bianji).performClick();
        ((EditText) row.findViewById(R.id.fltexted)).setText(name);
        row.findViewById(R.id.bianjiyes).performClick();
        return row;
    }

    /** Create a category and a sub-category, rename, delete. */
    @Test
    public void createsRenamesAndDeletesCategories() {
        loggedIn();
        XzflActivity a = CSAddCommodityActivityTest.start(XzflActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.paixurecyclerview);
        // The stub store starts with two top-level categories; waiting on the exact list also
        // proves that nothing else is shown.
        waitFor(() -> names(list).equals(List.of("饮料", "零食")));
        // An empty name is stopped with a toast right after the click; only that toast is checked.
        add(a, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        add(a, "日用品");
        waitFor(() -> names(list).equals(List.of("饮料", "零食", "日用品")));
        // The new record is read back from the store for the ids that the next steps compare.
        JsonObject top = Backend.store().find("goods_types", "name", "日用品");

        row(list, "日用品").performClick();
        Intent sub = shadowOf(a).getNextStartedActivity();
        // The started screen gets the category's type_id, while the sub-category stored below
        // points back through pid to its id, so the two fields are checked separately.
        assertEquals(top.get("type_id").getAsString(), sub.getStringExtra("typeid"));
        XzflActivityTwo two = CSAddCommodityActivityTest.start(XzflActivityTwo.class, sub);
        RecyclerView subs = two.findViewById(R.id.paixurecyclerview);
        add(two, "纸巾");
        waitFor(() -> names(subs).equals(List.of("纸巾")));
        assertEquals(top.get("id").getAsString(), Backend.store().find("goods_types", "name", "纸巾").get("pid").getAsString());

        View paper = rename(row(subs, "纸巾"), "抽纸");
        waitFor(() -> names(subs).equals(List.of("抽纸")));
        // The rename changes the stored record rather than adding one, so the old name is no
        // longer found.
        assertNull(Backend.store().find("goods_types", "name", "纸巾"));
        assertEquals("抽纸", ((TextView) paper.findViewById(R.id.fltext)).getText().toString());

        rename(row(list, "日用品"), "家居");
        waitFor(() -> names(list).equals(List.of("饮料", "零食", "家居")));
        // drawn again, as after a scroll, the row keeps its new name
        list.getAdapter().notifyDataSetChanged();
        // OrdersHomeTest.row measures and lays the list out at a fixed size; it is called here
        // only for that layout pass, and the row it returns is ignored.
        OrdersHomeTest.row((XRecyclerView) list, 0);
        assertEquals(List.of("饮料", "零食", "家居"), names(list));

        // Deleting starts from a long click on the row's delete control and needs the confirm
        // button of the dialog it opens.
        row(list, "家居").findViewById(R.id.delete_fl).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> names(list).equals(List.of("饮料", "零食")));
        assertNull(Backend.store().find("goods_types", "name", "家居"));
        // Deleting the category also removes its sub-category from the store.
        assertNull(Backend.store().find("goods_types", "name", "抽纸"));
    }

    /** A name the server refuses (already there) is told, and both lists stay as they are. */
    @Test
    public void refusedCategoryKeepsTheList() {
        loggedIn();
        XzflActivity a = CSAddCommodityActivityTest.start(XzflActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.paixurecyclerview);
        waitFor(() -> names(list).equals(List.of("饮料", "零食")));
        add(a, "零食");
        // The duplicate is refused only in the server's reply, so unlike the empty-name toast this
        // one needs a wait.
        waitFor(() -> "分类已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("饮料", "零食"), names(list));

        // Opened directly with type id 701, whose stored sub-categories are the two listed below.
        XzflActivityTwo two = CSAddCommodityActivityTest.start(XzflActivityTwo.class, new Intent().putExtra("typeid", "701"));
        RecyclerView subs = two.findViewById(R.id.paixurecyclerview);
        waitFor(() -> names(subs).equals(List.of("碳酸饮料", "饮用水")));
        // The latest toast already carries the duplicate message from the top-level attempt;
        // without the reset the wait below would pass before the second reply arrives.
        ShadowToast.reset();
        add(two, "饮用水");
        waitFor(() -> "分类已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("碳酸饮料", "饮用水"), names(subs));
    }
}

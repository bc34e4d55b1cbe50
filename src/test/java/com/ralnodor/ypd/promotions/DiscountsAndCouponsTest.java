/*
 * Robolectric tests cover four promotion screens by one path. Each loads the list through
 * tv_warehouse and opens the publish screen from the list's started intent. It fills fields and
 * pickers, publishes, and hands the result back with returnResult. Then it ends one row through
 * its confirm dialog and checks which rows stay. Rows are found by text inside a shown child of a
 * RecyclerView, so checks rest on what is displayed. Edits made to the Backend store between pulls
 * show that a later pull reloads, and one test swaps a Backend route for a single failing pull.
 */
package com.ralnodor.ypd.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.DaZheActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Activity.JinDianLingQuanActivity;
import com.ralnodor.ypd.Activity.ManJianHuoDongActivity;
import com.ralnodor.ypd.Activity.ManZengHuoDongActivity;
import com.ralnodor.ypd.orders.OrdersHomeTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.Backend;

/** Promotions: full-reduction, full-gift, discount and coupons, each listed, published and ended. */
@Config(qualifiers = "h2000dp")
public class DiscountsAndCouponsTest extends AppTest {

    /** Starts a screen by the intent its caller sends. */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume before get returns it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        // The default intent only names the class and carries no extras.
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The shown row of a list holding the text, or null. */
    static View row(Activity a, int list, String text) {
        // Only child views are searched, so a row not laid out on screen is not found; the h2000dp
        // qualifier gives a tall screen with more rows shown. The first match in child order is
        // returned, and matching is by substring, so "可乐" also finds "可乐 大瓶".
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (has(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first over the view tree: a TextView, EditText included, matches on a substring of its
     * text, a ViewGroup matches if any child does, and any other view does not match.
     */
    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The condition already holds, so each click is followed by one waitFor pass with nothing
        // to wait for.
        waitFor(() -> true);
    }

    /** Picks a date (a year ahead when later) in the date dialog, and the time when one follows. */
    static void pickDate(Activity a, int id, boolean later) {
        // The click must open a DatePickerDialog; the cast fails on any other dialog.
        click(a, id);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (later) {
            Calendar c = Calendar.getInstance();
            // Only the year moves, with today's month and day kept, so later gives a date one year
            // ahead.
            d.updateDate(c.get(Calendar.YEAR) + 1, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        // Calling onClick with BUTTON_POSITIVE takes the dialog's OK path and sets the date.
        d.onClick(d, DialogInterface.BUTTON_POSITIVE);
        // If no time dialog followed, the latest dialog is still the date dialog and the
        // instanceof check skips it.
        Dialog next = ShadowDialog.getLatestDialog();
        if (next instanceof TimePickerDialog) {
            ((TimePickerDialog) next).onClick(next, DialogInterface.BUTTON_POSITIVE);
        }
    }

    static void confirmDialog() {
        // Uses only the latest dialog, which must contain btn_pos.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void returnResult(Activity from, Activity to) {
        // Requires that `to` started an activity for result and that `from` set its result; the
        // consumed started intent is the request being answered.
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Pulls a list with no network, which says so; the network is back after. */
    static void pullOffline(Activity a, int list) {
        // The old network info is kept and put back afterwards, so the rest of the test is online;
        // in between getActiveNetworkInfo returns null.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OrdersHomeTest.pull(a.findViewById(list));
        assertEquals("网络连接失败！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    static Intent next(Activity a) {
        // Peeks without consuming, so the started intent stays queued for a later read.
        return shadowOf(a).peekNextStartedActivity();
    }

    @Test
    public void fullReductionListPublishEnd() {
        loggedIn();
        ManJianHuoDongActivity list = start(ManJianHuoDongActivity.class);
        click(list, R.id.tv_warehouse);
        // Both rows must show before the test goes on; "满20减2" must not be among the shown rows.
        waitFor(() -> row(list, R.id.budanrecyler, "满30减5") != null && row(list, R.id.budanrecyler, "满50减8，满100减20") != null);
        assertNull(row(list, R.id.budanrecyler, "满20减2"));

        click(list, R.id.bdre);
        Activity publish = start(com.ralnodor.ypd.Activity.FaBuManJianHuodongActivity.class, next(list));
        pickDate(publish, R.id.mskssjzs, false);
        pickDate(publish, R.id.msjssjzs, false);
        // The tier container starts with one row, the one filled with 40 and 6.
        ViewGroup tiers = publish.findViewById(R.id.mjlnlay);
        ((EditText) tiers.getChildAt(0).findViewById(R.id.manone)).setText("40");
        ((EditText) tiers.getChildAt(0).findViewById(R.id.jianone)).setText("6");
        // Four clicks bring it to five rows, the limit, and the fifth click is refused with the
        // toast.
        for (int i = 0; i < 5; i++) {
            click(publish, R.id.xzmjit);
        }
        assertEquals("只能添加5条哦！", ShadowToast.getTextOfLatestToast());
        // Deletes at indexes 4, 3 and 2, from the end so the indexes still to delete stay valid,
        // leaving 2 rows.
        for (int i = 4; i > 1; i--) {
            tiers.getChildAt(i).findViewById(R.id.delete_manjian).performClick();
        }
        assertEquals(2, tiers.getChildCount());
        ((EditText) tiers.getChildAt(1).findViewById(R.id.manone)).setText("80");
        // The second tier has "80" but no reduction amount, so publishing is refused.
        click(publish, R.id.btn_budan);
        assertEquals("请添加满减活动", ShadowToast.getTextOfLatestToast());
        ((EditText) tiers.getChildAt(1).findViewById(R.id.jianone)).setText("15");
        click(publish, R.id.btn_budan);
        // running ones exist in these dates: the server asks, the user confirms
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();
        waitFor(publish::isFinishing);
        assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
        returnResult(publish, list);
        // The new row joins both tiers with "，": 40 off 6 and 80 off 15.
        waitFor(() -> row(list, R.id.budanrecyler, "满40减6，满80减15") != null);

        // Ending "满30减5" marks record 601 "ended" in the store, and the other two rows stay.
        row(list, R.id.budanrecyler, "满30减5").findViewById(R.id.jieshuhuodong).performClick();
        confirmDialog();
        waitFor(() -> row(list, R.id.budanrecyler, "满30减5") == null);
        assertNotNull(row(list, R.id.budanrecyler, "满50减8，满100减20"));
        assertNotNull(row(list, R.id.budanrecyler, "满40减6，满80减15"));
        assertTrue(Backend.store().find("manjian", "id", "601").has("ended"));

        // a pull with no network, then one back online, loads the list again
        pullOffline(list, R.id.budanrecyler);
        // Marking 602 ended in the store shows only after the next online pull, which drops its
        // row.
        Backend.store().find("manjian", "id", "602").addProperty("ended", "1");
        OrdersHomeTest.pull(list.findViewById(R.id.budanrecyler));
        waitFor(() -> row(list, R.id.budanrecyler, "满50减8，满100减20") == null);
    }

    @Test
    public void fullGiftListPublishDetailEnd() {
        loggedIn();
        ManZengHuoDongActivity list = start(ManZengHuoDongActivity.class);
        click(list, R.id.tv_warehouse);
        waitFor(() -> row(list, R.id.budanrecyler, "满39送可乐") != null);

        click(list, R.id.bdre);
        Activity publish = start(com.ralnodor.ypd.Activity.FaBuManZhengHuodongActivity.class, next(list));
        ((EditText) publish.findViewById(R.id.et_name)).setText("满50送水");
        pickDate(publish, R.id.mskssjzs, false);
        // The end date is set a year ahead with later set to true.
        pickDate(publish, R.id.msjssjzs, true);
        ((EditText) publish.findViewById(R.id.mansong)).setText("50");
        click(publish, R.id.tjzsspimg);
        Intent pick = next(publish);
        // The gift picker is opened with "pdx" set to "1".
        assertEquals("1", pick.getStringExtra("pdx"));
        Activity picker = start(com.ralnodor.ypd.Activity.MzHdspxzActivity.class, pick);
        waitFor(() -> row(picker, R.id.mzrecycler, "矿泉水") != null);
        row(picker, R.id.mzrecycler, "矿泉水").performClick();
        // Clicking a goods row opens the number dialog, where 2 is chosen.
        Dialog np = ShadowDialog.getLatestDialog();
        ((NumberPicker) np.findViewById(R.id.np_num)).setValue(2);
        np.findViewById(R.id.np_confirm).performClick();
        // The picker finishes within the confirm click, with no wait.
        assertTrue(picker.isFinishing());
        returnResult(picker, publish);
        click(publish, R.id.btn_budan);
        waitFor(publish::isFinishing);
        returnResult(publish, list);
        waitFor(() -> row(list, R.id.budanrecyler, "满50送水") != null);

        row(list, R.id.budanrecyler, "满50送水").findViewById(R.id.hdckxq).performClick();
        Activity detail = start(com.ralnodor.ypd.Activity.ManZhengChaKAnXiangQingActivity.class, next(list));
        assertEquals("活动名称：满50送水", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("赠送类型：下单满50元赠送", ((TextView) detail.findViewById(R.id.zslx)).getText().toString());
        // The detail lists the gift with the count 2 chosen in the picker.
        assertTrue(has(detail.findViewById(R.id.tjsplinearlayout), "矿泉水:2"));

        // the last row ends
        row(list, R.id.budanrecyler, "满50送水").findViewById(R.id.jieshuhuodong).performClick();
        // Only the new row goes; the other row, "满39送可乐", stays.
        confirmDialog();
        waitFor(() -> row(list, R.id.budanrecyler, "满50送水") == null);
        assertNotNull(row(list, R.id.budanrecyler, "满39送可乐"));
    }

    @Test
    public void discountListPublishEnd() {
        loggedIn();
        DaZheActivity list = start(DaZheActivity.class);
        click(list, R.id.tv_warehouse);
        waitFor(() -> row(list, R.id.budanrecyler, "折扣商品：薯片") != null);

        click(list, R.id.bdre);
        Activity publish = start(com.ralnodor.ypd.Activity.FaBuZheKouActivity.class, next(list));
        pickDate(publish, R.id.ll_mskssjzs, false);
        pickDate(publish, R.id.ll_msjssjzs, true);
        click(publish, R.id.ll_goodschose);
        Activity shop = start(com.ralnodor.ypd.Activity.ShopActivity.class, next(publish));
        waitFor(() -> row(shop, R.id.shop_recyclerview, "可乐") != null);
        // a reply without goods fails the pull and keeps the list; the next pull loads it again
        Backend.Route goodsList = Backend.routeOf("HcMarketDiscountController/goodsList");
        // An empty JSON object in place of the goods reply makes the pull fail with the
        // server-connection toast.
        Backend.route("HcMarketDiscountController/goodsList", req -> Backend.ok(new JsonObject()));
        try {
            OrdersHomeTest.pull(shop.findViewById(R.id.shop_recyclerview));
            waitFor(() -> "连接服务器失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.route("HcMarketDiscountController/goodsList", goodsList);
        }
        OrdersHomeTest.row(shop.findViewById(R.id.shop_recyclerview), 0);
        // The failed pull kept the rows loaded before it, so "可乐" is still shown.
        assertNotNull(row(shop, R.id.shop_recyclerview, "可乐"));
        // Renaming goods 502 in the store shows only after the next pull.
        Backend.store().find("goods", "id", "502").addProperty("title", "可乐 大瓶");
        OrdersHomeTest.pull(shop.findViewById(R.id.shop_recyclerview));
        waitFor(() -> row(shop, R.id.shop_recyclerview, "可乐 大瓶") != null);
        // "可乐" matches the renamed "可乐 大瓶" row by substring; the shop screen sets result code 2 on
        // the pick.
        row(shop, R.id.shop_recyclerview, "可乐").performClick();
        assertEquals(2, shadowOf(shop).getResultCode());
        returnResult(shop, publish);
        ((EditText) publish.findViewById(R.id.ev_zhekou)).setText("85");
        click(publish, R.id.ll_goods_xiangou);
        // The purchase-limit dialog is set to 3.
        Dialog np = ShadowDialog.getLatestDialog();
        ((NumberPicker) np.findViewById(R.id.np_num)).setValue(3);
        np.findViewById(R.id.np_confirm).performClick();
        click(publish, R.id.btn_baocun);
        waitFor(publish::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // Reads the first add request sent; the typed "85" reaches the server as "8.5", the limit
        // 3 as "3", and goods_id is the picked 502.
        Backend.Req sent = Backend.requests.stream().filter(r -> r.key.equals("HcMarketDiscountController/add")).findFirst().get();
        assertEquals("502", sent.get("goods_id"));
        assertEquals("3.50", sent.get("price"));
        assertEquals("3", sent.get("purchasing_num"));
        assertEquals("8.5", sent.get("discount"));
        returnResult(publish, list);
        waitFor(() -> row(list, R.id.budanrecyler, "折扣商品：可乐") != null);

        // Ending the "薯片" discount leaves only the new "可乐" one.
        row(list, R.id.budanrecyler, "折扣商品：薯片").findViewById(R.id.jieshuhuodong).performClick();
        confirmDialog();
        waitFor(() -> row(list, R.id.budanrecyler, "折扣商品：薯片") == null);
        assertNotNull(row(list, R.id.budanrecyler, "折扣商品：可乐"));
    }

    @Test
    public void couponListPublishDetailEnd() {
        loggedIn();
        JinDianLingQuanActivity list = start(JinDianLingQuanActivity.class);
        click(list, R.id.tv_warehouse);
        waitFor(() -> row(list, R.id.budanrecyler, "进店领5元") != null);

        click(list, R.id.bdre);
        Activity publish = start(com.ralnodor.ypd.Activity.FaBuJinDianLingQuanActivity.class, next(list));
        ((EditText) publish.findViewById(R.id.et_name)).setText("满50减10");
        pickDate(publish, R.id.mskssjzs, false);
        pickDate(publish, R.id.msjssjzs, true);
        ((EditText) publish.findViewById(R.id.mzjeetdtext)).setText("10");
        ((EditText) publish.findViewById(R.id.xiaofeiedtext)).setText("10");
        ((EditText) publish.findViewById(R.id.zsledtext)).setText("100");
        ((EditText) publish.findViewById(R.id.overnum)).setText("7");
        click(publish, R.id.btn_budan);
        // A spend of 10 equal to the face value of 10 is refused: the spend must be greater.
        assertEquals("满送金额需大于面值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.xiaofeiedtext)).setText("50");
        // With a spend of 50 the publish goes through.
        click(publish, R.id.btn_budan);
        waitFor(publish::isFinishing);
        returnResult(publish, list);
        waitFor(() -> row(list, R.id.budanrecyler, "满50减10") != null);

        row(list, R.id.budanrecyler, "满50减10").findViewById(R.id.hdckxq).performClick();
        Activity detail = start(com.ralnodor.ypd.Activity.YouHuiQuanChaKAnXiangQingActivity.class, next(list));
        // The detail shows the face value of 10 and the spend of 50 that were typed.
        assertEquals("面值金额：10元", ((TextView) detail.findViewById(R.id.mzjexq)).getText().toString());
        assertEquals("满：50元（使用）", ((TextView) detail.findViewById(R.id.msjexq)).getText().toString());

        // the last row ends
        row(list, R.id.budanrecyler, "满50减10").findViewById(R.id.jieshuhuodong).performClick();
        confirmDialog();
        // Only the new coupon row goes; "进店领5元" stays.
        waitFor(() -> row(list, R.id.budanrecyler, "满50减10") == null);
        assertNotNull(row(list, R.id.budanrecyler, "进店领5元"));

        // a pull with no network, then one back online, loads the list again
        pullOffline(list, R.id.budanrecyler);
        // The renamed coupon 631 shows only after the online pull that follows.
        Backend.store().find("coupons", "id", "631").addProperty("title", "进店领6元");
        OrdersHomeTest.pull(list.findViewById(R.id.budanrecyler));
        waitFor(() -> row(list, R.id.budanrecyler, "进店领6元") != null);
    }
}

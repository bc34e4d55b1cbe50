/*
 * Opens the home activity on the shop tab and checks its fragment against market "100". It checks
 * the title and today's order count, and the hint shown when no business hours exist. The
 * open/closed toggle and the own-delivery switch must be written back to the markets record.
 * Finally every shortcut must start its expected activity, and that activity must resolve through
 * the package manager. Market times are removed and an order dated now is added before the
 * activity starts, so the counts and hint reflect that seed.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.*;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.Backend;

/** The shop tab: header, open/close, own delivery, no-hours hint, every shortcut. */
public class ShopDashboardTest extends AppTest {

    /**
     * Reads one field of market "100" as a string.
     */
    private static String market(String field) {
        return Backend.store().find("markets", "market_id", "100").get(field).getAsString();
    }

    @Test
    public void dashboardSwitchesAndShortcuts() {
        loggedIn();
        // With no business hours left, the tab is expected to show the "请添加营业时间" hint on load.
        Backend.store().remove("market_times", "market_id", "100");
        // A new order dated now ensures today's count is at least 1.
        JsonObject order = new JsonObject();
        order.addProperty("market_id", "100");
        order.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Backend.store().add("orders", order);
        // The expected count is the number of market "100" orders whose add_time starts with the
        // added order's date, its first 10 characters (yyyy-MM-dd); orders with no add_time are
        // skipped.
        long today = Backend.store().where("orders", "market_id", "100").stream()
                .filter(o -> o.has("add_time") && o.get("add_time").getAsString().startsWith(order.get("add_time").getAsString().substring(0, 10))).count();

        ActivityController<MainActivityHome> c = Robolectric.buildActivity(MainActivityHome.class).setup();
        MainActivityHome main = c.get();
        main.findViewById(R.id.tab_shop).performClick();
        // Lets the tab switch's fragment transaction commit before the fragments are searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View shop = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            shop = f instanceof com.ralnodor.ypd.Fragment.ThreeFragment ? f.getView() : shop;
        }
        // shop is reassigned in the loop, so this final copy is what the lambdas can capture.
        View tab = shop;
        TextView title = shop.findViewById(R.id.textview_title);
        waitFor(() -> "示例便利店".equals(title.getText().toString()));
        assertEquals(String.valueOf(today), ((TextView) shop.findViewById(R.id.textview_jrdd)).getText().toString());
        assertEquals("请添加营业时间", ShadowToast.getTextOfLatestToast());

        // close, then open the shop
        shop.findViewById(R.id.textyyz).performClick();
        waitFor(() -> tab.findViewById(R.id.textxxz).getVisibility() == View.VISIBLE);
        // After closing, switch_m is "1" and the reopen control becomes visible.
        assertEquals("1", market("switch_m"));
        assertEquals("店铺打烊", ShadowToast.getTextOfLatestToast());
        shop.findViewById(R.id.textxxz).performClick();
        waitFor(() -> tab.findViewById(R.id.textyyz).getVisibility() == View.VISIBLE);
        // Reopening sets switch_m back to "0".
        assertEquals("0", market("switch_m"));

        // own delivery on
        shop.findViewById(R.id.zpssw).setPressed(true);
        // Marked pressed before the click, so the change reaches the switch as if from a touch.
        shop.findViewById(R.id.zpssw).performClick();
        waitFor(() -> "1".equals(market("own_postage")));

        // every shortcut opens its (registered) screen
        Object[][] shortcuts = {{R.id.spgllin, CSCommodityActivity.class}, {R.id.dpgglin, Chaoshiglfabugonggao.class},
                {R.id.chblin, OpenRedActivity.class}, {R.id.zjhdlin, ManZengHuoDongActivity.class},
                {R.id.yysjlin, YingyeShijianActivity.class}, {R.id.yqhylin, BudanActivity.class},
                {R.id.xiadanfanjuan, JinDianLingQuanActivity.class}, {R.id.bluetoothimg, DaYinSettingActivity.class},
                {R.id.xjfl, XzflActivity.class}, {R.id.shangjiadazhe, DaZheActivity.class},
                {R.id.shangjiamanjian, ManJianHuoDongActivity.class}, {R.id.tx_yuyinpaotui, YuYinPaoTuiActivity.class},
                {R.id.ll_qianbao, QianBaoActivity.class}, {R.id.ll_kd_money, KuaiDianActivity.class},
                {R.id.pingjia, MyPinglunActivity.class}, {R.id.kanjialin, BargainListActivity.class},
                {R.id.kaidianmiji, KaiDianMiActivity.class}, {R.id.huodongbaoming, EventRegActivity.class},
                {R.id.lianmenghongbaolin, LianMengHongBao_activity.class}};
        // Each entry pairs a shortcut view id with the activity class it must start.
        for (Object[] s : shortcuts) {
            shop.findViewById((Integer) s[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) s[1]).getName(), started.getComponent().getClassName());
            // resolveActivity returns null for an activity missing from the manifest; the class
            // name is the failure message.
            assertNotNull(((Class<?>) s[1]).getName(), main.getPackageManager().resolveActivity(started, 0));
        }
        // Runs the full teardown of the lifecycle rather than destroy alone.
        c.pause().stop().destroy();
    }
}

/*
 * Robolectric tests walk the red-packet, bargain, platform-event and alliance screens from a list
 * through wizard or sign-up screens to the record saved in the Backend store. next consumes the
 * intent an activity started and builds the named activity from it, so each screen is reached
 * through the intent the app sent. Where a result must go back, the intent is peeked first and
 * passed to receiveResult. List helpers read the adapter and lay the list out in a 1080 by 5000
 * pixel box, shifting positions by one for XRecyclerView's header. Several checks wait on
 * Backend.requests counts or store flags rather than on the screen.
 */
package com.ralnodor.ypd.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Activity.BargainListActivity;
import com.ralnodor.ypd.Activity.EventRegActivity;
import com.ralnodor.ypd.Activity.LianMengHongBao_activity;
import com.ralnodor.ypd.Activity.NewBargainQuanActivity;
import com.ralnodor.ypd.Activity.NewOpenRedActivity;
import com.ralnodor.ypd.Activity.OpenRedActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventTLianmeng;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.Backend;

public class PromotionsTest extends AppTest {

    /** Create a red-packet campaign (dates, two coupon tiers, confirm), list it, end it, share one. */
    @Test
    public void redPacketsCreateListEndShare() {
        loggedIn();
        OpenRedActivity list = Robolectric.buildActivity(OpenRedActivity.class, new Intent()).setup().get();
        // The list starts with no rows before the wizard runs.
        waitFor(() -> rows(list, R.id.openredrecyler) == 0);
        click(list, R.id.new_open_activity);
        Activity dates = next(list);
        type(dates, R.id.openredstart, "2099-01-01 08:00");
        type(dates, R.id.openredover, "2099-01-31 20:00");
        click(dates, R.id.btn_next);
        Activity first = next(dates);
        // First tier: 5 off a spend of 50, stock 100, 7 days.
        fillCoupon(first, "5", "50", "100", "7");
        click(first, R.id.btn_budan);
        Activity second = next(first);
        fillCoupon(second, "10", "80", "50", "3");
        click(second, R.id.btn_budan);
        Activity show = next(second);
        // An empty stock on the last screen is refused with a format toast.
        type(show, R.id.kucuntext1, "");
        click(show, R.id.btn_budan);
        assertEquals("库存量格式不正确!", ShadowToast.getTextOfLatestToast());
        type(show, R.id.kucuntext1, "50");
        click(show, R.id.btn_budan);
        // Success is waited for through the next started activity; only then is the toast read.
        waitFor(() -> shadowOf(show).getNextStartedActivity() != null);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The typed "2099-01-01 08:00" is stored as "2099-01-01 08:00:00", so exactly one pack
        // matches.
        List<JsonObject> packs = Backend.store().where("red_packs", "start_time", "2099-01-01 08:00:00");
        assertEquals(1, packs.size());
        String id = packs.get(0).get("red_pack_id").getAsString();
        // The pack's id links both coupon tiers.
        assertEquals(2, Backend.store().where("red_pack_coupons", "red_pack_id", id).size());

        // A fresh list screen loads the new pack as its single row.
        OpenRedActivity again = Robolectric.buildActivity(OpenRedActivity.class, new Intent()).setup().get();
        waitFor(() -> rows(again, R.id.openredrecyler) == 1);
        View row = row(again, R.id.openredrecyler, 0);
        // The best packet comes from the first tier: 5 off 50, stock 100, 100 left.
        assertEquals("最佳红包:满50减5|库存100,剩100", text(row, R.id.zuijiared));
        row.findViewById(R.id.share).performClick();
        // Sharing is checked only by a log whose tag starts with "MicroMsg".
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("MicroMsg")));
        // Logs are cleared so the check after the poster share sees only new entries.
        ShadowLog.clear();
        row.findViewById(R.id.erweima).performClick();
        // Waits for the poster dialog with its image view and for two code requests to have gone
        // to the server.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.start_img) != null
                && Backend.requests.stream().filter(r -> r.key.equals("GetMiniappErCodeController/getErcode")).count() == 2);
        Dialog poster = ShadowDialog.getLatestDialog();
        // The image is set after the dialog shows, so the share waits for it.
        waitFor(() -> ((ImageView) poster.findViewById(R.id.start_img)).getDrawable() != null);
        poster.findViewById(R.id.shareWXSceneTimelinez).performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.startsWith("MicroMsg")));
        row.findViewById(R.id.overtime).performClick();
        confirm();
        // Ending the pack sets "closed" on its record in the store.
        waitFor(() -> Backend.store().find("red_packs", "red_pack_id", id).has("closed"));

        // the seeded running campaign has a single coupon: it lists as the best one
        click(again, R.id.tv_warehouse);
        // tv_warehouse shows a loading dialog; it is captured and must be hidden before rows are
        // counted.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(1, rows(again, R.id.openredrecyler));
        // The listed running campaign shows 100 in stock with 70 left.
        assertEquals("最佳红包:满50减5|库存100,剩70", text(row(again, R.id.openredrecyler, 0), R.id.zuijiared));
    }

    /** List bargains, pick goods, create the bargain with its coupon; it lists on sale. */
    @Test
    public void bargainPickGoodsCreateWithCoupon() {
        loggedIn();
        BargainListActivity list = Robolectric.buildActivity(BargainListActivity.class, new Intent()).setup().get();
        waitFor(() -> rows(list, R.id.bargainrecyler) == 0);
        click(list, R.id.new_bargain_activity);
        Activity choose = next(list);
        // Four goods load; row 1 is already in a bargain and is refused with a toast.
        waitFor(() -> rows(choose, R.id.bargaingoodsrecycler) == 4);
        row(choose, R.id.bargaingoodsrecycler, 1).performClick();
        assertEquals("此商品已经参加 砍价 活动,换个其他的吧~", ShadowToast.getTextOfLatestToast());
        row(choose, R.id.bargaingoodsrecycler, 0).performClick();
        Activity create = next(choose);
        // A floor price of "." fails the number check.
        type(create, R.id.bargaindijia, ".");
        type(create, R.id.bargainrenshu, "5");
        type(create, R.id.bargainstart, "2099-01-01 08:00");
        type(create, R.id.bargainover, "2099-01-31 20:00");
        click(create, R.id.bargainnext);
        assertEquals("请输入正确的底价和砍价人数", ShadowToast.getTextOfLatestToast());
        type(create, R.id.bargaindijia, "1.5");
        click(create, R.id.bargainnext);
        // Peeked before next consumes it, since receiveResult needs that intent as the request.
        Intent toCoupon = shadowOf(create).peekNextStartedActivity();
        Activity coupon = next(create);
        fillCoupon(coupon, "2", "20", "30", "7");
        click(coupon, R.id.btn_budan);
        waitFor(coupon::isFinishing);
        // The coupon screen's RESULT_OK and intent go back to the create screen, which then
        // publishes.
        shadowOf(create).receiveResult(toCoupon, Activity.RESULT_OK, shadowOf(coupon).getResultIntent());
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));

        // The create screen starts the bargain list, so next returns it and the cast holds.
        BargainListActivity again = (BargainListActivity) next(create);
        waitFor(() -> rows(again, R.id.bargainrecyler) == 1);
        View row = row(again, R.id.bargainrecyler, 0);
        assertEquals("矿泉水", text(row, R.id.bargainname));
        // The row shows the picked goods and the coupon typed above: 2 off 20, stock 30.
        assertEquals("优惠券:满20减2|库存30", text(row, R.id.bargainquan));
    }

    /** Sign up for an open platform event with a tier, see it by status with details, end it, see rejected ones. */
    @Test
    public void platformEventSignUpDetailsEndRejected() {
        loggedIn();
        EventRegActivity events = Robolectric.buildActivity(EventRegActivity.class, new Intent()).setup().get();
        waitFor(() -> rows(events, R.id.eventrecycler) == 1);
        row(events, R.id.eventrecycler, 0).findViewById(R.id.baoming).performClick();
        Activity signUp = next(events);
        // The sign-up form is filled only once waikuang is visible.
        waitFor(() -> signUp.findViewById(R.id.waikuang).getVisibility() == View.VISIBLE);
        click(signUp, R.id.btn_budan);
        // Submitting with no tier checked is refused.
        assertEquals("至少选中一个档位噢!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) signUp.findViewById(R.id.mancheckboxtwo)).setChecked(true);
        // Checking tier two fills in its text: 3 off 20, split 2 subsidy and 1 from the merchant.
        assertEquals("最终满减：满20减3（和易补贴2元，商家承担1元）", text(signUp.getWindow().getDecorView(), R.id.textbutietwo));
        click(signUp, R.id.btn_budan);
        waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));

        Activity mine = next(signUp);
        waitFor(() -> rows(mine, R.id.eventshowrecyler) == 1);
        View row = row(mine, R.id.eventshowrecyler, 0);
        assertEquals("待生效", text(row, R.id.zhuangtai));
        row.performClick();
        Activity details = next(mine);
        // The details screen shows the same amounts as "2.0" and "1.0", formatted unlike the
        // sign-up screen.
        assertEquals("最终满减：满20减3（和易补贴2.0元，商家承担1.0元）", text(row(details, R.id.detailrecycler, 0), R.id.textbutie));
        row.findViewById(R.id.jieshuhuodong).performClick();
        confirm();
        // Ending marks the sign-up for event 7301 "closed" in the store.
        waitFor(() -> Backend.store().where("event_signups", "active_id", "7301").get(0).has("closed"));

        click(events, R.id.tell_wei);
        Activity rejected = next(events);
        waitFor(() -> rows(rejected, R.id.weiguirecycler) == 1);
        // tell_wei opens the rejected list, whose only row gives the reason.
        assertTrue(text(row(rejected, R.id.weiguirecycler, 0), R.id.yuanyin).contains("补贴档位不符合要求"));
    }

    /** Browse alliance campaigns, sign up with a contribution, list sign-ups, see details; a push event reloads the list. */
    @Test
    public void allianceRedPacketSignUpListDetails() {
        loggedIn();
        LianMengHongBao_activity campaigns = Robolectric.buildActivity(LianMengHongBao_activity.class, new Intent()).setup().get();
        waitFor(() -> rows(campaigns, R.id.eventrecycler) == 1);
        row(campaigns, R.id.eventrecycler, 0).findViewById(R.id.baoming).performClick();
        Activity create = next(campaigns);
        type(create, R.id.market_subsidy, "11");
        click(create, R.id.button_name);
        // A contribution of 11 is over the maximum and refused; 6 passes.
        assertEquals("不能超过最大金额", ShadowToast.getTextOfLatestToast());
        type(create, R.id.market_subsidy, "6");
        click(create, R.id.button_name);
        waitFor(() -> "创建成功!".equals(ShadowToast.getTextOfLatestToast()));

        Activity mine = next(create);
        waitFor(() -> rows(mine, R.id.eventshowrecyler) == 1);
        View row = row(mine, R.id.eventshowrecyler, 0);
        assertEquals("进行中", text(row, R.id.zhuangtai));
        row.performClick();
        Activity details = next(mine);
        // The details screen shows the contribution of 6 that was typed.
        assertEquals("6元", text(details.getWindow().getDecorView(), R.id.market_subsidy));

        // Counts earlier loads first, so the wait below needs one new request.
        long loads = Backend.requests.stream().filter(r -> r.key.equals("AllianceRedPack/AllianceActive")).count();
        // The campaigns screen, still alive, reloads when this event is posted on the default
        // EventBus.
        EventBus.getDefault().post(new MessageEventTLianmeng("9"));
        waitFor(() -> Backend.requests.stream().filter(r -> r.key.equals("AllianceRedPack/AllianceActive")).count() > loads);
        // After the reload its first row shows yicanjia.
        waitFor(() -> row(campaigns, R.id.eventrecycler, 0).findViewById(R.id.yicanjia).getVisibility() == View.VISIBLE);
    }

    /** A bargain coupon for specified goods needs one picked; the picker opens from it without extras. */
    @Test
    public void bargainCouponForSpecifiedGoods() {
        loggedIn();
        // The wizard's dates come in as the starttime and overtime extras.
        Intent start = new Intent().putExtra("starttime", "2099-01-01 08:00").putExtra("overtime", "2099-01-31 20:00");
        NewBargainQuanActivity coupon = Robolectric.buildActivity(NewBargainQuanActivity.class, start).setup().get();
        fillCoupon(coupon, "2", "20", "30", "7");
        // zhidingsp turns on specified goods, so submitting with none picked is refused.
        click(coupon, R.id.zhidingsp);
        click(coupon, R.id.btn_budan);
        assertEquals("指定商品必选一个商品", ShadowToast.getTextOfLatestToast());
        click(coupon, R.id.ll_goodschose);
        // Peeked before next consumes it, for receiveResult below.
        Intent toPicker = shadowOf(coupon).peekNextStartedActivity();
        Activity picker = next(coupon);
        waitFor(() -> rows(picker, R.id.goodsrecycler) == 4);
        ((CheckBox) row(picker, R.id.goodsrecycler, 0).findViewById(R.id.selectsp)).setChecked(true);
        // a new search shows other goods at that place, not checked
        type(picker, R.id.search_et_input, "可乐");
        click(picker, R.id.textsousuo);
        // Searching "可乐" leaves one row at position 0, and its box is unchecked although position
        // 0 was checked before the search.
        waitFor(() -> rows(picker, R.id.goodsrecycler) == 1);
        assertFalse(((CheckBox) row(picker, R.id.goodsrecycler, 0).findViewById(R.id.selectsp)).isChecked());
        click(picker, R.id.okdetermine);
        shadowOf(coupon).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // One item counts as picked after the picker's result comes back.
        assertEquals("已选择1件商品", text(coupon.getWindow().getDecorView(), R.id.spshuliang));
        click(coupon, R.id.btn_budan);
        waitFor(coupon::isFinishing);
        JsonObject saved = Backend.store().find("bargain_coupons", "points_type", "3");
        // The coupon saved with points_type "3" stores goods_id as the JSON array ["501"].
        assertEquals("[\"501\"]", saved.get("goods_id").toString());
    }

    /** The red-packet wizard refuses an end before the start, and a second tier equal to the first. */
    @Test
    public void redPacketWizardRules() {
        loggedIn();
        NewOpenRedActivity dates = Robolectric.buildActivity(NewOpenRedActivity.class, new Intent()).setup().get();
        type(dates, R.id.openredstart, "2099-01-31 20:00");
        type(dates, R.id.openredover, "2099-01-01 08:00");
        click(dates, R.id.btn_next);
        // An end before the start is refused, and no next screen starts.
        assertEquals("开始时间、结束时间不能为空并且结束时间要大于开始时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dates).getNextStartedActivity());
        // Moving the end past the start lets the wizard go on.
        type(dates, R.id.openredover, "2099-02-01 08:00");
        click(dates, R.id.btn_next);
        Activity first = next(dates);
        fillCoupon(first, "5", "50", "100", "7");
        click(first, R.id.btn_budan);
        Activity second = next(first);
        fillCoupon(second, "5", "50", "20", "3");
        click(second, R.id.btn_budan);
        // The second tier repeats the first's 5 off 50 and is refused, with no next screen.
        assertEquals("两次红包满减金额不能相等", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    /**
     * Fills the face value, spend, stock and validity-day fields that the coupon screens here
     * share.
     */
    static void fillCoupon(Activity a, String face, String spend, String stock, String days) {
        type(a, R.id.mzjetext, face);
        type(a, R.id.manyuantext, spend);
        type(a, R.id.kucuntext, stock);
        type(a, R.id.youxiaoqitext, days);
    }

    static Activity next(Activity from) {
        // Consumes the started intent; its component must name an Activity class this class loader
        // can find.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static void click(Activity a, int id) {
        // No waitFor follows the click here.
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(View v, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows the list shows (an XRecyclerView adds a header and a footer row). */
    static int rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // For an XRecyclerView header is 1, so 3 adapter items give 1 row; other lists use the
        // adapter count as is.
        return list.getAdapter().getItemCount() - 2 * header(list);
    }

    static View row(Activity a, int id, int index) {
        RecyclerView list = a.findViewById(id);
        // The exact 1080 by 5000 measure and layout create holders for rows that fit in that
        // height, so a row further down gets no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // The adapter position is shifted past the header.
        return list.findViewHolderForAdapterPosition(index + header(list)).itemView;
    }

    static int header(RecyclerView list) {
        return list instanceof XRecyclerView ? 1 : 0;
    }

    /** Clicks the positive button of the latest confirm dialog. */
    static void confirm() {
        // Scans shown dialogs newest first, skipping hidden ones and any without btn_pos, and
        // fails the test if none qualifies.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) {
                d.findViewById(R.id.btn_pos).performClick();
                return;
            }
        }
        throw new AssertionError("no confirm dialog");
    }
}

/*
 * Tests several order screens against the stubbed backend: accepting a new order and printing its
 * ticket, the completed-orders list filtered by a calendar day, the day the calendar returns, the
 * auto-errand switch on the orders tab, the make-up order list and its submit form, and one
 * rider's order list. Screens that hand back a result are driven by hand: the started intent is
 * taken from the shadow, the target screen is built from it, and its result is fed back with
 * receiveResult. Rows are counted through OrdersHomeTest, and home screens opened through
 * OrdersHomeTest.home() are closed after each test.
 */
package com.ralnodor.ypd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Activity.BudanActivity;
import com.ralnodor.ypd.Activity.DingdanxiangqingActivity;
import com.ralnodor.ypd.Activity.FaBubudanActivity;
import com.ralnodor.ypd.Activity.OrderListActivity;
import com.ralnodor.ypd.Activity.SimpleCalendarDialogActivity;
import com.ralnodor.ypd.Activity.YiwanchengActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Bean.DdglBean;
import com.ralnodor.ypd.Fragment.TwoFragment;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.application.MyApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import stubs.Backend;

/** Accepting a new order, completed orders, auto-errand switch, make-up orders, a rider's orders. */
public class OrderScreensTest extends AppTest {

    /**
     * homes in OrdersHomeTest is static, so a new instance of that class can close the screens
     * this class opened through it.
     */
    @After
    public void closeHomes() {
        new OrdersHomeTest().closeHomes();
    }

    static JsonObject order(String id) {
        return Backend.store().find("orders", "orderId", id);
    }

    /**
     * Same count as OrdersHomeTest.rows, including -1 before the list has an adapter.
     */
    static int rows(XRecyclerView list) {
        return OrdersHomeTest.rows(list);
    }

    @Test
    public void acceptNewOrderPrintsTicket() throws Exception {
        loggedIn();
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        // The print code reads the socket from the application, so it is set before the order is
        // accepted.
        MyApplication.getInstance().setSocket(socket);
        // the new-order list hands over the order as a DdglBean
        JsonObject o = order("9005");
        // deepCopy leaves the store's record as it is while the extra keys are added; the bean
        // reads the order number, phone and total under those other names.
        JsonObject b = o.deepCopy();
        b.add("ding", o.get("order"));
        b.add("mobile", o.get("address_mobile"));
        b.add("zongjia", o.get("shiFu_price"));
        Intent intent = new Intent();
        intent.putExtra("arrlist", new Gson().fromJson(b, DdglBean.class));
        final DingdanxiangqingActivity a = Robolectric.buildActivity(DingdanxiangqingActivity.class, intent).setup().get();
        assertEquals("订单号：9005", ((TextView) a.findViewById(R.id.dingdanhaoxq)).getText().toString());
        a.findViewById(R.id.jiedanbut).performClick();
        waitFor(a::isFinishing);
        // Accepting ends the screen with result code 9000 for its caller, and the store moves the
        // order to status 6.
        assertEquals(9000, shadowOf(a).getResultCode());
        assertEquals("6", order("9005").get("status").getAsString());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] buf = new byte[sink.available()];
        sink.read(buf);
        // The ticket carries the order number with a leading #.
        assertTrue(new String(buf, Charset.forName("GBK")).contains("#13"));

        // an order taken already can't be taken again
        final DingdanxiangqingActivity again = Robolectric.buildActivity(DingdanxiangqingActivity.class, intent).setup().get();
        // The same order, now at status 6, is refused by the server, and the screen shows that in
        // a dialog rather than a toast.
        again.findViewById(R.id.jiedanbut).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("接单失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void completedOrdersByDate() {
        loggedIn();
        YiwanchengActivity a = Robolectric.buildActivity(YiwanchengActivity.class).setup().get();
        final XRecyclerView list = a.findViewById(R.id.ddglonerecy);
        a.findViewById(R.id.shijian).performClick();
        // The calendar is started for a result; the test builds it from that intent and hands its
        // result back by hand.
        Intent calendar = shadowOf(a).getNextStartedActivityForResult().intent;
        SimpleCalendarDialogActivity cal = Robolectric.buildActivity(SimpleCalendarDialogActivity.class, calendar).setup().get();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2026, java.util.Calendar.DECEMBER, 16, 12, 0);
        ((android.widget.CalendarView) cal.findViewById(R.id.calendarview)).setDate(day.getTimeInMillis());
        cal.findViewById(R.id.queding).performClick();
        // The original request intent is passed back so the screen can match the result to the
        // request it made.
        shadowOf(a).receiveResult(calendar, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
        // After the day changes, the list reloads for it; a single row and its number identify the
        // one stored order of that day.
        waitFor(() -> rows(list) == 1 && "#5".equals(OrdersHomeTest.firstOrderNumber(list)));
        // The header shows the chosen day as month.day, and the count field shows one completed
        // order.
        assertEquals("12.16", ((TextView) a.findViewById(R.id.timetexttwo)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.wanchengtext)).getText().toString());
    }

    /** A day tapped in the calendar is the day returned (the platform's getDate() keeps the first day). */
    @Test
    public void calendarReturnsTheTappedDay() {
        SimpleCalendarDialogActivity cal = Robolectric.buildActivity(SimpleCalendarDialogActivity.class).setup().get();
        CalendarView view = cal.findViewById(R.id.calendarview);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2026, java.util.Calendar.DECEMBER, 1, 12, 0);
        view.setDate(day.getTimeInMillis());
        // setDate alone moves the selection to the first of the month; the tap then moves it to
        // the 16th.
        assertTrue(tapDay(view, "16 December 2026"));
        cal.findViewById(R.id.queding).performClick();
        // The result extra holds the day as yyyy-MM-dd.
        assertEquals("2026-12-16", shadowOf(cal).getResultIntent().getStringExtra("timedate"));
    }

    /** Taps a day the way TalkBack does: the month views expose each day (id = day of month, text "dd MMMM yyyy"). */
    static boolean tapDay(View v, String day) {
        AccessibilityNodeProvider p = v.getAccessibilityNodeProvider();
        // The first two characters are read as the node id, so the text needs a two-digit day; a
        // text starting "16 " gives id 16.
        int d = Integer.parseInt(day.substring(0, 2));
        // The node's description must equal the whole text, so a view for another month, which
        // also has a node 16, is not clicked.
        if (p != null && p.createAccessibilityNodeInfo(d) != null && day.equals(String.valueOf(p.createAccessibilityNodeInfo(d).getContentDescription()))) {
            return p.performAction(d, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        // Otherwise it searches the children depth first and stops at the first view where the
        // click was performed.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapDay(((ViewGroup) v).getChildAt(i), day)) {
                return true;
            }
        }
        // Reached when no view in this subtree exposes that day.
        return false;
    }

    @Test
    public void autoErrandSwitchAndBalanceBanner() {
        MainActivityHome home = OrdersHomeTest.home();
        final View v = OrdersHomeTest.ordersTab(home).getView();
        final Switch sw = v.findViewById(R.id.sw_onOrOff);
        // The errand section appears only once the tab has loaded; at that point the switch is off
        // and the low-balance banner hidden.
        waitFor(() -> v.findViewById(R.id.visiblegonepaotui).getVisibility() == View.VISIBLE);
        assertTrue(!sw.isChecked());
        assertEquals(View.GONE, v.findViewById(R.id.rl_edu).getVisibility());

        // The switch is marked pressed once here and never released, so this click and the later
        // ones all reach a pressed switch.
        sw.setPressed(true);
        sw.performClick();
        // Turning it on first asks for confirmation in a dialog; nothing changes until its confirm
        // button is clicked.
        assertEquals("开启后，来单将由系统自动转为平台跑腿订单！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "已开启自动转跑腿".equals(((TextView) v.findViewById(R.id.tv_tishi)).getText().toString()));
        assertTrue(sw.isChecked());
        // The store records the enabled state as autoRunleg 2.
        assertEquals("2", Backend.store().find("kuaidian", "market_id", "100").get("autoRunleg").getAsString());

        // switched off, then with no credit left it can't be switched on again; the banner tells why
        sw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "已关闭自动转跑腿".equals(((TextView) v.findViewById(R.id.tv_tishi)).getText().toString()));
        // Zeroing the balance in the store changes nothing on screen until the tab checks again,
        // which the posted string event makes it do.
        Backend.store().find("kuaidian", "market_id", "100").addProperty("balance", "0");
        EventBus.getDefault().post("zidongvisible");
        waitFor(() -> v.findViewById(R.id.rl_edu).getVisibility() == View.VISIBLE);
        assertEquals("您的快点余额不足，请及时充值", ((TextView) v.findViewById(R.id.tv_buzu)).getText().toString());
        // The confirm dialog is accepted, but with no balance the server refuses and the switch
        // stays off.
        sw.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> "快点余额不足，无法开启".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!sw.isChecked());
    }

    @Test
    public void makeUpOrdersListAndSubmit() {
        loggedIn();
        final BudanActivity list = Robolectric.buildActivity(BudanActivity.class).setup().get();
        final XRecyclerView rv = list.findViewById(R.id.budanrecyler);
        // The list first shows one row; tv_jj switches it to the refused orders, which also have
        // one row, at child 1 after the list's header, showing the refusal reason.
        waitFor(() -> rows(rv) == 1);
        list.findViewById(R.id.tv_jj).performClick();
        waitFor(() -> rows(rv) == 1 && OrdersHomeTest.row(rv, 1) != null
                && "拒绝原因：地址不完整".equals(((TextView) OrdersHomeTest.row(rv, 1).findViewById(R.id.jujueliyou)).getText().toString()));

        list.findViewById(R.id.bdre).performClick();
        // The publish form is started for a result, and the test builds it from that intent.
        Intent publish = shadowOf(list).getNextStartedActivityForResult().intent;
        FaBubudanActivity f = Robolectric.buildActivity(FaBubudanActivity.class, publish).setup().get();
        ((EditText) f.findViewById(R.id.et_name)).setText("冯");
        ((EditText) f.findViewById(R.id.et_dianhua)).setText("13900000009");
        f.findViewById(R.id.btn_budan).performClick();
        // With both address and price empty, the address message is the one shown and nothing is
        // submitted.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // an address holding '#' reaches the server whole, with the fields after it
        ((EditText) f.findViewById(R.id.et_bddizhi)).setText("山师东路1号3#201");
        ((EditText) f.findViewById(R.id.et_jiage)).setText("18.5");
        ((EditText) f.findViewById(R.id.et_bdbeizhu)).setText("电话下单");
        f.findViewById(R.id.btn_budan).performClick();
        waitFor(f::isFinishing);
        // The new make-up order is found in the store by the phone typed above, and a fresh one
        // gets replace_status 0.
        JsonObject added = Backend.store().find("replace_orders", "mobile", "13900000009");
        assertEquals("18.5", added.get("price").getAsString());
        assertEquals("0", added.get("replace_status").getAsString());
        assertEquals("山师东路1号3#201", added.get("address").getAsString());
        assertEquals("电话下单", added.get("note").getAsString());
    }

    @Test
    public void ridersOrders() {
        loggedIn();
        Intent intent = new Intent();
        intent.putExtra("riderId", "r1");
        final OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        final XRecyclerView rv = a.findViewById(R.id.recycleview);
        waitFor(() -> rows(rv) == 2);
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The expected day count comes from the store and today's date at run time, so the check
        // holds on any day; textyue shows 1.
        long today = Backend.store().where("orders", "qi_id", "r1").stream().filter(o -> o.get("add_time").getAsString().startsWith(day)).count();
        assertEquals(String.valueOf(today), ((TextView) a.findViewById(R.id.textjd)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.textyue)).getText().toString());
    }
}

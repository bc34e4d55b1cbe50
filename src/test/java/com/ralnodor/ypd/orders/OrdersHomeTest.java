/*
 * Tests the home screen with its orders tab and the order lists inside it, and provides helpers
 * that other tests reuse. home() opens a logged-in home screen on a new EventBus and keeps its
 * controller in the static homes list, and closeHomes() tears those screens down. ordersTab() and
 * page() find the tab fragment and its pages, while rows(), row(), firstOrderNumber() and pull()
 * read and drive an XRecyclerView by laying it out at a fixed size. The tests drive pushes, pulls,
 * network loss, the calendar and search, then wait for the row counts that the stubbed store's
 * data produces.
 */
package com.ralnodor.ypd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ralnodor.ypd.Activity.DdglqsxiangqingActivity;
import com.ralnodor.ypd.Activity.SimpleCalendarDialogActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Fragment.TwoFragment;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventTZ;
import com.ralnodor.ypd.Utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.Backend;

/** Home screen and the order lists of the orders tab. */
public class OrdersHomeTest extends AppTest {

    /**
     * Shared by every test class in the JVM: home() fills it, and closeHomes() empties it, also
     * when another class calls it after its own tests.
     */
    static final java.util.List<ActivityController<MainActivityHome>> homes = new java.util.ArrayList<>();

    static MainActivityHome home() {
        freshEventBus();
        loggedIn();
        // SpUtil's time value is set before the screen is built, so each home starts from the same
        // stored day.
        SpUtil.put("time", "2026-12-17");
        ActivityController<MainActivityHome> c = Robolectric.buildActivity(MainActivityHome.class).setup();
        homes.add(c);
        return c.get();
    }

    /** Screens left open by earlier tests in this JVM stay registered on EventBus's default instance: start a new one. */
    static void freshEventBus() {
        try {
            // Clearing the static defaultInstance field makes the next EventBus.getDefault() build
            // a new bus with no subscribers; a missing or inaccessible field fails the test with
            // an AssertionError.
            java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the home screens a test opened: their order lists stop listening for search events. */
    @After
    public void closeHomes() {
        for (ActivityController<MainActivityHome> c : homes) {
            // Each controller goes through pause, stop and destroy in that order so the screens'
            // own teardown runs; the list is then cleared so the next test starts empty.
            c.pause().stop().destroy();
        }
        homes.clear();
    }

    static TwoFragment ordersTab(MainActivityHome home) {
        // Searches the home's fragment manager and fails the test if no TwoFragment has been
        // added.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoFragment) {
                return (TwoFragment) f;
            }
        }
        throw new AssertionError("no orders tab");
    }

    static XRecyclerView list(View root) {
        // Every order page, and the completed-orders screen, use this same id for their list.
        return root.findViewById(R.id.ddglonerecy);
    }

    /** On a phone's screen: Robolectric's default one leaves the order list no height. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void homeShowsOrdersTabAndNotificationSwitchesToIt() {
        MainActivityHome home = home();
        TextView tab = home.findViewById(R.id.tab_orders);
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertTrue(tab.isSelected());
        TwoFragment orders = ordersTab(home);
        assertTrue(orders.isVisible());

        // The home screen listens for MessageEventTZ, which the post below uses to switch tabs.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(MessageEventTZ.class));
        // Other tabs are tapped only when shown; each tap moves the selection off the orders tab.
        for (int other : new int[]{R.id.tab_shop, R.id.tab_me}) {
            if (home.findViewById(other).getVisibility() == View.VISIBLE) {
                home.findViewById(other).performClick();
                assertTrue(!tab.isSelected());
            }
        }
        EventBus.getDefault().post(new MessageEventTZ("2"));
        // Idling the main looper runs the tab switch that the event set off.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab.isSelected());
        assertTrue(orders.isVisible());

        // a new order by push refreshes the list
        XRecyclerView going = list(page(orders, com.ralnodor.ypd.Fragment.DdglOneFragment.class).getView());
        waitFor(() -> rows(going) == 2);
        // Status 2 on order 9005 puts it in the ongoing list once the list reloads, giving three
        // rows.
        Backend.store().find("orders", "orderId", "9005").addProperty("status", "2");
        // Earlier loads finish before the broadcast, so a count of three can only come from the
        // reload that the push starts.
        settle();
        // The payload travels as a JSON string extra; type 1 with an order message is what makes
        // the list reload here.
        home.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.ralnodor.ypd")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\",\"msg\":\"新订单:9005\"}"));
        waitFor(() -> rows(going) == 3);

        // the platform asks for a screenshot of the list: the next load uploads one. The phone's media
        // store holds no entry for the app's own file, so deleting one deletes none (Robolectric's fake throws)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        JsonObject market = Backend.store().find("markets", "market_id", "100");
        // Flag 1 asks for a screenshot; the wait passes once the backend has set it back to 0 and
        // stored a screenshot.
        market.addProperty("market_screenshot", "1");
        pull(going);
        waitFor(() -> "0".equals(market.get("market_screenshot").getAsString()) && market.has("screenshot"));
    }

    static Fragment page(TwoFragment orders, Class<?> type) {
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static int rows(XRecyclerView list) {
        // Subtracts the two items the XRecyclerView adapter adds beyond the data, so an adapter
        // count of 4 gives 2 rows; -1 before any adapter is set means a wait for 0 rows cannot
        // pass before the first load.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 2;
    }

    public static View row(XRecyclerView list, int position) {
        // A fixed 480 by 2000 size and a layout pass create the child views; the position counts
        // attached children, and child 0 is the list's header.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    static String firstOrderNumber(XRecyclerView list) {
        // Lays the list out first so its children exist; the first child with R.id.bianhao is the
        // first order, since the header has none, and an empty string means no order row is
        // attached.
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.bianhao);
            if (number != null) {
                return number.getText().toString();
            }
        }
        return "";
    }

    /** Lets the answers of requests still under way arrive. */
    static void settle() {
        // Waits on wall-clock time rather than on a condition, with 800 ms as the fixed allowance.
        long end = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void pull(XRecyclerView list) {
        // laid out as a device's next frame would, so the refresh header is in place
        row(list, 0);
        // One gesture: a down at y 10, twelve moves from y 60 to 610 in steps of 50, and an up at
        // 610 after 700 ms, a downward drag of 600 pixels.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 610; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    @Test
    public void orderListsByTypeDaySearchRefreshAndOpenDetail() {
        MainActivityHome home = home();
        ActivityController<MainActivityHome> c = homes.get(0);
        TwoFragment orders = ordersTab(home);
        final XRecyclerView going = list(page(orders, com.ralnodor.ypd.Fragment.DdglOneFragment.class).getView());
        final XRecyclerView done = list(page(orders, com.ralnodor.ypd.Fragment.DdglTwoFragment.class).getView());
        // The ongoing page starts with two orders and the completed page with one.
        waitFor(() -> rows(going) == 2 && rows(done) == 1);
        assertEquals("#9", firstOrderNumber(done));

        // a pull with no network shows the no-network view; back online, a pull shows the list again
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        final View offline = page(orders, com.ralnodor.ypd.Fragment.DdglTwoFragment.class).getView().findViewById(R.id.zwsj);
        // With no active network, the pull shows the no-network view at once, without a wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(done);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // The saved network info is restored, and a further pull hides that view again once the
        // list has reloaded.
        shadowOf(cm).setActiveNetworkInfo(online);
        pull(done);
        waitFor(() -> offline.getVisibility() == View.GONE && rows(done) == 1);
        ((ViewPager) orders.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        // Moving to the third page and idling the looper lets that page load its list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final XRecyclerView invalid = list(page(orders, com.ralnodor.ypd.Fragment.DdglThreeFragment.class).getView());
        waitFor(() -> rows(invalid) == 1);

        // another day, picked on the calendar screen
        orders.getView().findViewById(R.id.shijian).performClick();
        Intent calendar = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SimpleCalendarDialogActivity.class.getName(), calendar.getComponent().getClassName());
        SimpleCalendarDialogActivity cal = Robolectric.buildActivity(SimpleCalendarDialogActivity.class, calendar).setup().get();
        android.widget.CalendarView cv = cal.findViewById(R.id.calendarview);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2026, java.util.Calendar.DECEMBER, 16, 12, 0);
        cv.setDate(day.getTimeInMillis());
        cal.findViewById(R.id.queding).performClick();
        // Delivering the result between pause and resume follows Android's order, in which
        // onActivityResult runs before onResume.
        c.pause();
        shadowOf(home).receiveResult(calendar, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
        c.resume();
        // For the picked day, the completed list holds one order and the ongoing list none.
        waitFor(() -> rows(done) == 1 && "#5".equals(firstOrderNumber(done)) && rows(going) == 0);

        // search by phone on the chosen day
        settle();
        SpUtil.put("time", "2026-12-17");
        ((EditText) orders.getView().findViewById(R.id.search_et_input)).setText("13900000002");
        orders.getView().findViewById(R.id.textviewss).performClick();
        waitFor(() -> rows(going) == 1);
        // The search finds one ongoing order for that phone number.
        assertEquals("#12", firstOrderNumber(going));

        // pull to refresh shows what the store holds now
        Backend.store().find("orders", "orderId", "9005").addProperty("status", "2");
        settle();
        // Order 9005, at status 2 again, joins the ongoing list, giving three rows after the pull.
        pull(going);
        waitFor(() -> rows(going) == 3);

        // an order opens its detail
        row(going, 1).performClick();
        // Row 1 is the first order row, after the header; the started intent carries order_on
        // without the '#' shown in the list, and the order id.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DdglqsxiangqingActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(firstOrderNumber(going), "#" + detail.getStringExtra("order_on"));
        assertEquals("9001", detail.getStringExtra("orderId"));
    }
}

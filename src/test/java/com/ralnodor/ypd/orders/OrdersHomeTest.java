package com.ralnodor.ypd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.Backend;

/** Home screen and the order lists of the orders tab (jobs 9 and 10). */
public class OrdersHomeTest extends AppTest {

    static MainActivityHome home() {
        loggedIn();
        SpUtil.put("time", "2026-12-17");
        return Robolectric.buildActivity(MainActivityHome.class).setup().get();
    }

    static TwoFragment ordersTab(MainActivityHome home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoFragment) {
                return (TwoFragment) f;
            }
        }
        throw new AssertionError("no orders tab");
    }

    static XRecyclerView list(View root) {
        return (XRecyclerView) root.findViewById(R.id.ddglonerecy);
    }

    @Test
    public void homeShowsOrdersTabAndNotificationSwitchesToIt() {
        MainActivityHome home = home();
        TextView tab = (TextView) home.findViewById(R.id.tab_orders);
        assertEquals(View.VISIBLE, tab.getVisibility());
        assertTrue(tab.isSelected());
        TwoFragment orders = ordersTab(home);
        assertTrue(orders.isVisible());

        assertTrue(EventBus.getDefault().hasSubscriberForEvent(MessageEventTZ.class));
        for (int other : new int[]{R.id.tab_shop, R.id.tab_me}) {
            if (home.findViewById(other).getVisibility() == View.VISIBLE) {
                home.findViewById(other).performClick();
                assertTrue(!tab.isSelected());
            }
        }
        EventBus.getDefault().post(new MessageEventTZ("2"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tab.isSelected());
        assertTrue(orders.isVisible());
    }
}

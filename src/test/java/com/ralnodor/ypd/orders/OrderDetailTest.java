/*
 * Tests the rider-order detail screen: calling the customer and the rider, opening the map,
 * completing an order, the one-key errand with its verification code and credit balance, dispatch
 * to a rider, and printing the receipt over a Bluetooth socket. detail() opens the screen the way
 * the order lists do and waits for the order number to load. status() and the store lookups then
 * confirm what the backend recorded. The dispatch step reuses the screen opened for the third
 * order in the same test, so its steps depend on running in that order.
 */
package com.ralnodor.ypd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.DdglqsxiangqingActivity;
import com.ralnodor.ypd.Activity.MapActivity;
import com.ralnodor.ypd.Activity.RiderListActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import stubs.Backend;

/** Order detail and printing its receipt. */
public class OrderDetailTest extends AppTest {

    /** Opens an order's detail the way the order lists do, and waits for it to load. */
    static DdglqsxiangqingActivity detail(String orderId, String orderOn) {
        loggedIn();
        Intent intent = new Intent();
        intent.putExtra("order_on", orderOn);
        intent.putExtra("orderId", orderId);
        final DdglqsxiangqingActivity a = Robolectric.buildActivity(DdglqsxiangqingActivity.class, intent).setup().get();
        // The order-number field fills in only after the load, so waiting until it contains the id
        // means the screen is ready for clicks.
        waitFor(() -> ((TextView) a.findViewById(R.id.ddh)).getText().toString().contains(orderId));
        return a;
    }

    static String status(String orderId) {
        return Backend.store().find("orders", "orderId", orderId).get("status").getAsString();
    }

    /**
     * Works on the application's most recent popup window, so it must follow the click that opened
     * the code popup; the confirm button submits the code typed into it.
     */
    static void errandCode(String code) {
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_result)).setText(code);
        popup.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void detailCallsMapCompleteErrandAndDispatch() {
        DdglqsxiangqingActivity a = detail("9002", "12");
        assertEquals("电话：13900000002", ((TextView) a.findViewById(R.id.shouhuodianhua)).getText().toString());
        a.findViewById(R.id.shouhuodianhua).performClick();
        // Each phone field starts a dial intent whose data is a tel: URI of that number.
        assertEquals("tel:13900000002", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.psqsdh).performClick();
        assertEquals("tel:13700000001", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.gdzt).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets coordinates as string extras; one is checked, then the map screen is
        // built from the intent to show that it opens.
        assertEquals("36.6650", map.getStringExtra("r_xx"));
        Robolectric.buildActivity(MapActivity.class, map).setup();

        // complete
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_dy_wc).getVisibility());
        a.findViewById(R.id.tv_dy_wc).performClick();
        waitFor(() -> "订单已完成".equals(ShadowToast.getTextOfLatestToast()));
        // Completing writes status 4 to the store.
        assertEquals("4", status("9002"));

        // one-key errand: a wrong code is refused, the right one spends the only credit
        a = detail("9001", "11");
        a.findViewById(R.id.tv_dy_pt).performClick();
        errandCode("1");
        // The wrong code is refused at once, without a reply to wait for.
        assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());
        errandCode("2");
        waitFor(() -> "一键跑腿派单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The market's errand credit was one, and the dispatch used it up, leaving 0.
        assertEquals("0", Backend.store().find("kuaidian", "market_id", "100").get("balance").getAsString());

        // no credit left: the recharge dialog
        Backend.store().find("orders", "orderId", "9005").addProperty("status", "6");
        // Status 6 is the value that accepting a new order writes, so the order is put in that
        // state before its detail opens.
        a = detail("9005", "13");
        a.findViewById(R.id.tv_dy_pt).performClick();
        errandCode("2");
        // With the balance at 0, the right code leads to a dialog instead of a toast; the wait
        // covers the reply that opens it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您的可用快点不足，请前往充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());

        // dispatch to a rider
        a.findViewById(R.id.tv_dy_pd).performClick();
        Intent riders = shadowOf(a).getNextStartedActivity();
        assertEquals(RiderListActivity.class.getName(), riders.getComponent().getClassName());
        final RiderListActivity r = Robolectric.buildActivity(RiderListActivity.class, riders).setup().get();
        final android.support.v7.widget.RecyclerView list = r.findViewById(R.id.rider_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The rider list is given a fixed size and laid out so that its rows exist as children;
        // child 1 is the second rider.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        list.getChildAt(1).findViewById(R.id.tv_rider_paidan).performClick();
        waitFor(() -> "派单成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("刘骑手", Backend.store().find("orders", "orderId", "9005").get("qi_name").getAsString());
        // Dispatching stores the chosen rider's name on the order and moves it to status 5.
        assertEquals("5", status("9005"));
    }

    @Test
    public void printsReceiptToPrinterSocket() throws Exception {
        DdglqsxiangqingActivity a = detail("9001", "11");
        a.findViewById(R.id.daying).performClick();
        // With no socket set on the application, the print button only shows a toast.
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());

        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        // The connected shadow socket is shared through the application, where printing picks it
        // up; what is written ends in a sink that the test reads back.
        MyApplication.getInstance().setSocket(socket);
        a.findViewById(R.id.daying).performClick();
        assertEquals("打印完成", ((TextView) a.findViewById(R.id.dayingtext)).getText().toString());
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] buf = new byte[sink.available()];
        sink.read(buf);
        // The receipt bytes are decoded as GBK so that the Chinese text can be matched.
        String printed = new String(buf, Charset.forName("GBK"));
        assertTrue(printed, printed.contains("9001"));
        assertTrue(printed, printed.contains("实付:34.00元"));
        // Only the order id, the paid-total line and an item name are checked, not the whole
        // layout.
        assertTrue(printed, printed.contains("矿泉水"));
    }
}

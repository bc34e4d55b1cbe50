/*
 * Robolectric tests drive the automatic printing of pending orders over a shadow Bluetooth socket.
 * They read back the GBK bytes the app writes and check each order's "print" flag in the Backend
 * store. printerPaired builds the state the first two tests share: login, the "zddy" preference,
 * the connect permission, and an enabled adapter with one bonded device. Those two tests broadcast
 * the adapter turning on, wait for MyApplication to hold a socket and attach drain to its output
 * sink. The last test sends the alarm broadcast with nothing paired, then checks the alarm the
 * service arms.
 */
package com.ralnodor.ypd.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.app.AlarmManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.Service.TimedshiService;
import com.ralnodor.ypd.Utils.AlarmReceiverDt;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;

import stubs.Backend;

public class AutoPrintTest extends AppTest {

    /** Logged in with auto print on, Bluetooth on and a printer paired. */
    static Application printerPaired() {
        loggedIn();
        // Stores "1" under "zddy"; the third test does not call this method, so that value is not
        // set there.
        SpUtil.put("zddy", "1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The fixed address and the name "XP-58" make up the device the app finds;
        // PrinterSettingsTest builds the same device itself.
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("XP-58");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A singleton set makes this the one bonded device the adapter reports.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return app;
    }

    @Test
    public void printerConnectingPrintsPendingOrdersAndReportsThem() throws Exception {
        Application app = printerPaired();
        // The home activity is built and left resumed, so the batch below runs in the foreground,
        // where the link is closed once the batch is done.
        Robolectric.buildActivity(MainActivityHome.class).setup();
        // a line of 0.1 x 3, and ahead of the order an order whose price can't be read
        JsonObject order = Backend.store().find("print_orders", "orderId", "5001");
        // Appends a line priced 0.1 with count 3; in double arithmetic 0.1 * 3 is
        // 0.30000000000000004, which the ticket checks below must not show.
        order.getAsJsonArray("shoper").add(JsonParser.parseString("{\"shoper\": \"卤蛋\", \"onename\": \"0.1\", \"count\": \"3\", \"send\": \"0\"}"));
        // The copy is taken after that line is added, so order 5002 has it too; then only its
        // first line's onename is set to text that is not a number.
        JsonObject unreadable = order.deepCopy();
        unreadable.addProperty("orderId", "5002");
        unreadable.getAsJsonArray("shoper").get(0).getAsJsonObject().addProperty("onename", "时价");
        JsonArray orders = Backend.store().list("print_orders");
        // Appends the first listed order at the end, then puts the copy into slot 0, so the
        // unreadable order comes first and the batch has to go on past its failure.
        orders.add(orders.get(0));
        orders.set(0, unreadable);

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // The socket is fetched as soon as it exists, so drain's reader is already running while
        // the batch is written.
        waitFor(() -> MyApplication.getInstance().getSocket() != null);
        BluetoothSocket socket = MyApplication.getInstance().getSocket();
        ByteArrayOutputStream printed = drain(shadowOf(socket).getOutputStreamSink());

        // The flag on 5001 turning "1" shows the batch reached that order; the sleep then gives
        // drain's thread time to copy the last bytes before they are decoded.
        waitFor(() -> "1".equals(Backend.store().find("print_orders", "orderId", "5001").get("print").getAsString()));
        Thread.sleep(200);
        // Decoded as GBK, the charset the expected Chinese text is compared in.
        String ticket = new String(printed.toByteArray(), Charset.forName("GBK"));
        // Passing the ticket as the message prints the whole decoded text if the check fails.
        assertTrue(ticket, ticket.contains("牛肉面") && ticket.contains("实付款:24.00元"));
        assertTrue(!ticket.contains("矿泉水"));
        // For 0.1 x 3 the line must end in "0.3" followed by a newline, not in the long double
        // result.
        assertTrue(ticket, ticket.contains("0.3\n") && !ticket.contains("0.30000"));
        // Only 5002 fails: the toast names it and its flag stays "0", while 5001 after it still
        // printed.
        assertEquals("订单打印失败：5002", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Backend.store().find("print_orders", "orderId", "5002").get("print").getAsString());
        // in the foreground the link is closed once the batch is done
        waitFor(() -> !socket.isConnected());
    }

    /** In the background the printer stays connected; switched off, it leaves the next order unprinted and says so. */
    @Test
    public void printerLostInBackgroundLeavesOrderUnprinted() throws Exception {
        Application app = printerPaired();
        // pause().stop() puts the activity in the background before the adapter turns on, so the
        // link stays open after the batch.
        Robolectric.buildActivity(MainActivityHome.class).setup().pause().stop();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        waitFor(() -> MyApplication.getInstance().getSocket() != null);
        InputStream sink = shadowOf(MyApplication.getInstance().getSocket()).getOutputStreamSink();
        // The printed bytes are not checked here; a reader is started only so the sink is consumed
        // while 5001 prints.
        drain(sink);
        waitFor(() -> "1".equals(Backend.store().find("print_orders", "orderId", "5001").get("print").getAsString()));

        // Closing the reading end leaves the still-open socket with nowhere to deliver bytes,
        // which is the lost-printer case this test checks.
        sink.close();
        // Order 5003 copies the printed 5001 with a new id and "print" reset to "0", added at the
        // end of the list.
        JsonObject next = Backend.store().find("print_orders", "orderId", "5001").deepCopy();
        next.addProperty("orderId", "5003");
        next.addProperty("print", "0");
        Backend.store().list("print_orders").add(next);
        // An explicit broadcast to AlarmReceiverDt starts the next round at once instead of
        // waiting for the alarm.
        app.sendBroadcast(new Intent(app, AlarmReceiverDt.class));
        waitFor(() -> "订单打印失败：5003".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Backend.store().find("print_orders", "orderId", "5003").get("print").getAsString());
    }

    @Test
    public void withoutPrinterTellsNotConnectedAndAlarmKeepsServiceGoing() throws Exception {
        // Login and the permission only: no adapter is enabled, nothing is bonded and "zddy" is
        // not set.
        loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        app.sendBroadcast(new Intent(app, AlarmReceiverDt.class));
        // With no socket the round reports the printer as not connected, and 5001 stays at "0".
        waitFor(() -> "打印机未连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Backend.store().find("print_orders", "orderId", "5001").get("print").getAsString());

        // the patrol service arms a one-minute alarm whose receiver starts it again
        Robolectric.buildService(TimedshiService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // The alarm must fall 60000 ms after the elapsed-realtime clock within a 1000 ms delta, so
        // a gap anywhere from 59000 to 61000 ms passes.
        assertEquals(60000, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
        // Sending the PendingIntent and idling the main looper delivers it to its receiver; the
        // service that receiver starts is then read from the shadow application.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TimedshiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Reads what the app writes to the printer, as a printer would. */
    static ByteArrayOutputStream drain(InputStream in) {
        // Returned at once while a thread fills it, so the caller holds the buffer as bytes
        // arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                // The loop ends when read returns -1 at end of stream; any exception, such as a
                // closed sink, ends it quietly.
                for (int n; (n = in.read(buf)) != -1; ) {
                    // Each write locks out, the same lock ByteArrayOutputStream's synchronized
                    // toByteArray takes, so the test thread sees whole chunks.
                    synchronized (out) {
                        out.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // A daemon thread still blocked in read does not keep the JVM alive after the tests.
        t.setDaemon(true);
        t.start();
        return out;
    }
}

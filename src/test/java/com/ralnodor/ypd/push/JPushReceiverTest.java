/*
 * Sends the broadcasts the JPush SDK would send and checks how the app reacts. In the first test,
 * a Bluetooth printer is paired and the home screen is opened. A type "1" notification must then
 * be reported with a manufacturer tag, play tts_order, post one notification, start
 * TimedshiService and get order 5001 printed. Types 3, 5, 9 and 666 must each add one sound, in
 * that order. In the second test the app is marked as a background process. Opening type "1" and
 * type "9" notifications must then start MainActivityHome and LianMengHongBao_activity.
 */
package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.os.Parcel;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.ralnodor.ypd.Activity.LianMengHongBao_activity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Service.TimedshiService;
import com.ralnodor.ypd.Utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.Collections;

import stubs.Backend;

public class JPushReceiverTest extends AppTest {

    @Test
    public void newOrderRingsReportsAndPrintsOtherTypesPlayTheirSounds() {
        loggedIn();
        SpUtil.put("zddy", "1");
        Application app = RuntimeEnvironment.getApplication();
        Sounds sounds = new Sounds();
        // Bonded devices can only be read with this permission granted on newer API levels.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(printer).setName("XP-58");
        // The printer is told apart by its Bluetooth class, not by its name alone.
        shadowOf(printer).setBluetoothClass(printerClass());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // setup() runs create, start and resume, so the app counts as in front when the push
        // arrives.
        Robolectric.buildActivity(MainActivityHome.class).setup();

        // The order id 7201 sits inside msg; the receipt is then looked up by that id.
        app.sendBroadcast(received("{\"type\":\"1\",\"msg\":\"新订单:7201\"}"));
        waitFor(() -> Backend.store().find("push_receipts", "orderId", "7201") != null);
        assertEquals("jpush-订单处理", Backend.store().find("push_receipts", "orderId", "7201").get("manufacturer").getAsString());
        assertEquals(Sounds.raw(app, R.raw.tts_order), sounds.played.get(0));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // in front with auto-print on: the patrol service starts and the printer prints the pending order
        Intent started;
        // Skips other started services until TimedshiService appears. If none matches, started
        // ends as null and the next assertion fails.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !TimedshiService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertTrue(started != null);
        // Waits until the backend's print flag on order 5001 turns to "1".
        waitFor(() -> "1".equals(Backend.store().find("print_orders", "orderId", "5001").get("print").getAsString()));

        // a notification with no extra data is passed over without a crash
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.ralnodor.ypd")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 2));
        for (String type : Arrays.asList("3", "5", "9", "666")) {
            app.sendBroadcast(received("{\"type\":\"" + type + "\"}"));
        }
        // 5 = the first order's sound plus one for each of the four types; the extra-less
        // notification adds none.
        waitFor(() -> sounds.played.size() == 5);
        // Types 3, 5 and 9 are expected in MediaPlayer.create form and 666 in Uri form, since the
        // two DataSource kinds do not compare equal.
        assertEquals(Arrays.asList(Sounds.rawById(app, R.raw.beican), Sounds.rawById(app, R.raw.ddwc),
                Sounds.rawById(app, R.raw.tts), Sounds.raw(app, R.raw.sjtk)), sounds.played.subList(1, 5));
    }

    @Test
    public void tappingNotificationOpensHomeOrRedPacketsFromBackground() {
        loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        // A cached process listed under the app's package makes the app look like it is in the
        // background.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        background.pkgList = new String[] {app.getPackageName()};
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));

        // an opened notification with no extra data is passed over without a crash
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.ralnodor.ypd")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 2));
        app.sendBroadcast(opened("{\"type\":\"1\"}"));
        // getNextStartedActivity consumes the entry, so nextActivity keeps it in lastActivity for
        // the assertion that follows.
        waitFor(() -> nextActivity(app) != null);
        assertEquals(MainActivityHome.class.getName(), lastActivity.getComponent().getClassName());
        app.sendBroadcast(opened("{\"type\":\"9\"}"));
        waitFor(() -> nextActivity(app) != null);
        assertEquals(LianMengHongBao_activity.class.getName(), lastActivity.getComponent().getClassName());
    }

    /** Bluetooth class "imaging" (0x600), as a receipt printer reports. */
    private static BluetoothClass printerClass() {
        Parcel p = Parcel.obtain();
        p.writeInt(BluetoothClass.Device.Major.IMAGING);
        // Rewinds the parcel so createFromParcel reads back the int just written.
        p.setDataPosition(0);
        return BluetoothClass.CREATOR.createFromParcel(p);
    }

    private Intent lastActivity;

    private Intent nextActivity(Application app) {
        lastActivity = shadowOf(app).getNextStartedActivity();
        return lastActivity;
    }

    /**
     * The category is the app's package, matching the receiver's filter; the id 1 marks it as a
     * posted notification.
     */
    private static Intent received(String extra) {
        return new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.ralnodor.ypd")
                .putExtra("cn.jpush.android.EXTRA", extra).putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
    }

    private static Intent opened(String extra) {
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.ralnodor.ypd")
                .putExtra("cn.jpush.android.EXTRA", extra);
    }
}

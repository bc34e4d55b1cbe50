/*
 * Drives the push receiver with broadcasts shaped like the MiPush SDK's own: one registration
 * command and a series of arriving messages. The first test logs in and registers. It waits for
 * the token to reach the backend store, then checks it in shared preferences. Next it sends a new
 * order twice and an old refund, and expects one sound, one notification and two receipts for the
 * order only. The second test sends an order with no session and expects silence. The arrived
 * helper builds every message intent the two tests share.
 */
package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.Backend;

public class XiaomiPushTest extends AppTest {

    @Test
    public void registrationUploadsTokenAndArrivingOrderRingsOnce() {
        // The marketId "100" asserted on the uploaded token is expected to come from the session
        // this sets up.
        loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        // Created before any broadcast; played is read at the end as the list of sounds heard.
        Sounds sounds = new Sounds();
        // the SDK's registration result
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message",
                new MiPushCommandMessage("register", Collections.singletonList("mi+reg/1"), 0)));
        // The token upload completes asynchronously, so the store is polled for the row instead of
        // being checked at once.
        waitFor(() -> Backend.store().find("push_tokens", "token", "mi+reg/1") != null);
        assertEquals("mi+reg/1", SpUtil.get("xiaomitoken", ""));
        assertEquals("100", Backend.store().find("push_tokens", "token", "mi+reg/1").get("marketId").getAsString());

        // a new-order notification arrives, then the same again, then a stale refund
        String now = String.valueOf(System.currentTimeMillis());
        // Same order id and same timer twice: both arrivals are receipted (size 2 below), but only
        // one sound and one notification are expected.
        app.sendBroadcast(arrived("7001", "dingdan", "new_order", now));
        app.sendBroadcast(arrived("7001", "dingdan", "new_order", now));
        // The timer is 11 × 60 × 1000 = 660000 ms in the past; the assertions expect this message
        // to leave no receipt and no sound.
        app.sendBroadcast(arrived("7002", "sjtk", "user_refund", String.valueOf(System.currentTimeMillis() - 11 * 60 * 1000)));
        waitFor(() -> Backend.store().where("push_receipts", "orderId", "7001").size() == 2);
        // A single dingdan entry shows the duplicate did not ring again and the refund's sjtk
        // sound never played.
        assertEquals(Collections.singletonList(Sounds.raw(app, R.raw.dingdan)), sounds.played);
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("小米", Backend.store().find("push_receipts", "orderId", "7001").get("manufacturer").getAsString());
        assertTrue(Backend.store().where("push_receipts", "orderId", "7002").isEmpty());
    }

    @Test
    public void nothingRingsWhenLoggedOut() {
        Application app = RuntimeEnvironment.getApplication();
        Sounds sounds = new Sounds();
        app.sendBroadcast(arrived("7003", "dingdan", "new_order", String.valueOf(System.currentTimeMillis())));
        // Nothing is awaited here, so draining the main looper is what lets any posted work run
        // before checking that none happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sounds.played.isEmpty());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /**
     * Every extra is a string; timer carries epoch milliseconds as text, matching the callers'
     * System.currentTimeMillis().
     */
    private static Intent arrived(String orderId, String soundType, String orderType, String timer) {
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("orderId", orderId);
        message.getExtra().put("soundType", soundType);
        message.getExtra().put("orderType", orderType);
        message.getExtra().put("timer", timer);
        return new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("key_message", message);
    }
}

/*
 * Drives the Myservices background service end to end against a local RabbitMQ broker and the stub
 * backend. Rx computation work is routed to a TestScheduler, so the service's 30 s poll fires only
 * when the test advances that clock. The test walks four stages in order. A polled alert must
 * yield a receipt and a sound. Queue messages must yield a sound and a print-list request. A login
 * from another device must make the next poll log this one out. Destroying the service must
 * dispose the poll and drop the queue consumer. The @After hook undoes the scheduler routing.
 */
package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.hysh.database.AppDb;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.UuidUtil;
import com.ralnodor.ypd.service.Myservices;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.Backend;
import stubs.Broker;

public class EnhancedServiceTest extends AppTest {
    /**
     * Virtual time: it moves only on advanceTimeBy, so each poll tick happens exactly when the
     * test asks for it.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetRx() {
        // Drops the computation-scheduler handler so later tests in the same JVM get real
        // schedulers again.
        RxJavaPlugins.reset();
    }

    /** Logs in on the login screen, as this device (or as the device with the given id). */
    private static void logInOnDevice(String device) {
        // The id is stored before logging in; the assertion then checks that the backend saved it
        // as market 100's equipmentToken, which a later poll compares against.
        SpUtil.put("uuid", device);
        logIn("13800000000", "123456");
        assertEquals(device, Backend.store().find("markets", "id", "100").get("equipmentToken").getAsString());
    }

    @Test
    public void pollsAlertsConsumesQueueAndLogsOutWhenAnotherDeviceLogsIn() throws Exception {
        Broker.start();
        String device = UuidUtil.getUUID();
        logInOnDevice(device);
        SpUtil.put("zddy", "1");
        SpUtil.put("mq_host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        Sounds sounds = new Sounds();
        // Installed before the service is built, so any interval it creates on the computation
        // scheduler runs on clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // Declared and purged before the service starts, so messages left from earlier runs cannot
        // trigger sounds.
        Channel mq = queue();

        // the store settings' enhanced-service switch starts the service
        ServiceController<Myservices> service = Robolectric.buildService(Myservices.class, new Intent(app, Myservices.class)).create().startCommand(0, 1);
        // started again at once, as the restart in onDestroy does
        service.startCommand(0, 2);

        // a new order is seen by the 30 s poll
        JsonObject alert = new JsonObject();
        alert.addProperty("marketId", "100");
        alert.addProperty("type", "marketNewOrder");
        alert.addProperty("orderId", "7101");
        alert.addProperty("timer", String.valueOf(System.currentTimeMillis()));
        Backend.store().add("market_speed", alert);
        // One 30 s step fires one poll, which picks up the alert added above.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        // Handling runs off the test thread, so the receipt and the sound are awaited rather than
        // asserted at once.
        waitFor(() -> Backend.store().find("push_receipts", "orderId", "7101") != null);
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.dingdan)));

        // the queue: a refund sound, then a print trigger
        mq.basicPublish("", "market_sound_mq_100", null, ("{\"orderId\":\"7102\",\"soundType\":\"sjtk\",\"orderType\":\"user_refund\",\"timer\":\""
                + System.currentTimeMillis() + "\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.sjtk)));
        // A message holding only a timestamp in seconds (millis / 1000) is expected to make the
        // service fetch the print list.
        mq.basicPublish("", "market_sound_mq_100", null, ("{\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> Backend.requests.stream().anyMatch(r -> "PrintController/getList".equals(r.key)));

        // another device logs in: the next poll logs this one out, and clears the market row
        logInOnDevice("another-device");
        // The other login overwrote the stored uuid. Restoring it makes the service compare this
        // device's id against the backend's token, which is now "another-device".
        SpUtil.put("uuid", device);
        // Empties the record of activities started so far, so the next getNextStartedActivity
        // returns the one the logout starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        // The default "1" keeps a missing key from passing; only a token set to the empty string
        // ends the wait.
        waitFor(() -> "".equals(SpUtil.get("token", "1")));
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.market_out)));
        assertEquals("com.ralnodor.ypd.Activity.LoginAndRegisterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppDb.INSTANCE.getDb().marketDao().getFirst());

        // switching the service off stops the polling and the queue consumer
        service.destroy();
        assertTrue(Myservices.sDisposable.isDisposed());
        // Consumer cancellation reaches the broker asynchronously, so the count is polled until it
        // reaches 0.
        waitFor(() -> consumers(mq) == 0);
        mq.getConnection().close();
    }

    /**
     * Wraps the checked IOException so the call can sit inside a waitFor lambda.
     */
    private static long consumers(Channel mq) {
        try {
            return mq.consumerCount("market_sound_mq_100");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app's queue on the broker, emptied of earlier runs' messages. */
    private static Channel queue() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setUsername("admin");
        factory.setPassword("<RABBITMQ_PASSWORD>");
        Connection connection = factory.newConnection();
        Channel channel = connection.createChannel();
        // Durable, not exclusive, not auto-deleted, with a TTL of 24 × 3600 × 1000 = 86,400,000
        // ms. RabbitMQ rejects a redeclare whose arguments differ from the existing queue's.
        channel.queueDeclare("market_sound_mq_100", true, false, false,
                Collections.singletonMap("x-message-ttl", 24 * 3600 * 1000));
        channel.queuePurge("market_sound_mq_100");
        return channel;
    }
}

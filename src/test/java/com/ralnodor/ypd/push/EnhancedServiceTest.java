package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.hysh.database.AppDb;
import com.hysh.database.entity.HcMarket;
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

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.Backend;
import stubs.Broker;

public class EnhancedServiceTest extends AppTest {
    private final TestScheduler clock = new TestScheduler();

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pollsAlertsConsumesQueueAndLogsOutWhenAnotherDeviceLogsIn() throws Exception {
        Broker.start();
        loggedIn();
        SpUtil.put("zddy", "1");
        SpUtil.put("mq_host", "127.0.0.1");
        HcMarket market = new HcMarket();
        market.id = "100";
        market.city = "126";
        AppDb.INSTANCE.getDb().marketDao().insert(market);
        Backend.store().find("markets", "id", "100").addProperty("equipmentToken", UuidUtil.getUUID());
        Application app = RuntimeEnvironment.getApplication();
        Sounds sounds = new Sounds();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Channel mq = queue();

        // the store settings' enhanced-service switch starts the service
        Robolectric.buildService(Myservices.class, new Intent(app, Myservices.class)).create().startCommand(0, 1);

        // a new order is seen by the 30 s poll
        JsonObject alert = new JsonObject();
        alert.addProperty("marketId", "100");
        alert.addProperty("type", "marketNewOrder");
        alert.addProperty("orderId", "7101");
        alert.addProperty("timer", String.valueOf(System.currentTimeMillis()));
        Backend.store().add("market_speed", alert);
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        waitFor(() -> Backend.store().find("push_receipts", "orderId", "7101") != null);
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.dingdan)));

        // the queue: a refund sound, then a print trigger
        mq.basicPublish("", "market_sound_mq_100", null, ("{\"orderId\":\"7102\",\"soundType\":\"sjtk\",\"orderType\":\"user_refund\",\"timer\":\""
                + System.currentTimeMillis() + "\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.sjtk)));
        mq.basicPublish("", "market_sound_mq_100", null, ("{\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\"}").getBytes(StandardCharsets.UTF_8));
        waitFor(() -> Backend.requests.stream().anyMatch(r -> "PrintController/getList".equals(r.key)));

        // another device logs in: the next poll logs this one out
        Backend.store().find("markets", "id", "100").addProperty("equipmentToken", "another-device");
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        waitFor(() -> "".equals(SpUtil.get("token", "1")));
        waitFor(() -> sounds.played.contains(Sounds.raw(app, R.raw.market_out)));
        assertEquals("com.ralnodor.ypd.Activity.LoginAndRegisterActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        mq.getConnection().close();
    }

    /** The app's queue on the broker, emptied of earlier runs' messages. */
    private static Channel queue() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        factory.setUsername("admin");
        factory.setPassword("<RABBITMQ_PASSWORD>");
        Connection connection = factory.newConnection();
        Channel channel = connection.createChannel();
        channel.queueDeclare("market_sound_mq_100", true, false, false,
                Collections.singletonMap("x-message-ttl", 24 * 3600 * 1000));
        channel.queuePurge("market_sound_mq_100");
        return channel;
    }
}

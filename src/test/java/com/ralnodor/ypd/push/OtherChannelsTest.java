/*
 * Checks the vivo, Huawei, OPPO and Meizu push entry points by switching the reported manufacturer
 * and sending what each SDK sends. Registration ids must end up in SpUtil and, for vivo and OPPO,
 * in the backend's push_tokens. A Huawei tap must cancel its notification, and an OPPO data
 * message or a Meizu broadcast must post nothing. The Phone subclasses set the manufacturer before
 * MyApplication.onCreate. With @Config(application = ...), each later test starts the app as on
 * one maker's phone and checks which SDK registered.
 */
package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.application.MyApplication;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.receiver.QOppoMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import stubs.Backend;

public class OtherChannelsTest extends AppTest {

    @Test
    public void vivoHuaweiOppoAndMeizuReceiversTakeWhatTheirSdksSend() {
        loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // vivo: the regId is saved and uploaded
        ShadowBuild.setManufacturer("vivo");
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("regId", "vivo-reg-1"));
        waitFor(() -> Backend.store().find("push_tokens", "token", "vivo-reg-1") != null);
        assertEquals("vivo-reg-1", SpUtil.get("vivotoken", ""));

        // Huawei: the token is saved; a tapped notification is cancelled
        ShadowBuild.setManufacturer("HUAWEI");
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-1"));
        // The Huawei receiver's work is queued on the main looper; idle() runs it before the
        // assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hw-token-1", SpUtil.get("HUAWEI_TOKEN", ""));
        // Id 7 matches the pushNotifyId in the click broadcast below, so that click has something
        // to cancel.
        notifications.notify(7, new Notification.Builder(app, "push").setSmallIcon(R.mipmap.ic_launcher).build());
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("pushNotifyId", 7));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // OPPO: the registration result is saved and uploaded; data messages and Meizu broadcasts
        // are taken without effect, as their code says
        ShadowBuild.setManufacturer("OPPO");
        // The service is started directly with a registerID extra, as a registration result.
        Robolectric.buildService(QOppoMessageService.class,
                new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").putExtra("registerID", "oppo-reg-1")).create().startCommand(0, 1);
        waitFor(() -> Backend.store().find("push_tokens", "token", "oppo-reg-1") != null);
        assertEquals("oppo-reg-1", SpUtil.get("oppotoken", ""));
        // content with no registerID: a data message, which is expected to post nothing.
        Robolectric.buildService(QOppoMessageService.class,
                new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").putExtra("content", "hello")).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 0 here also confirms that nothing new was posted after the Huawei cancel.
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The app started on a phone of one maker: the push SDKs register as on that phone. */
    public abstract static class Phone extends MyApplication {
        private final String maker;

        /**
         * Package-private, so only the public no-argument subclasses can be created, which
         * Robolectric instantiates by reflection.
         */
        Phone(String maker) {
            this.maker = maker;
        }

        @Override
        public void onCreate() {
            // Set before super.onCreate so the startup push registration already sees this maker.
            ShadowBuild.setManufacturer(maker);
            super.onCreate();
        }
    }

    public static class XiaomiPhone extends Phone {
        public XiaomiPhone() {
            super("Xiaomi");
        }
    }

    public static class VivoPhone extends Phone {
        public VivoPhone() {
            super("vivo");
        }
    }

    public static class OppoPhone extends Phone {
        public OppoPhone() {
            super("OPPO");
        }
    }

    public static class HuaweiPhone extends Phone {
        public HuaweiPhone() {
            super("HUAWEI");
        }
    }

    @Test
    @Config(application = XiaomiPhone.class)
    public void onXiaomiPhoneOnlyXiaomiRegistersAndHomeUploadsItsToken() {
        // Runs the registration callbacks queued on the main looper during application start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", SpUtil.get("xiaomitoken", ""));
        for (String key : new String[]{"vivotoken", "HUAWEI_TOKEN", "oppotoken"}) {
            // The key is the failure message, so a failure names which maker's token was wrongly
            // set.
            assertEquals(key, "", SpUtil.get(key, ""));
        }
        // the token received before login is uploaded once the home screen opens
        loggedIn();
        Robolectric.buildActivity(MainActivityHome.class).setup();
        // Tokens are keyed as market id and maker, here "100/Xiaomi".
        waitFor(() -> Backend.store().find("push_tokens", "key", "100/Xiaomi") != null);
        assertEquals(SpUtil.get("xiaomitoken", ""), Backend.store().find("push_tokens", "key", "100/Xiaomi").get("token").getAsString());
    }

    @Test
    @Config(application = VivoPhone.class)
    public void onVivoPhoneTheVivoTokenIsKept() throws Exception {
        // logged in on an earlier run: each registration result is uploaded as it arrives, Xiaomi's first
        loggedIn();
        // Runs one main-looper task at a time, stopping as soon as the Xiaomi token exists, so its
        // upload can be waited on before later registrations run.
        while ("".equals(SpUtil.get("xiaomitoken", ""))) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Waits up to 500 × 20 ms = 10 s for the Xiaomi token to reach the backend, without
        // failing if it does not.
        for (int i = 0; i < 500 && Backend.store().find("push_tokens", "token", SpUtil.get("xiaomitoken", "")) == null; i++) {
            Thread.sleep(20);
        }
        waitFor(() -> !"".equals(SpUtil.get("vivotoken", "")) && Backend.store().find("push_tokens", "token", SpUtil.get("vivotoken", "")) != null);
        // The "100/vivo" entry must hold the vivo token, not the Xiaomi token uploaded before it.
        assertEquals(SpUtil.get("vivotoken", ""), Backend.store().find("push_tokens", "key", "100/vivo").get("token").getAsString());
        assertEquals("", SpUtil.get("oppotoken", ""));
    }

    @Test
    @Config(application = OppoPhone.class)
    public void onOppoPhoneOppoRegisters() {
        // Runs queued startup callbacks; only OPPO's token is expected, not vivo's.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", SpUtil.get("oppotoken", ""));
        assertEquals("", SpUtil.get("vivotoken", ""));
    }

    @Test
    @Config(application = HuaweiPhone.class)
    public void onHuaweiPhoneHuaweiRegisters() {
        // Runs queued startup callbacks; only Huawei's token is expected, not vivo's.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", SpUtil.get("HUAWEI_TOKEN", ""));
        assertEquals("", SpUtil.get("vivotoken", ""));
    }
}

package com.ralnodor.ypd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.receiver.QOppoMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Backend;

public class OtherChannelsTest extends AppTest {

    @Test
    public void vivoHuaweiOppoAndMeizuReceiversTakeWhatTheirSdksSend() {
        loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // vivo: the regId is saved and uploaded
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").putExtra("regId", "vivo-reg-1"));
        waitFor(() -> Backend.store().find("push_tokens", "token", "vivo-reg-1") != null);
        assertEquals("vivo-reg-1", SpUtil.get("vivotoken", ""));

        // Huawei: the token is saved; a tapped notification is cancelled
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION").putExtra("device_token", "hw-token-1"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hw-token-1", SpUtil.get("HUAWEI_TOKEN", ""));
        notifications.notify(7, new Notification.Builder(app, "push").setSmallIcon(R.mipmap.ic_launcher).build());
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").putExtra("pushNotifyId", 7));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        // OPPO: the registration result is saved and uploaded; data messages and Meizu broadcasts
        // are taken without effect, as their code says
        Robolectric.buildService(QOppoMessageService.class,
                new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").putExtra("registerID", "oppo-reg-1")).create().startCommand(0, 1);
        waitFor(() -> Backend.store().find("push_tokens", "token", "oppo-reg-1") != null);
        assertEquals("oppo-reg-1", SpUtil.get("oppotoken", ""));
        Robolectric.buildService(QOppoMessageService.class,
                new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE").putExtra("content", "hello")).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.meizu.flyme.push.intent.MESSAGE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void applicationStartRegistersWithEachPushChannelAndHomeUploadsSavedTokens() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String key : new String[]{"xiaomitoken", "vivotoken", "HUAWEI_TOKEN", "oppotoken"}) {
            assertNotEquals(key, "", SpUtil.get(key, ""));
        }
        // tokens received before login are uploaded once the home screen opens
        loggedIn();
        Robolectric.buildActivity(MainActivityHome.class).setup();
        for (String key : new String[]{"xiaomitoken", "vivotoken"}) {
            waitFor(() -> Backend.requests.stream().anyMatch(r -> "HcMarketRecordController/toUpdateToken".equals(r.key)
                    && SpUtil.get(key, "").equals(r.get("token"))));
        }
    }
}

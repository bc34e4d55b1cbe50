package com.ralnodor.ypd;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;
import com.hysh.database.AppDb;
import com.hysh.database.entity.HcMarket;
import com.ralnodor.ypd.Utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.Backend;

/** Base of the app's tests: the backend stand-in runs, freshly seeded, for every test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        // Library singletons outlive the test's application: start each test with new ones.
        resetStatic(EventBus.class, "defaultInstance");
        resetStatic(Glide.class, "glide");
        // FileProvider keeps the first test's files directory as its root
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void resetStatic(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (the app's network answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Logs in on the login screen; returns the intent of the screen the login opens. */
    protected static Intent logIn(String mobile, String password) {
        LoginAndRegisterActivity a = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_login_phoneNumber)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_login_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** The stored values and market row a finished login leaves for the seeded merchant (stubs/data/account.json). */
    protected static void loggedIn() {
        SpUtil.put("token", "1");
        SpUtil.put("type", "2");
        SpUtil.put("user_id", "1");
        SpUtil.put("market_id", "100");
        SpUtil.put("uname", "13800000000");
        SpUtil.put("user_mobile", "13800000000");
        SpUtil.put("kefumobile", "4000000000");
        SpUtil.put("service", "http://service.example");
        SpUtil.put("serviceimg", "http://img.example");
        SpUtil.put("city", "126");
        HcMarket market = new HcMarket();
        market.id = "100";
        market.city = "126";
        AppDb.INSTANCE.getDb().marketDao().insert(market);
    }
}

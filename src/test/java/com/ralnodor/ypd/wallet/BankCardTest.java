/*
 * Drives the bank card binding screen against the stub backend. On opening, the screen loads a
 * picture code, which creates a captchas row, and an SMS code can only be requested with it. The
 * tests read the real codes back from the backend's captchas and sms collections, and type a code
 * sure to be wrong to check each refusal. A bankcards row is stored only after the right SMS code,
 * and Glide's caches are cleared before each test so the picture code is fetched again.
 */
package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.BankCardActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Bind a bank card with the picture code and the SMS code. */
public class BankCardTest extends AppTest {

    /**
     * Returns the code of the newest row in the collection. It throws if the collection is empty.
     */
    private static String last(String collection) {
        JsonArray rows = Backend.store().list(collection);
        return rows.get(rows.size() - 1).getAsJsonObject().get("code").getAsString();
    }

    /** Glide keeps earlier tests' picture codes (same URL within a second): fetch a new one. */
    @Before
    public void freshPictureCode() throws Exception {
        // Memory is cleared on the test thread, but clearDiskCache must run off the main thread,
        // so a worker runs it and join waits until the disk cache is gone.
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        glide.clearMemory();
        Thread clear = new Thread(glide::clearDiskCache);
        clear.start();
        clear.join();
    }

    private static void type(BankCardActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void bindCardWithPictureAndSmsCode() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class).putExtra("mobile", "13800000000");
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class, intent).setup().get();
        // The screen has fetched its picture code once a captcha row exists.
        waitFor(() -> Backend.store().list("captchas").size() > 0);
        type(a, R.id.et_yzm, last("captchas"));
        a.findViewById(R.id.tv_get_sms_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_ka_leixing, "储蓄卡");
        type(a, R.id.card_name, "张三");
        type(a, R.id.card_number, "6222020200112233445");
        String sms = last("sms");
        // Types an SMS code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(a, R.id.sms_yzm, sms.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong SMS code must not store a card.
        assertEquals(0, Backend.store().list("bankcards").size());

        type(a, R.id.sms_yzm, sms);
        a.findViewById(R.id.btn_login).performClick();
        // The screen finishes after a successful binding, and its toast is checked next.
        waitFor(a::isFinishing);
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        JsonObject card = Backend.store().find("bankcards", "mobile", "13800000000");
        assertEquals("6222020200112233445", card.get("bank_num").getAsString());
        assertEquals("张三", card.get("y_name").getAsString());
    }

    @Test
    public void smsCodeNeedsTheRightPictureCode() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class).putExtra("mobile", "13800000000");
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class, intent).setup().get();
        waitFor(() -> Backend.store().list("captchas").size() > 0);
        // A two-character code is refused by the screen at once, so the toast is asserted without
        // waiting.
        type(a, R.id.et_yzm, "12");
        a.findViewById(R.id.tv_get_sms_code).performClick();
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong code gets past the screen, and the backend's refusal is waited
        // for.
        type(a, R.id.et_yzm, last("captchas").equals("0000") ? "1111" : "0000");
        a.findViewById(R.id.tv_get_sms_code).performClick();
        waitFor(() -> "图形验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused picture code the get-code button is still enabled, so the user can try
        // again.
        assertTrue(a.findViewById(R.id.tv_get_sms_code).isEnabled());
        // Neither refused attempt may have sent an SMS.
        assertEquals(0, Backend.store().list("sms").size());
    }
}

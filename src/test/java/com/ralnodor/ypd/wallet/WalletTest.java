package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.BankCardActivity;
import com.ralnodor.ypd.Activity.ChongZhiActivity;
import com.ralnodor.ypd.Activity.KuaiDianActivity;
import com.ralnodor.ypd.Activity.QianBaoActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import stubs.Backend;

/** The wallet page, after the KuaiDian account check. */
public class WalletTest extends AppTest {

    private static void callPage(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void walletPageLoadsAfterCheckAndLeadsToRechargeAndBankCard() throws Exception {
        loggedIn();
        QianBaoActivity a = Robolectric.buildActivity(QianBaoActivity.class).setup().get();
        WebView web = a.findViewById(R.id.webView);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("MerchantProject/Finance?marketId=100&token=1"));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        callPage(bridge, "postMessage");
        assertEquals(ChongZhiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        callPage(bridge, "goBankCard", "13800000000");
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("13800000000", card.getStringExtra("mobile"));
    }

    @Test
    public void noKuaiDianAccountOffersToOpenOne() {
        loggedIn();
        Backend.store().remove("wallets", "mobile", "13800000000");
        QianBaoActivity a = Robolectric.buildActivity(QianBaoActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请先开通快点账户"));
        assertNull(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void kuaiDianShowsCreditAndLeadsToRecharge() {
        loggedIn();
        KuaiDianActivity a = Robolectric.buildActivity(KuaiDianActivity.class).setup().get();
        TextView money = a.findViewById(R.id.tv_kd_money);
        waitFor(() -> money.getText().toString().equals("35.50"));
        a.findViewById(R.id.btn_goumai).performClick();
        assertEquals(ChongZhiActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

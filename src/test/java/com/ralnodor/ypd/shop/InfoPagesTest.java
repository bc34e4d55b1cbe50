/*
 * Opens each information screen from its tab entry and checks what its WebView loaded. For three
 * screens the loaded URL is fetched with OkHttp and the body is searched for seeded text. For two
 * screens only the URL's query id is checked. The main-account screen is then checked for its
 * masked phone number and its device list.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.AboutActivity;
import com.ralnodor.ypd.Activity.BangZhuzhongxingActivity;
import com.ralnodor.ypd.Activity.KaiDianMiActivity;
import com.ralnodor.ypd.Activity.MyPinglunActivity;
import com.ralnodor.ypd.Activity.MyZhanghaoActivity;
import com.ralnodor.ypd.Activity.YuYinPaoTuiActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Main account, help centre, about us, reviews, voice errand, shop-opening tips. */
public class InfoPagesTest extends AppTest {

    /** The page the screen's WebView loads, fetched as a browser would. */
    private static String page(Class<? extends Activity> screen, int tab, int entry, int webId) throws Exception {
        // Reads the last URL the shadow WebView recorded and requests it for real on the test
        // thread, so the server behind that URL must answer during the test.
        Activity a = Robolectric.buildActivity(screen, ShopTabs.open(tab, entry)).setup().get();
        String url = shadowOf((WebView) a.findViewById(webId)).getLastLoadedUrl();
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /**
     * Always opens from the me tab and assumes the view id webview; used where only the address
     * matters.
     */
    private static String url(Class<? extends Activity> screen, int entry) {
        Activity a = Robolectric.buildActivity(screen, ShopTabs.open(R.id.tab_me, entry)).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void eachPageShowsItsSource() throws Exception {
        loggedIn();
        assertTrue(page(MyPinglunActivity.class, R.id.tab_shop, R.id.pingjia, R.id.webview).contains("送货很快，包装完好"));
        assertTrue(page(YuYinPaoTuiActivity.class, R.id.tab_shop, R.id.tx_yuyinpaotui, R.id.webview).contains("代取快递一件"));
        // This screen's WebView has the id kd_webview, which is why page takes the view id as a
        // parameter.
        assertTrue(page(KaiDianMiActivity.class, R.id.tab_shop, R.id.kaidianmiji, R.id.kd_webview).contains("选好主营品类"));
        // The two screens differ only in the id query value, 1 or 2.
        assertTrue(url(AboutActivity.class, R.id.gywmanliu).contains("ActionLogController/OtherInfo?id=1"));
        assertTrue(url(BangZhuzhongxingActivity.class, R.id.bzzxanliu).contains("ActionLogController/OtherInfo?id=2"));

        MyZhanghaoActivity account = Robolectric.buildActivity(MyZhanghaoActivity.class, ShopTabs.open(R.id.tab_me, R.id.zhuzhanghao)).setup().get();
        // Only the first three and last four digits of the phone number are shown.
        assertEquals("138****0000", ((TextView) account.findViewById(R.id.tv_zhanghao)).getText().toString());
        // Two devices are expected in the list.
        assertEquals(2, ((ListView) account.findViewById(R.id.lv_shebei)).getAdapter().getCount());
    }
}

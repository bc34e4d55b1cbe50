package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ralnodor.ypd.Activity.Chaoshiglfabugonggao;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Job 39: the shop notice is edited and published. */
public class ShopNoticeTest extends AppTest {

    @Test
    public void editAndPublish() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Chaoshiglfabugonggao.class).putExtra("neirong", "欢迎光临");
        Chaoshiglfabugonggao a = Robolectric.buildActivity(Chaoshiglfabugonggao.class, intent).setup().get();
        EditText et = a.findViewById(R.id.et_content);
        assertEquals("欢迎光临", et.getText().toString());
        et.setText("  ");
        a.findViewById(R.id.fabu).performClick();
        assertEquals("请输入公告", ShadowToast.getTextOfLatestToast());
        et.setText("今日满30减5 & 免配送费");
        a.findViewById(R.id.fabu).performClick();
        waitFor(a::isFinishing);
        assertEquals("今日满30减5 & 免配送费", Backend.store().find("markets", "market_id", "100").get("notice").getAsString());
    }
}

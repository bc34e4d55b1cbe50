/*
 * Drives the shop tab of the home screen through a notice edit. The test finds the view of the
 * attached ThreeFragment, taps its notice entry and checks that the editor intent carries the
 * current notice under "neirong". It then builds the editor activity from that same intent, has a
 * blank notice refused with a toast, and publishes a new text until the editor finishes. Pausing
 * and resuming the home controller makes the tab reload, and after that a tap on the entry must
 * hand the new text to the editor.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralnodor.ypd.Activity.Chaoshiglfabugonggao;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Fragment.ThreeFragment;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** The shop notice is edited and published from the shop tab, and the tab then holds the new one. */
public class ShopNoticeTest extends AppTest {

    @Test
    public void editAndPublish() {
        // Runs before the home screen is built, so that its setup already sees the logged-in
        // state.
        loggedIn();
        ActivityController<MainActivityHome> c = Robolectric.buildActivity(MainActivityHome.class).setup();
        MainActivityHome home = c.get();
        home.findViewById(R.id.tab_shop).performClick();
        // Idling the main looper runs the fragment work posted by the tab click, so the fragment's
        // view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        View shop = null;
        // The loop keeps the view of the last ThreeFragment it meets. If none is attached, shop
        // stays null and the findViewById below throws.
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            shop = f instanceof ThreeFragment ? f.getView() : shop;
        }
        View notice = shop.findViewById(R.id.dpgglin);
        android.widget.TextView title = shop.findViewById(R.id.textview_title);
        // The title only matches once the shop data has arrived, so the notice entry is not tapped
        // before the shop is loaded.
        waitFor(() -> "示例便利店".equals(title.getText().toString()));
        notice.performClick();
        // getNextStartedActivity removes the intent it returns, so each later tap in the polling
        // loop has to record a fresh one.
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals("欢迎光临", edit.getStringExtra("neirong"));

        // The editor is built from the captured intent, so its text field starts with the extra's
        // text, as the next assertion checks.
        Chaoshiglfabugonggao a = Robolectric.buildActivity(Chaoshiglfabugonggao.class, edit).setup().get();
        EditText et = a.findViewById(R.id.et_content);
        assertEquals("欢迎光临", et.getText().toString());
        // A text of spaces only must be refused just like an empty one.
        et.setText("  ");
        a.findViewById(R.id.fabu).performClick();
        assertEquals("请输入公告", ShadowToast.getTextOfLatestToast());
        et.setText("今日满30减5 & 免配送费");
        a.findViewById(R.id.fabu).performClick();
        // A successful publish is recognised by the editor finishing itself.
        waitFor(a::isFinishing);

        // back on the shop tab: it reloads and hands the new notice to the editor
        c.pause().resume();
        // The reload is asynchronous, so the tap is repeated until an intent carries the new text.
        // Each intent that still holds the old text is discarded, and the loop taps again.
        waitFor(() -> {
            notice.performClick();
            Intent again = shadowOf(home).getNextStartedActivity();
            return again != null && "今日满30减5 & 免配送费".equals(again.getStringExtra("neirong"));
        });
        // Tears the home screen down in lifecycle order once the check has passed.
        c.pause().stop().destroy();
    }
}

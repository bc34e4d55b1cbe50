/*
 * Walks the delivery screens. The map screen shows the shop's range. Its edit button opens the
 * setting screen, where the plus and save buttons write a new range to market "100". From there
 * the on-time method opens the rules screen, where a start, an end and a fee are checked before a
 * rule is added. The setting activity keeps answering clicks after it finishes, which lets one
 * test chain all three screens.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.JiShiDaActivity;
import com.ralnodor.ypd.Activity.MapPsActivity;
import com.ralnodor.ypd.Activity.PeiSongSettingActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** The delivery range is shown, changed, and its delivery rules are added. */
public class DeliveryRangeTest extends AppTest {

    @Test
    public void showAndChangeRangeAndRules() {
        loggedIn();
        MapPsActivity map = Robolectric.buildActivity(MapPsActivity.class, ShopTabs.open(R.id.tab_me, R.id.fl_psgl)).setup().get();
        TextView fanwei = map.findViewById(R.id.tv_fanwei);
        // The label is built from the seeded range of 3.
        waitFor(() -> "3公里以内".equals(fanwei.getText().toString()));

        map.findViewById(R.id.rl_xiugai).performClick();
        Intent edit = shadowOf(map).getNextStartedActivity();
        PeiSongSettingActivity setting = Robolectric.buildActivity(PeiSongSettingActivity.class, edit).setup().get();
        setting.findViewById(R.id.iv_jia).performClick();
        // Two taps take the seeded 3 to the saved "5", so each tap adds 1.
        setting.findViewById(R.id.iv_jia).performClick();
        setting.findViewById(R.id.btn_chongzhi).performClick();
        waitFor(setting::isFinishing);
        assertEquals("5", Backend.store().find("markets", "market_id", "100").get("range").getAsString());

        // Calling finish does not destroy the activity under Robolectric, so its views still take
        // clicks here.
        setting.findViewById(R.id.ps_method_jishi).performClick();
        JiShiDaActivity rules = Robolectric.buildActivity(JiShiDaActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        ListView list = rules.findViewById(R.id.lv_rules);
        // One seeded rule must be listed before new ones are added.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ((EditText) rules.findViewById(R.id.et_start)).setText(".");
        ((EditText) rules.findViewById(R.id.et_end)).setText("3");
        ((EditText) rules.findViewById(R.id.et_price)).setText("4");
        rules.findViewById(R.id.tv_add).performClick();
        // A start of "." is not a number, so the distance itself is refused.
        assertEquals("请填写正确的配送距离", ShadowToast.getTextOfLatestToast());
        ((EditText) rules.findViewById(R.id.et_start)).setText("3");
        rules.findViewById(R.id.tv_add).performClick();
        // Start 3 and end 3 are refused: the end must be strictly greater.
        assertEquals("结束距离需大于开始距离", ShadowToast.getTextOfLatestToast());
        ((EditText) rules.findViewById(R.id.et_end)).setText("5");
        rules.findViewById(R.id.tv_add).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The second item is the new rule, formatted as the start-end range and then the fee.
        assertEquals("3-5公里    配送费4元", list.getAdapter().getItem(1));
    }
}

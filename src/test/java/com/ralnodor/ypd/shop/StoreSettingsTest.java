/*
 * Exercises the store settings screen, reached from the me tab through ShopTabs.open, against the
 * stub backend's market row with market_id 100. Each setting is changed through the UI and then
 * checked where its effect lands. The name is checked in the title, and the phone, reminder call
 * and logo in the backend row. Auto print is checked through an EventBus MessageEventDY, and the
 * enhanced service through SpUtil and a started Myservices. The Xiugaiwenzhi editors are built
 * from the intents the settings screen started, and their results are handed back with
 * receiveResult.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.StoresettingsActivity;
import com.ralnodor.ypd.Activity.Xiugaiwenzhi;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.MessageEventDY;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.service.Myservices;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.Backend;

/** Store settings: logo, name, phone, reminder-call, auto-print and enhanced-service switches. */
public class StoreSettingsTest extends AppTest {

    /**
     * Collects the getDy() value of each MessageEventDY that arrives while the test is registered.
     */
    private final List<String> printEvents = new ArrayList<>();

    /**
     * With the default thread mode, EventBus calls this on the posting thread, during post itself,
     * and only between register and unregister.
     */
    @Subscribe
    public void onPrint(MessageEventDY e) {
        printEvents.add(e.getDy());
    }

    /**
     * Reads one field of the market row as text. It throws if the row or the field is absent.
     */
    private static String market(String field) {
        return Backend.store().find("markets", "market_id", "100").get(field).getAsString();
    }

    @Test
    public void editNamePhoneLogoAndSwitches() throws Exception {
        loggedIn();
        StoresettingsActivity a = Robolectric.buildActivity(StoresettingsActivity.class, ShopTabs.open(R.id.tab_me, R.id.dpszanliu)).setup().get();
        TextView title = a.findViewById(R.id.textview_title);
        waitFor(() -> "示例便利店".equals(title.getText().toString()));

        // name: edited in Xiugaiwenzhi, shown on return
        a.findViewById(R.id.relative_title).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        Xiugaiwenzhi x = Robolectric.buildActivity(Xiugaiwenzhi.class, edit).setup().get();
        ((EditText) x.findViewById(R.id.et_conte)).setText("泉城便利店");
        x.findViewById(R.id.tv_save).performClick();
        waitFor(x::isFinishing);
        // A separately built editor does not return its result to the settings screen, so the test
        // delivers RESULT_OK with the same request intent by hand.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor(() -> "泉城便利店".equals(title.getText().toString()));

        // phone: a bad number is refused
        a.findViewById(R.id.relative_telephone).performClick();
        // The phone editor is built from the next intent the settings screen started.
        Xiugaiwenzhi phone = Robolectric.buildActivity(Xiugaiwenzhi.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) phone.findViewById(R.id.et_conte)).setText("12ab");
        phone.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_conte)).setText("053188886666");
        phone.findViewById(R.id.tv_save).performClick();
        // A valid number is checked in the backend row, not on screen.
        waitFor(() -> "053188886666".equals(market("mobile")));

        // reminder call switch
        a.findViewById(R.id.cddhsw).setPressed(true);
        // The switch is marked pressed before the click, so any listener that checks isPressed()
        // treats the click as a touch.
        a.findViewById(R.id.cddhsw).performClick();
        waitFor(() -> "1".equals(market("reminder_mobile")));

        // auto-print switch posts its event
        EventBus.getDefault().register(this);
        a.findViewById(R.id.zddykg).setPressed(true);
        a.findViewById(R.id.zddykg).performClick();
        // Unregistering right after the click limits the list to events posted by this switch.
        // get(0) works because delivery happens inside post.
        EventBus.getDefault().unregister(this);
        assertEquals("开", printEvents.get(0));

        // enhanced service: confirmed, then started
        a.findViewById(R.id.zqSwitch).setPressed(true);
        a.findViewById(R.id.zqSwitch).performClick();
        // The switch asks for confirmation first, and only the positive button goes on to save and
        // start the service.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before its effects are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", SpUtil.get("ZQFW", ""));
        // Searches every service start recorded for the application, so other services started on
        // the way don't matter. A missing start becomes null, which makes the assertion fail.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(Myservices.class.getName())).findFirst().orElse(null);
        assertEquals(Myservices.class.getName(), service == null ? null : service.getComponent().getClassName());

        // logo: album, crop, upload, saved
        a.findViewById(R.id.relative_touxiang).performClick();
        // Picks the first entry of the picture-source dialog, which leads to the gallery pick
        // result fed in next.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The gallery result holds a content URI, and the screen answers it by starting a crop
        // whose "output" extra names the file to fill.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // No crop app runs, so the test writes an 8x8 JPEG itself to the path from the crop
        // intent's "output" extra.
        try (FileOutputStream out = new FileOutputStream(new File(Uri.parse(crop.getParcelableExtra("output").toString()).getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data, because the picture is already at the output path.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload has finished once the stored logo path starts with /upload/.
        waitFor(() -> market("logo").startsWith("/upload/"));
    }
}

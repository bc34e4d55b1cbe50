/*
 * Runs the home activity, switches to the me tab and takes its fragment's view, then drives its
 * entries. It checks the navigation targets and the customer-service call. It runs the update
 * check with a newer version, which downloads update.apk, and with the same version. Last comes
 * log-out, which is expected to clear the saved token, the market id and the local market table.
 * All steps share one activity and the backend's versions record. The version is raised before the
 * first check and reset before the second, so the order matters.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hysh.database.AppDb;
import com.ralnodor.ypd.Activity.LoginAndRegisterActivity;
import com.ralnodor.ypd.Activity.MapPsActivity;
import com.ralnodor.ypd.Activity.RiderManagerActivity;
import com.ralnodor.ypd.Activity.StoresettingsActivity;
import com.ralnodor.ypd.Activity.SuggestionActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.Fragment.ForeFragment;
import com.ralnodor.ypd.MainActivityHome;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** The me tab: its entries, calling customer service, update check, log-out. */
public class MeTabTest extends AppTest {

    /**
     * Each call consumes one intent from the shadow's started queue, so entries must be clicked
     * and checked one at a time.
     */
    private static String next(MainActivityHome home, View me, int id) {
        me.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void callCheckUpdateAndLogOut() {
        loggedIn();
        ActivityController<MainActivityHome> c = Robolectric.buildActivity(MainActivityHome.class).setup();
        MainActivityHome home = c.get();
        home.findViewById(R.id.tab_me).performClick();
        // Lets the fragment transaction from the tab click commit before the fragments are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View me = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The last ForeFragment found wins; if none is attached, me stays null and the next
            // findViewById throws.
            me = f instanceof ForeFragment ? f.getView() : me;
        }
        assertEquals("4000000000", ((TextView) me.findViewById(R.id.kefudianhua)).getText().toString());
        assertEquals("138****0000", ((TextView) me.findViewById(R.id.zhuzhanghaotext)).getText().toString());
        assertEquals(StoresettingsActivity.class.getName(), next(home, me, R.id.dpszanliu));
        assertEquals(RiderManagerActivity.class.getName(), next(home, me, R.id.fl_shopinrider));
        assertEquals(MapPsActivity.class.getName(), next(home, me, R.id.fl_psgl));
        assertEquals(SuggestionActivity.class.getName(), next(home, me, R.id.yjfkanliu));

        me.findViewById(R.id.hjkfanliu).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        // ACTION_CALL places the call directly, not just the dialer, and the number matches the
        // one shown.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // a newer version on the server: badge shown; the same version: badge hidden, "already latest"
        Backend.store().list("versions").get(0).getAsJsonObject().addProperty("banben", "2");
        View badge = me.findViewById(R.id.tx_update);
        me.findViewById(R.id.jcgxanliu).performClick();
        // Both conditions are polled together, since the badge and the prompt may appear on
        // different passes.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && ShadowDialog.getLatestDialog() != null);
        // its prompt's 立即更新 saves update.apk and opens the installer, storage not granted
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // A one-element array lets the lambda keep the intent it polled; the read consumes the
        // intent, so the first non-null value must be stored.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is expected in the app's own external files directory, which needs no storage
        // permission.
        assertTrue(new File(home.getExternalFilesDir(null), "update.apk").length() > 0);
        Backend.store().list("versions").get(0).getAsJsonObject().addProperty("banben", "1");
        me.findViewById(R.id.jcgxanliu).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()) && badge.getVisibility() == View.GONE);

        me.findViewById(R.id.btn_logout).performClick();
        // Log-out only proceeds after its confirmation dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("StartActivity", login.getStringExtra("flag"));
        assertTrue(home.isFinishing());
        // Cleared to "" rather than removed, as the default passed here is also "".
        assertEquals("", SpUtil.get("token", ""));
        assertEquals("", SpUtil.get("market_id", ""));
        // The database row is cleared asynchronously, so it is polled for.
        waitFor(() -> AppDb.INSTANCE.getDb().marketDao().getFirst() == null);
        c.destroy();
    }
}

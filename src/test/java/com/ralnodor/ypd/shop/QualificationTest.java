/*
 * Goes from the store-settings screen to the qualification screen and walks the image flow. The
 * seeded item is listed, and its image opens the viewer with its url. A title, an album pick, a
 * crop and its output file lead to an upload that adds a second record. A long press with
 * confirmation then removes the first record. Album and crop never run; each is answered by hand
 * with receiveResult, so the order of started intents ties the steps together.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.ChaKanImg;
import com.ralnodor.ypd.Activity.ShangjiaZhiziActivity;
import com.ralnodor.ypd.Activity.StoresettingsActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.Backend;

/** Qualification images are listed, viewed, added (album, crop, upload) and deleted. */
public class QualificationTest extends AppTest {

    @Test
    public void listViewAddAndDeleteImages() throws Exception {
        loggedIn();
        StoresettingsActivity settings = Robolectric.buildActivity(StoresettingsActivity.class, ShopTabs.open(R.id.tab_me, R.id.dpszanliu)).setup().get();
        settings.findViewById(R.id.yinyezizre).performClick();
        ShangjiaZhiziActivity a = Robolectric.buildActivity(ShangjiaZhiziActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.sjzzrecy);
        // Only the seeded qualification z1 is listed at first.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("营业执照", ((TextView) list.getChildAt(0).findViewById(R.id.sjzzname)).getText().toString());

        list.getChildAt(0).findViewById(R.id.sjzzimg).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(ChaKanImg.class.getName(), view.getComponent().getClassName());
        // The viewer receives the stored relative path unchanged.
        assertEquals("/zizhi/z1.jpg", view.getStringExtra("url"));

        // add: name, album pick, crop result, upload
        ((EditText) a.findViewById(R.id.et_title)).setText("食品经营许可证");
        a.findViewById(R.id.tv_add).performClick();
        // Item 0 of the source dialog is taken as the album; the intent it starts is answered with
        // a media content URI.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // Returning the album pick is expected to start a crop request next.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The crop never runs, so a 10×10 JPEG is written to the output URI the app asked for,
        // giving it a real image where the cropped result should be.
        try (FileOutputStream out = new FileOutputStream(new File(Uri.parse(crop.getParcelableExtra("output").toString()).getPath()))) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data; the image is expected to be read from the output file.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> list.getChildCount() == 2);
        // The new record is appended second in the store with the typed title.
        assertEquals("食品经营许可证", Backend.store().list("qualifications").get(1).getAsJsonObject().get("title").getAsString());

        // long-press, confirm: deleted
        list.getChildAt(0).findViewById(R.id.sjzzimg).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(null, Backend.store().find("qualifications", "id", "z1"));
    }
}

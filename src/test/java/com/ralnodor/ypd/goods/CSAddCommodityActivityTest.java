/*
 * Drives the product publish and edit screen through its child screens (picture upload, category
 * list, specification editor, product-type dialog) under Robolectric, then checks the rows the
 * stub backend stored. Helpers start an activity from an intent, take the intent the caller just
 * fired, and feed the callee's result back through the caller's shadow, so each hop behaves like
 * startActivityForResult without a running system. Each test begins with loggedIn so the screen
 * finds the seeded merchant's stored values and market row. Other test classes reuse start,
 * follow, back and sheetItem.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.CSAddCommodityActivity;
import com.ralnodor.ypd.Activity.GuiGeActivity;
import com.ralnodor.ypd.Activity.ReleaseBabyTypeActivity;
import com.ralnodor.ypd.Activity.Uploadpictures;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.Backend;

public class CSAddCommodityActivityTest extends AppTest {

    /**
     * Puts the component on the given intent itself, so the built activity's getIntent is that
     * same object; setup runs create, start and resume, so the view tree exists when this returns.
     */
    static <T extends Activity> T start(Class<T> c, Intent intent) {
        intent.setClassName("com.ralnodor.ypd", c.getName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the screen the caller started next and hands its result back to the caller. */
    static <T extends Activity> T follow(Activity caller, Class<T> c) {
        // getNextStartedActivity removes the intent it returns, so follow must run once, right
        // after the click that opened the screen; a second call for the same click gets null.
        Intent sent = shadowOf(caller).getNextStartedActivity();
        // Checking the class name first makes a click that opened the wrong screen fail here, not
        // later with a cast error.
        assertEquals(c.getName(), sent.getComponent().getClassName());
        return start(c, sent);
    }

    static void back(Activity caller, Activity callee) {
        // Robolectric matches the result to the pending request by the started intent, which is
        // why the callee's own intent (the one follow took from the caller) is passed; call this
        // only after the callee's done button has set its result.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Picks a gallery photo for the picture type in that row of Uploadpictures. */
    static void pick(Uploadpictures up, int row, File photo) {
        // The up_types rows are the picture slots; getChildAt sees only rows that are laid out, so
        // the row must be on screen.
        RecyclerView types = up.findViewById(R.id.up_types);
        types.getChildAt(row).performClick();
        Intent pick = shadowOf(up).getNextStartedActivity();
        // Confirms the slot click asked for a gallery pick before answering it.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick with RESULT_OK and a file Uri of the copied photo, as a gallery would
        // send back its choice.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    static File photo() throws Exception {
        // Every call makes a new temp file, so each slot gets its own photo; the source path is
        // relative, so tests must run from the module directory.
        File photo = File.createTempFile("photo", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already created the empty target;
        // without it Files.copy throws FileAlreadyExistsException.
        Files.copy(new File("stubs/data/placeholder.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return photo;
    }

    static void sheetItem(int index) {
        // The latest dialog is the sheet the previous click opened; the first child of its content
        // view holds the option rows, indexed from 0.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        items.getChildAt(index).performClick();
    }

    /** Pictures, category, specifications, type, price and stock; a missing name or price gets its message. */
    @Test
    public void publishesAProduct() throws Exception {
        loggedIn();
        // czcll "1" opens the publish mode with its title; the edit tests pass "0" together with a
        // product id.
        CSAddCommodityActivity a = start(CSAddCommodityActivity.class, new Intent().putExtra("czcll", "1"));
        assertEquals("发布宝贝", ((TextView) a.findViewById(R.id.texttitle)).getText().toString());

        // The main-picture row with sheet option 0 leads to the upload screen; option 1 leads to
        // the category list instead.
        a.findViewById(R.id.zhutup).performClick();
        sheetItem(0);
        Uploadpictures up = follow(a, Uploadpictures.class);
        pick(up, 0, photo());
        pick(up, 1, photo());
        up.findViewById(R.id.up_wancheng).performClick();
        back(a, up);

        a.findViewById(R.id.fenlei).performClick();
        ReleaseBabyTypeActivity type = follow(a, ReleaseBabyTypeActivity.class);
        ListView types = type.findViewById(R.id.list_fenlei);
        // Categories come from the backend, so waitFor idles the main looper until the three
        // seeded entries are in the adapter.
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        assertEquals("饮料-饮用水", types.getAdapter().getItem(1));
        // Clicks position 1; after back the caller shows that entry's text, and the saved product
        // later carries categoryId 712.
        types.performItemClick(null, 1, 1);
        back(a, type);
        assertEquals("饮料-饮用水", ((TextView) a.findViewById(R.id.fenleitext)).getText().toString());

        a.findViewById(R.id.rl_guige).performClick();
        GuiGeActivity spec = follow(a, GuiGeActivity.class);
        text(spec, R.id.ed_guige, "1L");
        spec.findViewById(R.id.btn_tianjia).performClick();
        spec.findViewById(R.id.btn_wancheng).performClick();
        back(a, spec);
        // The specification row only shows that something was added, not the spec name; the name
        // is checked in the stored row.
        assertEquals("已添加规格", ((TextView) a.findViewById(R.id.et_guige)).getText().toString());

        a.findViewById(R.id.splxxzrela).performClick();
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        // The product type is picked from an AlertDialog list; idling the looper lets its click
        // callback run before the fields are filled.
        kinds.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        text(a, R.id.et_price, "6.5");
        text(a, R.id.et_original_price, "8");
        text(a, R.id.et_repertory, "30");
        // The title is still empty, so this submit stops at the title message; the next submit has
        // a title but a cleared price and stops at the price message.
        a.findViewById(R.id.submit_salling).performClick();
        waitFor(() -> "请填写标题".equals(ShadowToast.getTextOfLatestToast()));
        text(a, R.id.et_title, "大瓶矿泉水");
        text(a, R.id.et_price, "");
        a.findViewById(R.id.submit_salling).performClick();
        waitFor(() -> "请填写售价".equals(ShadowToast.getTextOfLatestToast()));
        // Both refused submits stayed on the device: the backend logged no publish request.
        assertEquals(0, Backend.requests.stream().filter(r -> r.key.equals("ShangPinController/fabu")).count());

        text(a, R.id.et_price, "6.5");
        a.findViewById(R.id.submit_salling).performClick();
        // The screen finishes only after the backend answers the publish, so the stored row exists
        // once this returns.
        waitFor(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject g = Backend.store().find("goods", "title", "大瓶矿泉水");
        assertEquals("6.5", g.get("price").getAsString());
        assertEquals("30", g.get("repertory").getAsString());
        // A newly published product is stored with is_putaway 0.
        assertEquals("0", g.get("is_putaway").getAsString());
        assertEquals("712", g.get("categoryId").getAsString());
        assertEquals("1L", g.getAsJsonArray("specifications").get(0).getAsJsonObject().get("name").getAsString());
        // Both picture fields hold server paths under /supermarket/, not the local temp files that
        // were picked.
        assertTrue(g.get("lbpic").getAsString().startsWith("/supermarket/"));
        assertTrue(g.get("pic").getAsString().startsWith("/supermarket/"));
    }

    /** Edits product 503, stored with two main pictures, replacing those in the given slots; returns the saved pictures. */
    private String[] editTwoPictureProduct(int... slots) throws Exception {
        loggedIn();
        // Rewrites the seeded row before the screen starts, so the edit screen loads two main
        // pictures from the comma-separated pic field.
        Backend.store().find("goods", "id", "503").addProperty("pic", "/goods/503.png,/goods/503b.png");
        CSAddCommodityActivity a = start(CSAddCommodityActivity.class, new Intent().putExtra("czcll", "0").putExtra("id", "503"));
        // Waiting for the loaded title ensures the product and its pictures arrived before any
        // slot is replaced.
        waitFor(() -> "薯片".equals(((TextView) a.findViewById(R.id.et_title)).getText().toString()));
        // In edit mode the main pictures are reached through imgzhutu rather than zhutup.
        a.findViewById(R.id.imgzhutu).performClick();
        sheetItem(0);
        Uploadpictures up = follow(a, Uploadpictures.class);
        // Each slot is an upload-screen row; for example slots {2} replaces only the second
        // picture, so the first path comes back unchanged.
        for (int slot : slots) {
            pick(up, slot, photo());
        }
        up.findViewById(R.id.up_wancheng).performClick();
        back(a, up);
        a.findViewById(R.id.submit_repertory).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Splitting the stored field on commas gives one entry per saved picture, so the length
        // counts pictures.
        return Backend.store().find("goods", "id", "503").get("pic").getAsString().split(",");
    }

    /** Editing a product with two main pictures and replacing both keeps only the new ones. */
    @Test
    public void replacesBothPicturesOfATwoPictureProduct() throws Exception {
        String[] pics = editTwoPictureProduct(1, 2);
        assertEquals(2, pics.length);
        // Neither seeded path survives: both entries come from the new upload.
        assertTrue(pics[0].endsWith("logoPath1.jpg") && pics[1].endsWith("logoPath2.jpg"));
    }

    /** Editing a product with two main pictures and replacing only the second keeps the first. */
    @Test
    public void replacesOnlyTheSecondPictureOfATwoPictureProduct() throws Exception {
        String[] pics = editTwoPictureProduct(2);
        assertEquals(2, pics.length);
        // The untouched first slot keeps the seeded path exactly, while the second comes from the
        // upload.
        assertTrue(pics[0].equals("/goods/503.png") && pics[1].endsWith("logoPath2.jpg"));
    }

    /** Editing loads the product and saves the changes into the warehouse. */
    @Test
    public void editsAProduct() {
        loggedIn();
        // djxbposn is passed as an int extra alongside the product id.
        CSAddCommodityActivity a = start(CSAddCommodityActivity.class,
                new Intent().putExtra("czcll", "0").putExtra("id", "502").putExtra("djxbposn", 1));
        // The title is filled by the product load; until then the screen may not show it.
        waitFor(() -> a.findViewById(R.id.et_title) != null
                && "可乐".equals(((TextView) a.findViewById(R.id.et_title)).getText().toString()));
        assertEquals("编辑宝贝", ((TextView) a.findViewById(R.id.texttitle)).getText().toString());
        assertEquals("饮料-碳酸饮料", ((TextView) a.findViewById(R.id.fenleitext)).getText().toString());
        text(a, R.id.et_price, "3.8");
        a.findViewById(R.id.submit_repertory).performClick();
        waitFor(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The edit screen finishes with result code 20002 for its caller.
        assertEquals(20002, shadowOf(a).getResultCode());
        JsonObject g = Backend.store().find("goods", "id", "502");
        assertEquals("3.8", g.get("price").getAsString());
        // Only the price was edited, so the sale state (is_putaway 1) and title stay as seeded.
        assertEquals("1", g.get("is_putaway").getAsString());
        assertEquals("可乐", g.get("title").getAsString());
    }
}

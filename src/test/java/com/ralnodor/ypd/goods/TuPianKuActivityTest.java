/*
 * Picks a main picture from the picture library instead of uploading: sheet option 1 opens the
 * category list in library mode (pdlx "2"), the chosen category opens the library for that cid,
 * and the chosen picture's result is passed back through both screens to the product screen, whose
 * publish then stores the library paths. The same category screen, started directly in library
 * mode, searches pictures by name.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnodor.ypd.Activity.CSAddCommodityActivity;
import com.ralnodor.ypd.Activity.ReleaseBabyTypeActivity;
import com.ralnodor.ypd.Activity.TuPianKuActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Backend;

public class TuPianKuActivityTest extends AppTest {

    /**
     * Keeps the title views rather than their texts, so the caller can click a title's parent.
     */
    static List<TextView> pictures(RecyclerView grid) {
        List<TextView> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = grid.getChildAt(i).findViewById(R.id.tpktitle);
            if (t != null) {
                titles.add(t);
            }
        }
        return titles;
    }

    /** Browse a category's pictures, pick one for the product and publish it; search the library by name. */
    @Test
    public void picksALibraryPictureForAProduct() {
        loggedIn();
        CSAddCommodityActivity a = CSAddCommodityActivityTest.start(CSAddCommodityActivity.class, new Intent().putExtra("czcll", "1"));
        a.findViewById(R.id.zhutup).performClick();
        // Option 1 opens the category list with pdlx "2" instead of the upload screen.
        CSAddCommodityActivityTest.sheetItem(1);
        ReleaseBabyTypeActivity type = CSAddCommodityActivityTest.follow(a, ReleaseBabyTypeActivity.class);
        assertEquals("2", type.getIntent().getStringExtra("pdlx"));
        ListView types = type.findViewById(R.id.list_fenlei);
        waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        // The second category leads to the library for cid 712.
        types.performItemClick(null, 1, 1);

        // The library is started by the category screen, not by the product screen, so it is taken
        // from that screen.
        TuPianKuActivity library = CSAddCommodityActivityTest.follow(type, TuPianKuActivity.class);
        assertEquals("712", library.getIntent().getStringExtra("cid"));
        RecyclerView grid = library.findViewById(R.id.sjzzrecyler);
        waitFor(() -> pictures(grid).size() == 2);
        assertEquals("纯净水", pictures(grid).get(1).getText().toString());
        ((View) pictures(grid).get(1).getParent()).performClick();
        // Results travel back in reverse order: library to category screen first, then the
        // category screen to the product screen.
        CSAddCommodityActivityTest.back(type, library);
        CSAddCommodityActivityTest.back(a, type);

        ((EditText) a.findViewById(R.id.et_title)).setText("纯净水");
        ((EditText) a.findViewById(R.id.et_price)).setText("1.5");
        ((EditText) a.findViewById(R.id.et_repertory)).setText("5");
        // The product's own category is still chosen separately through the same screen, here
        // without pdlx.
        a.findViewById(R.id.fenlei).performClick();
        ReleaseBabyTypeActivity category = CSAddCommodityActivityTest.follow(a, ReleaseBabyTypeActivity.class);
        ListView cats = category.findViewById(R.id.list_fenlei);
        waitFor(() -> cats.getAdapter() != null && cats.getAdapter().getCount() == 3);
        cats.performItemClick(null, 1, 1);
        CSAddCommodityActivityTest.back(a, category);
        a.findViewById(R.id.splxxzrela).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        a.findViewById(R.id.submit_salling).performClick();
        waitFor(a::isFinishing);
        JsonObject g = Backend.store().find("goods", "title", "纯净水");
        // The stored pictures are the library's paths, since nothing was uploaded.
        assertEquals("/tuku/802.png", g.get("pic").getAsString());
        assertEquals("/tuku/802s.png", g.get("lbpic").getAsString());

        ReleaseBabyTypeActivity search = CSAddCommodityActivityTest.start(ReleaseBabyTypeActivity.class, new Intent().putExtra("pdlx", "2"));
        ListView found = search.findViewById(R.id.list_fenlei);
        ((EditText) search.findViewById(R.id.ed_sousuo)).setText("面包");
        search.findViewById(R.id.btn_sousuo).performClick();
        // A name with no match shows a message and leaves the list as it was.
        waitFor(() -> "暂无图片".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) search.findViewById(R.id.ed_sousuo)).setText("汽水");
        search.findViewById(R.id.btn_sousuo).performClick();
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertEquals("橙味汽水", found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        // A search result row sets the chosen picture's path as the pic extra of the result.
        assertEquals("/tuku/803.png", shadowOf(search).getResultIntent().getStringExtra("pic"));
    }
}

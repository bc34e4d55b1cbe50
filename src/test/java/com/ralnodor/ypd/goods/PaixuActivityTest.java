/*
 * Exercises the sort screens: first-level categories with nested sub-categories that move with up
 * and down buttons, and the goods inside one sub-category on a second screen. The test reads the
 * whole tree after each move and waits for the new order, since each move goes through the
 * backend. Tapping a sub-category passes its id as erjiid to the goods sort screen.
 */
package com.ralnodor.ypd.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.PaixuActivity;
import com.ralnodor.ypd.Activity.PaixuActivityTwo;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PaixuActivityTest extends AppTest {

    /** Each first-level row as "name:child,child", top to bottom. */
    static List<String> tree(RecyclerView list) {
        // Builds strings such as "饮料:碳酸饮料,饮用水"; each child of pxre is read through its fltexttwo
        // view, so a child without one throws a NullPointerException.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.fltext);
            if (name != null) {
                ViewGroup children = list.getChildAt(i).findViewById(R.id.pxre);
                List<String> names = new ArrayList<>();
                for (int j = 0; j < children.getChildCount(); j++) {
                    names.add(((TextView) children.getChildAt(j).findViewById(R.id.fltexttwo)).getText().toString());
                }
                rows.add(name.getText() + ":" + String.join(",", names));
            }
        }
        return rows;
    }

    static View find(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = find(list.getChildAt(i), textId, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The innermost view holding a TextView textId with that text. */
    static View find(View v, int textId, String text) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), textId, text);
                if (found != null) {
                    return found;
                }
            }
            TextView t = v.findViewById(textId);
            // findViewById here returns the first matching view in the subtree; if it is not a
            // direct child with the text, this level reports no match.
            return t != null && t.getParent() == v && text.equals(t.getText().toString()) ? v : null;
        }
        // A leaf view never counts as the holder, even when it is the TextView itself.
        return null;
    }

    /**
     * Names of the goods rows on the second sort screen, top to bottom.
     */
    static List<String> goods(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.pxsptext);
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        return rows;
    }

    /** Move categories and sub-categories up and down, then the goods inside one sub-category. */
    @Test
    public void sortsCategoriesAndTheirGoods() {
        loggedIn();
        PaixuActivity a = CSAddCommodityActivityTest.start(PaixuActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.paixurecyclerview);
        waitFor(() -> tree(list).equals(List.of("饮料:碳酸饮料,饮用水", "零食:膨化食品")));

        find(list, R.id.fltext, "饮料").findViewById(R.id.flshang).performClick();
        // Moving the first category up is refused with a message and the order stays.
        waitFor(() -> "已经是第一个了".equals(ShadowToast.getTextOfLatestToast()));
        find(list, R.id.fltext, "饮料").findViewById(R.id.flxia).performClick();
        // Moving a category down carries its sub-categories with it.
        waitFor(() -> tree(list).equals(List.of("零食:膨化食品", "饮料:碳酸饮料,饮用水")));
        find(list, R.id.fltexttwo, "饮用水").findViewById(R.id.flshangtwo).performClick();
        // A sub-category moves only within its own parent.
        waitFor(() -> tree(list).equals(List.of("零食:膨化食品", "饮料:饮用水,碳酸饮料")));

        find(list, R.id.fltexttwo, "饮用水").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The sub-category's id is sent as erjiid.
        assertEquals("712", next.getStringExtra("erjiid"));
        PaixuActivityTwo two = CSAddCommodityActivityTest.start(PaixuActivityTwo.class, next);
        RecyclerView inside = two.findViewById(R.id.paixurecyclerview);
        waitFor(() -> goods(inside).equals(List.of("矿泉水", "苏打水")));
        find(inside, R.id.pxsptext, "矿泉水").findViewById(R.id.flxia).performClick();
        // Moving a product down swaps it with the one below.
        waitFor(() -> goods(inside).equals(List.of("苏打水", "矿泉水")));
    }
}

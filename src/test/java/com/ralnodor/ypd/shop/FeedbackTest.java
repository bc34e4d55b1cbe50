/*
 * Opens the feedback screen from the me tab and reads the seeded entry's reply text. It then
 * checks that an empty submit is refused and that typed text is appended as a second entry, shown
 * without the kefuid view.
 */
package com.ralnodor.ypd.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.SuggestionActivity;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Feedback is submitted (empty text refused) and replies are read. */
public class FeedbackTest extends AppTest {

    @Test
    public void submitAndReadReplies() {
        loggedIn();
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class, ShopTabs.open(R.id.tab_me, R.id.yjfkanliu)).setup().get();
        ListView list = a.findViewById(R.id.yijianlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter with no convertView, so its text can be read
        // without the list laying it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已记录，感谢建议", ((TextView) row.findViewById(R.id.textyijiankf)).getText().toString());

        // et_content is still empty here, which is what triggers the refusal toast.
        a.findViewById(R.id.text_submittj).performClick();
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_content)).setText("打印机支持自动切纸");
        a.findViewById(R.id.text_submittj).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("打印机支持自动切纸", ((TextView) mine.findViewById(R.id.textyijian)).getText().toString());
        // Unlike the seeded entry, which carries a reply, the new entry is expected to hide
        // kefuid.
        assertEquals(View.GONE, mine.findViewById(R.id.kefuid).getVisibility());
    }
}

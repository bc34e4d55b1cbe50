/*
 * Opens account details for market 100 and checks the list, the total and the cumulative amount it
 * shows from the stub backend. It then follows the link to all records, which passes the same
 * market_id, and checks those rows. Both screens fill their lists asynchronously, so each check
 * first waits for an adapter.
 */
package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.AccountDetails;
import com.ralnodor.ypd.Activity.AllRecords;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Account details and all records list what the store holds for the merchant. */
public class AccountRecordsTest extends AppTest {

    @Test
    public void accountDetailsSumUpAndLeadToAllRecords() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountDetails.class).putExtra("market_id", "100");
        AccountDetails a = Robolectric.buildActivity(AccountDetails.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        // An adapter being set marks the end of loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("214.50", ((TextView) a.findViewById(R.id.textzje)).getText().toString());
        assertEquals("￥128.00", ((TextView) a.findViewById(R.id.textljdk)).getText().toString());
        a.findViewById(R.id.textckqbjl).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        // The link forwards the market_id it received, unchanged.
        assertEquals("100", all.getStringExtra("market_id"));

        AllRecords records = Robolectric.buildActivity(AllRecords.class, all).setup().get();
        ListView rows = records.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        // The first row's view is built straight from the adapter, without layout, so its amount
        // text can be read.
        TextView amount = rows.getAdapter().getView(0, null, rows).findViewById(R.id.textjine);
        assertEquals("共6单，+128.00", amount.getText().toString());
    }
}

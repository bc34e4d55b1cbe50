package com.ralnodor.ypd.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnodor.ypd.Activity.AllRecords;
import com.ralnodor.ypd.AppTest;
import com.ralnodor.ypd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 35: the account records list what the store holds for the merchant. */
public class AccountRecordsTest extends AppTest {

    @Test
    public void allRecordsListTheMerchantsEntries() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllRecords.class).putExtra("market_id", "100");
        AllRecords a = Robolectric.buildActivity(AllRecords.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView amount = list.getAdapter().getView(0, null, list).findViewById(R.id.textjine);
        assertEquals("共6单，+128.00", amount.getText().toString());
    }
}

/*
 * Tests the search dialog's history kept by SearchGgRecord. The add helper feeds one record
 * through onNotify with the message id the search page uses; GetJavaViewInfo then reads the
 * history back as one joined string (0x240A) or as a count (0x2409). The history is stored under
 * the key given to the constructor, so a later instance with the same key sees it.
 */
package com.syvitix.DialogView;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvitix.AndroidCore.tdxParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the search dialog's history, fed by the search page's message. */
@RunWith(RobolectricTestRunner.class)
public class SearchGgRecordTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void add(SearchGgRecord rec, String record) {
        tdxParam param = new tdxParam();
        // Each record starts with ';', so the joined history is the records concatenated newest
        // first.
        param.setTdxParam(0, 3, record);
        param.setTdxParam(1, 0, "0");
        rec.onNotify(0x10007021, param, 0);
    }

    @Test
    public void keepsNewestFirstWithoutDuplicatesWithinItsCapAcrossRestarts() {
        SearchGgRecord rec = new SearchGgRecord(ctx, "SEARCH_DLG");
        rec.SetMaxRecordNum(2);
        add(rec, ";1;600000;浦发银行");
        add(rec, ";0;000001;平安银行");
        // Re-adding the record for 600000 moves it to the front instead of storing it twice, so
        // the two slots of the cap still hold two distinct records.
        add(rec, ";1;600000;浦发银行");
        assertEquals(";1;600000;浦发银行;0;000001;平安银行", rec.GetJavaViewInfo(0x240A));
        // A third distinct record with cap 2 pushes out the oldest, the record for 000001.
        add(rec, ";1;600036;招商银行");
        assertEquals(";1;600036;招商银行;1;600000;浦发银行", rec.GetJavaViewInfo(0x240A));

        SearchGgRecord again = new SearchGgRecord(ctx, "SEARCH_DLG");
        assertEquals("2", again.GetJavaViewInfo(0x2409));
        // Without a key the instance reads no stored history, so the count is 0.
        assertEquals("0", new SearchGgRecord(ctx).GetJavaViewInfo(0x2409));

        // over 512 characters the oldest record goes even under the count cap
        again.SetMaxRecordNum(100);
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            name.append('长');
        }
        // The new record is 510 characters, so together with the two held records the history
        // passes 512; the oldest goes although the count cap is now 100.
        add(again, ";1;600999;" + name);
        assertEquals(";1;600999;" + name + ";1;600036;招商银行", again.GetJavaViewInfo(0x240A));
        // Exactly one record was dropped, leaving the new one and the record for 600036.
        assertEquals("2", again.GetJavaViewInfo(0x2409));
    }
}

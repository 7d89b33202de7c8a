/*
 * Exercises SearchGgRecord against SharedPreferences under Robolectric. Records are added as a
 * market code, a stock code and a name, and read back through GetJavaViewInfo: info 9226 gives the
 * list as ';'-joined triples, newest first, and 9225 gives the count. The default history and the
 * one named "JY_RECORD" are stored apart. New instances on the same context see what earlier
 * instances wrote.
 */
package com.syvitix.tdxUtil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.hq.tdxGlobalFuncs.SharedPreferencesFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the search history: newest first, no duplicates, capped, kept across restarts, cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchGgRecordTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void addsNewestFirstWithoutDuplicatesWithinItsCapReloadsAndClears() {
        SearchGgRecord rec = new SearchGgRecord(ctx);
        // With a cap of 3, the adds further down push the oldest entry out.
        rec.SetMaxRecordNum(3);
        rec.AddRecord(1, "600000", "浦发银行");
        rec.AddRecord(0, "000001", "平安银行");
        // Adding an existing record again moves it to the front instead of adding a second copy,
        // so 600000 leads the list below.
        rec.AddRecord(1, "600000", "浦发银行");
        // A record with an empty stock code is not stored, so the count stays at 2.
        rec.AddRecord(0, "", "无代码");
        assertEquals(";1;600000;浦发银行;0;000001;平安银行", rec.GetJavaViewInfo(9226));
        assertEquals("2", rec.GetJavaViewInfo(9225));
        // An empty name is stored as a single space, as the " " in the next expected list shows.
        // This add and the next one push 000001 out past the cap.
        rec.AddRecord(0, "000002", "");
        rec.AddRecord(1, "600036", "招商银行(A)");
        assertEquals(";1;600036;招商银行(A);0;000002; ;1;600000;浦发银行", rec.GetJavaViewInfo(9226));
        assertEquals(3, rec.GetCurRecordNum());

        // after a restart, a new instance reads the same history; a named history is its own
        assertEquals(3, new SearchGgRecord(ctx).GetCurRecordNum());
        new SearchGgRecord(ctx, "JY_RECORD").AddRecord(1, "600000", "浦发银行");
        assertEquals(1, new SearchGgRecord(ctx, "JY_RECORD").GetCurRecordNum());
        assertEquals(";1;600000;浦发银行", new SearchGgRecord(ctx, "JY_RECORD").GetJavaViewInfo(9226));

        // the search page's "clear history" empties the file
        ctx.getSharedPreferences(SearchGgRecord.SEARCH_RECORD, Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals("0", rec.GetJavaViewInfo(9225));
        assertEquals("", rec.GetJavaViewInfo(9226));
        assertEquals("", rec.GetJavaViewInfo(1));
    }

    @Test
    public void messageStoresTheRecordAsGivenAndAddrRecordsSetCode44() {
        SearchGgRecord rec = new SearchGgRecord(ctx);
        tdxParam param = new tdxParam();
        param.setTdxParam(0, 3, ";0;399001;深证成指");
        // Afterwards only ";0;399001;深证成指" is in the list. The repeated notification adds no
        // second copy. The third call, whose slot 0 was set with 0 instead of 3 as the second
        // argument, adds nothing.
        rec.onNotify(268464161, param, 0);
        param.setTdxParam(1, 0, "0");
        rec.onNotify(268464161, param, 0);
        param.setTdxParam(0, 0, ";0;399006;创业板指");
        rec.onNotify(268464161, param, 0);
        assertEquals(";0;399001;深证成指", rec.GetJavaViewInfo(9226));

        // Market 44 with ADDR_BZ is also recorded in the address store, read back below as
        // "44#430047|". The market 1 record with the same address does not appear there.
        rec.AddRecord(44, "430047", "诺思兰德", SharedPreferencesFunc.ADDR_BZ);
        rec.AddRecord(1, "600000", "浦发银行", SharedPreferencesFunc.ADDR_BZ);
        assertEquals(SharedPreferencesFunc.ADDR_BZ, SharedPreferencesFunc.GetStockRecordAddr(ctx, 44, "430047"));
        assertEquals("44#430047|", SharedPreferencesFunc.GetHqSearchInfoBZ(ctx));
        // The two newest records lead, and the record stored through the message stays last.
        assertEquals(";1;600000;浦发银行;44;430047;诺思兰德;0;399001;深证成指", rec.GetJavaViewInfo(9226));
    }
}

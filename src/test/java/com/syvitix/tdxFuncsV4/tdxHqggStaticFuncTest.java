/*
 * Checks the static helpers of tdxHqggStaticFunc. ProcessOemPriceClick hands a "GGWTJY" call to
 * the consumer it is given, with the order as a JSON string in Params[0]. The formatting helpers
 * for zero prices and volumes are checked too.
 */
package com.syvitix.tdxFuncsV4;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** a price click goes to the host as "GGWTJY"; prices and volumes show as the quote screens want. */
@RunWith(RobolectricTestRunner.class)
public class tdxHqggStaticFuncTest {
    @Test
    public void priceClickTellsTheHostAndValuesAreFormatted() throws Exception {
        List<JSONObject> host = new ArrayList<JSONObject>();
        tdxHqggStaticFunc.ProcessOemPriceClick(host::add, "600000", 1, "浦发银行", "7.85", null);
        // An empty stock code sends nothing, so the host list holds only the first call.
        tdxHqggStaticFunc.ProcessOemPriceClick(host::add, "", 1, "x", "1", "B");
        assertEquals(1, host.size());
        assertEquals("GGWTJY", host.get(0).getString("Name"));
        JSONObject order = new JSONObject(host.get(0).getJSONArray("Params").getString(0));
        // The null direction passed above comes out as an empty ZQDIR.
        assertEquals("600000|1|浦发银行|7.85|", order.getString("ZQCODE") + "|" + order.getInt("ZQSETCODE") + "|"
                + order.getString("ZQNAME") + "|" + order.getString("ZQPRICE") + "|" + order.getString("ZQDIR"));

        assertEquals("--", tdxHqggStaticFunc.PriceZeroToSpecialFlag("0.000"));
        assertEquals("abc", tdxHqggStaticFunc.PriceZeroToSpecialFlag("abc"));
        // A value this close to zero gives an empty string, even when it is negative.
        assertEquals("", tdxHqggStaticFunc.ZeroToSpace("-0.000001"));
        // Volumes of 10000 and over are shown in 万 with three significant digits: 1234567 gives
        // 123万, 123456 gives 12.3万 and 12340 gives 1.23万. 9999 is left as it is.
        assertEquals("123万|12.3万|1.23万|9999", tdxHqggStaticFunc.MakeXxpkVol("1234567") + "|" + tdxHqggStaticFunc.MakeXxpkVol("123456")
                + "|" + tdxHqggStaticFunc.MakeXxpkVol("12340") + "|" + tdxHqggStaticFunc.MakeXxpkVol("9999"));
    }
}

/*
 * Stand-in for the trade server's funds query (资金查询), which the native trade engine sends for
 * the bank-transfer screen ("ZJCX" through tdxJyServer and the session engine). It answers from
 * the data file tdxJyZjcx.txt shipped beside this file: the rows of the requested client, of one
 * currency when BZ is given, with their count; an unknown client is an error.
 */
package com.syvitix.tdxTx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class tdxJyZjcxServer {
    /** Request {"KHH": client number, "BZ": currency or ""}: fills answer with {"Count","Rows":[{BZ,ZJYE,KYZJ,KQZJ}]} (0) or {"ErrorInfo"} (1). */
    static int Answer(JSONObject req, JSONObject answer) throws JSONException, IOException {
        String khh = req.optString("KHH", "");
        String bz = req.optString("BZ", "");
        JSONArray rows = new JSONArray();
        boolean bKnownClient = false;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(tdxJyZjcxServer.class.getResourceAsStream("tdxJyZjcx.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 5 || !f[0].equals(khh)) {
                    continue;
                }
                bKnownClient = true;
                if (bz.isEmpty() || bz.equals(f[1])) {
                    rows.put(new JSONObject().put("BZ", f[1]).put("ZJYE", f[2]).put("KYZJ", f[3]).put("KQZJ", f[4]));
                }
            }
        }
        if (!bKnownClient) {
            answer.put("ErrorInfo", "客户号不存在: " + khh);
            return 1;
        }
        answer.put("Count", rows.length()).put("Rows", rows);
        return 0;
    }
}

/*
 * Stand-in for the trade server's funds query (资金查询), which the native trade engine sends for
 * the bank-transfer screen. It answers in process, after the request, on the main thread, from
 * the data file tdxJyZjcx.txt shipped beside this file: the rows of the requested client, of one
 * currency when BZ is given, with their count; an unknown client is an error.
 */
package com.syvitix.tdxTx;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class tdxJyZjcxServer {
    /** Receives the answer: nErrFlag 0 with {"Count","Rows":[{BZ,ZJYE,KYZJ,KQZJ}]}, else 1 with {"ErrorInfo"}. */
    public interface ZjcxListener {
        void OnZjcxRec(int nErrFlag, String szJsonResult);
    }

    /** Request {"KHH": client number, "BZ": currency or ""}. */
    public static void SendZjcxReq(final String szReqJson, final ZjcxListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = new JSONObject();
                int nErr = 0;
                try {
                    nErr = Answer(new JSONObject(szReqJson), answer);
                } catch (JSONException | IOException e) {
                    nErr = 1;
                    try {
                        answer.put("ErrorInfo", "请求无效: " + e.getMessage());
                    } catch (JSONException ignored) {
                    }
                }
                listener.OnZjcxRec(nErr, answer.toString());
            }
        });
    }

    private static int Answer(JSONObject req, JSONObject answer) throws JSONException, IOException {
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

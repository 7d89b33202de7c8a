// Stand-in for the trade server behind the native trade engine (tdxTx) and for the host's trading
// sign-in: "Login" signs in the account the request asks for, from the data file tdxJyAccounts.txt
// beside this file, and opens a session; "338" issues a token for a session it opened; "Logout"
// closes a session. In process: the session manager (tdxSessionMgrProtocol) hands it the requests.
package com.syvitix.tdxTx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;

public class tdxJyServer {
    /** An answer: nErrFlag 0 on success, else 1 with the error in szData. */
    public static final class Answer {
        public final int nErrFlag;
        public final String szData;

        Answer(int nErrFlag, String szData) {
            this.nErrFlag = nErrFlag;
            this.szData = szData;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Open sessions: session id to the account's fields {KHH, HostType, name}. */
    private static final HashMap<String, String[]> SESSIONS = new HashMap<String, String[]>();

    /**
     * "Login" {"KHH"} signs in that account, or {"HostType"} the first account of that type: answers
     * {"KHH","SessionID","HostType","Name"}. "338" {"SessionID"} answers ["338",0,1,[token,KHH]] for an
     * open session. "Logout" {"SessionID"} closes it. "ZJCX" is the funds query (tdxJyZjcxServer). Errors: {"ErrorInfo"} ("338": ["338",1,0,[error]]).
     */
    public static synchronized Answer Request(String szFuncName, String szParam) {
        try {
            JSONObject req = new JSONObject(szParam);
            if ("Login".equals(szFuncName)) {
                return Login(req.optString("KHH"), req.optInt("HostType", 0));
            }
            if ("ZJCX".equals(szFuncName)) {
                JSONObject answer = new JSONObject();
                return new Answer(tdxJyZjcxServer.Answer(req, answer), answer.toString());
            }
            String[] acc = SESSIONS.get(req.optString("SessionID"));
            if ("338".equals(szFuncName)) {
                if (acc == null) {
                    return new Answer(1, new JSONArray().put("338").put(1).put(0).put(new JSONArray().put("会话不存在")).toString());
                }
                JSONArray row = new JSONArray().put(NewId(16)).put(acc[0]);
                return new Answer(0, new JSONArray().put("338").put(0).put(1).put(row).toString());
            }
            if ("Logout".equals(szFuncName)) {
                return SESSIONS.remove(req.optString("SessionID")) == null ? Error("会话不存在") : new Answer(0, "{}");
            }
            return Error("未知功能 " + szFuncName);
        } catch (JSONException | IOException e) {
            return Error("请求无效");
        }
    }

    private static Answer Login(String szKhh, int nHostType) throws IOException, JSONException {
        try (InputStream in = tdxJyServer.class.getResourceAsStream("tdxJyAccounts.txt");
             BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\\|");
                if (line.startsWith("#") || f.length < 3) {
                    continue;
                }
                if (szKhh.isEmpty() ? f[1].equals(String.valueOf(nHostType)) : f[0].equals(szKhh)) {
                    String szSession = NewId(8);
                    SESSIONS.put(szSession, f);
                    return new Answer(0, new JSONObject().put("KHH", f[0]).put("SessionID", szSession)
                            .put("HostType", Integer.parseInt(f[1])).put("Name", f[2]).toString());
                }
            }
        }
        return Error(szKhh.isEmpty() ? "没有该类账号" : "账号不存在: " + szKhh);
    }

    private static String NewId(int nBytes) {
        byte[] b = new byte[nBytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static Answer Error(String szInfo) {
        return new Answer(1, "{\"ErrorInfo\":" + JSONObject.quote(szInfo) + "}");
    }
}

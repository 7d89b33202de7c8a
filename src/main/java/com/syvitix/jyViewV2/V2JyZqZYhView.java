/*
 * InitView builds a title over a text view and at once sends the funds query. sendZJcxQry puts the
 * current trading user's client number into the request and sends it through
 * tdxAppFuncs.tdxSendData. The callback hands the answer to ShowFunds, which writes either the
 * server's error text or one line per currency row into the text view.
 */
package com.syvitix.jyViewV2;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.Control.tdxWebViewCtroller;
import com.syvitix.javaControl.tdxTextView;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bank-securities transfer page: the signed-in account's funds per currency (balance,
 * available, withdrawable), asked of the trade server with sendZJcxQry (资金查询).
 */
public class V2JyZqZYhView extends UIViewBase {
    /**
     * Null until InitView runs; ShowFunds drops any answer that arrives before then.
     */
    private TextView mFundsView;

    public V2JyZqZYhView(Context context) {
        super(context);
        mPhoneTobBarTxt = "银证转账";
    }

    @Override
    public View InitView(Handler ahandler, Context context) {
        super.InitView(ahandler, context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int nMargin = tdxAppFuncs.getInstance().GetMarginLeft();
        layout.setPadding(nMargin, nMargin, nMargin, nMargin);
        tdxTextView title = new tdxTextView(context, tdxTextView.STYLE_LABEL);
        title.setText("资金余额");
        title.setTextColor(tdxAppFuncs.getInstance().GetXtColorSet("HQ_NORMALCOLOR"));
        mFundsView = new TextView(context);
        mFundsView.setTextColor(tdxAppFuncs.getInstance().GetXtColorSet("HQ_NORMALCOLOR"));
        layout.addView(title);
        layout.addView(mFundsView);
        SetShowView(layout);
        // The page opens on the signed-in client's funds.
        sendZJcxQry();
        return layout;
    }

    /** Asks the trade server for the signed-in client's funds; the answer replaces the shown funds. */
    public void sendZJcxQry() {
        JSONObject req = new JSONObject();
        try {
            // Before a trading sign-in, GetCurJyUserInfo returns an empty record, so KHH is then
            // sent empty.
            req.put("KHH", tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo().mKhh).put("BZ", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (mFundsView != null) {
            // Shown until the answer arrives, replacing the previous funds.
            mFundsView.setText("查询中...");
        }
        tdxAppFuncs.getInstance().tdxSendData("", "ZJCX", "", req.toString(), new tdxWebViewCtroller.tdxSendCallBackListener() {
            @Override
            public void onRecData(String tdxMark, String strFuncName, int nErrFlag, String szData) {
                ShowFunds(nErrFlag, szData);
            }
        });
    }

    private void ShowFunds(int nErrFlag, String szJsonResult) {
        if (mFundsView == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(szJsonResult);
            // With an error flag, the answer's ErrorInfo is shown, or empty text if the key is
            // absent; an answer that fails to parse goes to the catch below.
            if (nErrFlag != 0) {
                mFundsView.setText(answer.optString("ErrorInfo"));
                return;
            }
            StringBuilder text = new StringBuilder();
            JSONArray rows = answer.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // Each row becomes one line: the currency, then the 余额, 可用 and 可取 amounts,
                // separated by two spaces. An empty Rows array leaves the view empty.
                text.append(row.getString("BZ")).append("  余额 ").append(row.getString("ZJYE"))
                        .append("  可用 ").append(row.getString("KYZJ"))
                        .append("  可取 ").append(row.getString("KQZJ")).append('\n');
            }
            // trim drops the newline after the last row.
            mFundsView.setText(text.toString().trim());
        } catch (JSONException e) {
            // A non-JSON answer, a missing Rows array or a row missing any of the keys shows the
            // raw answer text instead.
            mFundsView.setText(szJsonResult);
        }
    }
}

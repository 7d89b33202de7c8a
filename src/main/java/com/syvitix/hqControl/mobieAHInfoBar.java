package com.syvitix.hqControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxHqContrlView;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxSizeSetV2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The A/H info bar of the stock-detail screen: the stock paired with the one shown (its H share for
 * an A share and the other way round) with its price, change and the A/H premium. Its native peer
 * finds the pair on the quote server (SetCopperStkInfo) and answers 268488789 with the pair (slot 0,
 * JSON: Flag, Code, Setcode, Name, Xj, Zs, PairIsH, HkdRate) or a null param when there is none; the
 * bar keeps the pair and passes the message on to its owner view, which shows it. The premium,
 * A / (H x HKD rate) - 1, needs the shown stock's own price (SetCopperStkData). A click tells the owner
 * 268488790 with the pair (slots code, name, setcode).
 */
public class mobieAHInfoBar extends tdxHqContrlView
{
	public static final int MSG_SHOWAHBAR = 268488789;
	public static final int MSG_OPENPAIR = 268488790;

	private JSONObject mPair;
	private double mfCurPrice;
	private String mszLine = "";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public mobieAHInfoBar(Context context)
	{
		super(context);
		mszNativeCtrlClass = "UMobileAHInfoBar";
		setBackgroundColor(tdxColorSetV2.getInstance().GetTdxColorSet("GGAH", "BackColor"));
		setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mPair == null || mOwnerView == null)
					return;
				tdxParam param = new tdxParam();
				param.setTdxParam(0, 0, mPair.optString("Code"));
				param.setTdxParam(1, 0, mPair.optString("Name"));
				param.setTdxParam(2, 0, "" + mPair.optInt("Setcode"));
				mOwnerView.onNotify(MSG_OPENPAIR, param, hashCode());
			}
		});
	}

	/** The stock shown: its pair is asked for; the price of the stock before is forgotten. */
	public void SetCopperStkInfo(String code, int setcode)
	{
		mfCurPrice = 0;
		SetHqCtrlStkInfoEx(code, "", setcode);
	}

	/** Quote data of the shown stock: its latest price, or the last close / settlement before any trade. */
	public void SetCopperStkData(String code, int setcode, String szZjjs, String szZjcj)
	{
		if(code == null || !code.equals(mszZqdm) || setcode != mnSetcode)
			return;
		double fZjcj = ToDouble(szZjcj);
		mfCurPrice = fZjcj > 0 ? fZjcj : ToDouble(szZjjs);
		UpdateLine();
		invalidate();
	}

	/** Asks the native peer for the pair again. */
	public void RefreshCtrl()
	{
		CtrlRefresh();
	}

	public void invalidateEx(int nIntervarl)
	{
		postInvalidateDelayed(nIntervarl);
	}

	public boolean IsNeedDraw()
	{
		return mPair != null && getVisibility() == View.VISIBLE;
	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
	{
		if(nMsgID != MSG_SHOWAHBAR)
			return 0;
		mPair = null;
		if(param != null)
		{
			try
			{
				mPair = new JSONObject(param.getParamByNo(0));
			}
			catch(JSONException | NullPointerException e)
			{
				mPair = null;
			}
		}
		if(mPair == null)
			setVisibility(View.GONE);
		UpdateLine();
		invalidate();
		return mOwnerView == null ? 0 : mOwnerView.onNotify(nMsgID, mPair == null ? null : param, hashCode());
	}

	private static double ToDouble(String sz)
	{
		try
		{
			return sz == null ? 0 : Double.parseDouble(sz.trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/** "H股 01398 4.52 +0.67% 溢价 +15.12%": the pair's kind and code, price, change, the premium ("--" unknown). */
	private void UpdateLine()
	{
		if(mPair == null)
		{
			mszLine = "";
		}
		else
		{
			double fXj = mPair.optDouble("Xj", 0), fZs = mPair.optDouble("Zs", 0);
			String szZdf = fZs > 0 ? String.format(Locale.ROOT, "%+.2f%%", (fXj - fZs) * 100 / fZs) : "--";
			double fA = mPair.optBoolean("PairIsH") ? mfCurPrice : fXj;
			double fH = mPair.optBoolean("PairIsH") ? fXj : mfCurPrice;
			double fRate = mPair.optDouble("HkdRate", 0);
			String szYjl = fA > 0 && fH > 0 && fRate > 0
					? String.format(Locale.ROOT, "%+.2f%%", (fA / (fH * fRate) - 1) * 100) : "--";
			mszLine = String.format(Locale.ROOT, "%s %s %.2f %s 溢价 %s", mPair.optString("Flag"),
					mPair.optString("Code"), fXj, szZdf, szYjl);
		}
		setContentDescription(mszLine);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int nHeight = tdxAppFuncs.getInstance().GetValueByVRate(tdxSizeSetV2.getInstance().GetTdxEdge("GGAH", "Height"));
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), nHeight);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(mszLine.isEmpty())
			return;
		tdxAppFuncs app = tdxAppFuncs.getInstance();
		mPaint.setTextSize(app.GetFontSize1080_ASCII(tdxSizeSetV2.getInstance().GetTdxFontInfo("GGAH", "Font")));
		double fXj = mPair.optDouble("Xj", 0), fZs = mPair.optDouble("Zs", 0);
		String szName = mPair.optString("Flag") + " " + mPair.optString("Code") + " ";
		String szValue = mszLine.substring(szName.length());
		float x = app.GetValueByVRate(20), y = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		mPaint.setColor(tdxColorSetV2.getInstance().GetTdxColorSet("GGAH", "NameColor"));
		canvas.drawText(szName, x, y, mPaint);
		x += mPaint.measureText(szName);
		mPaint.setColor(tdxColorSetV2.getInstance().GetTdxColorSet("GGAH",
				fXj > fZs ? "UpColor" : fXj < fZs ? "DownColor" : "TxtColor"));
		canvas.drawText(szValue, x, y, mPaint);
	}
}

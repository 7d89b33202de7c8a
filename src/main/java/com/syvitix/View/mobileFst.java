package com.syvitix.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxHqContrlView;
import com.syvitix.AndroidCore.tdxParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Intraday chart (分时图) of one security, drawn from its native peer "UMobileFst": the day's minute
 * line against the previous close over the 240 trading minutes (09:30-11:30, 13:00-15:00). With a
 * movement type (SetSupPzxh 1 / 2) the movements of that type are marked on the line; SetPzxhDate
 * picks the day (0: the latest). Changes are asked for with CtrlRefresh.
 */
public class mobileFst extends tdxHqContrlView
{
	/** Peer requests: movement type, day (slot 0); answer: the day's data (slot 0, JSON). */
	public static final int FSTMSG_SETPZXH = 201;
	public static final int FSTMSG_SETDATE = 202;
	public static final int FSTMSG_SETDATA = 2;

	private static final int MINUTES = 240;

	private boolean mbPopMode;
	private int mPzxhType;
	private int mDate;
	private double mClose;
	private JSONArray mMin = new JSONArray();
	private JSONArray mMarks = new JSONArray();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public mobileFst(Context context)
	{
		super(context);
		mszNativeCtrlClass = "UMobileFst";
	}

	/** Shown inside another screen: the chart draws the security's name, day and price itself. */
	public void SetPopMode()
	{
		mbPopMode = true;
		invalidate();
	}

	public void SetSupPzxh(int nType)
	{
		mPzxhType = nType;
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, "" + nType);
		OnCtrlNotify(FSTMSG_SETPZXH, param);
	}

	public void SetPzxhDate(int nDate)
	{
		tdxParam param = new tdxParam();
		param.setTdxParam(0, 0, "" + nDate);
		OnCtrlNotify(FSTMSG_SETDATE, param);
	}

	@Override
	public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
	{
		if(nMsgID == FSTMSG_SETDATA && param != null)
		{
			try
			{
				JSONObject ans = new JSONObject(param.getParamByNo(0));
				mDate = ans.optInt("Date");
				mClose = ans.optDouble("Close", 0);
				mMin = ans.optJSONArray("Min") == null ? new JSONArray() : ans.getJSONArray("Min");
				mMarks = ans.optJSONArray("Marks") == null ? new JSONArray() : ans.getJSONArray("Marks");
			}
			catch(JSONException | NullPointerException e)
			{
				mMin = new JSONArray();
				mMarks = new JSONArray();
			}
			invalidate();
		}
		return super.onNotify(nMsgID, param, nCtrlPtr);
	}

	/** Minutes since 09:30 of a hhmm time, the lunch break left out (0..240). */
	static int MinuteIndex(int nHhmm)
	{
		int m = (nHhmm / 100) * 60 + nHhmm % 100;
		int idx = m <= 11*60+30 ? m - (9*60+30) : 120 + m - 13*60;
		return Math.max(0, Math.min(MINUTES, idx));
	}

	/** The line's price at a minute, between the two nearest points. */
	private double PriceAt(int nIdx)
	{
		double last = mClose;
		int lastIdx = 0;
		for(int i = 0; i < mMin.length(); i++)
		{
			JSONArray pt = mMin.optJSONArray(i);
			int idx = MinuteIndex(pt.optInt(0));
			double price = pt.optDouble(1);
			if(idx >= nIdx)
				return idx == lastIdx ? price : last + (price - last) * (nIdx - lastIdx) / (idx - lastIdx);
			last = price;
			lastIdx = idx;
		}
		return last;
	}

	private int Color(String szKey)
	{
		return tdxColorSetV2.getInstance().GetTdxColorSet("FST", szKey);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		tdxAppFuncs app = tdxAppFuncs.getInstance();
		int w = getWidth(), h = getHeight();
		float fText = app.GetFontSize1080_ASCII(28);
		int edge = app.GetValueByVRate(15);
		canvas.drawColor(Color("BackColor"));
		mPaint.setTextSize(fText);
		mPaint.setStrokeWidth(1);

		float top = edge;
		if(mbPopMode)
		{
			mPaint.setColor(Color("TxtColor"));
			String szHead = mszZqmc + "  " + FormatDate(mDate);
			canvas.drawText(szHead, edge, edge + fText, mPaint);
			if(mMin.length() > 0 && mClose > 0)
			{
				double now = mMin.optJSONArray(mMin.length() - 1).optDouble(1);
				mPaint.setColor(now >= mClose ? Color("UpColor") : Color("DownColor"));
				String szNow = String.format(Locale.ROOT, "%.2f  %+.2f%%", now, (now - mClose) * 100 / mClose);
				canvas.drawText(szNow, w - edge - mPaint.measureText(szNow), edge + fText, mPaint);
			}
			top = edge + fText * 1.8f;
		}
		float left = edge, right = w - edge, bottom = h - edge - fText * 1.4f;
		if(bottom <= top)
			return;

		// grid: frame, quarter lines (the middle one the previous close), hours
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color("GridColor"));
		canvas.drawRect(left, top, right, bottom, mPaint);
		for(int i = 1; i < 4; i++)
		{
			float y = top + (bottom - top) * i / 4;
			canvas.drawLine(left, y, right, y, mPaint);
			float x = left + (right - left) * i / 4;
			canvas.drawLine(x, top, x, bottom, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color("TxtColor"));
		canvas.drawText("09:30", left, h - edge, mPaint);
		String szMid = "11:30/13:00";
		canvas.drawText(szMid, (left + right - mPaint.measureText(szMid)) / 2, h - edge, mPaint);
		canvas.drawText("15:00", right - mPaint.measureText("15:00"), h - edge, mPaint);

		if(mMin.length() == 0 || mClose <= 0)
		{
			String szNone = "暂无数据";
			canvas.drawText(szNone, (left + right - mPaint.measureText(szNone)) / 2, (top + bottom + fText) / 2, mPaint);
			return;
		}

		// price range: symmetric around the previous close
		double range = 0;
		for(int i = 0; i < mMin.length(); i++)
			range = Math.max(range, Math.abs(mMin.optJSONArray(i).optDouble(1) - mClose));
		range = Math.max(range * 1.1, mClose * 0.001);
		float midY = (top + bottom) / 2;
		float scaleY = (float) ((bottom - top) / 2 / range);
		float scaleX = (right - left) / MINUTES;

		mPath.reset();
		for(int i = 0; i < mMin.length(); i++)
		{
			JSONArray pt = mMin.optJSONArray(i);
			float x = left + MinuteIndex(pt.optInt(0)) * scaleX;
			float y = midY - (float) ((pt.optDouble(1) - mClose) * scaleY);
			if(i == 0)
				mPath.moveTo(x, y);
			else
				mPath.lineTo(x, y);
		}
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Math.max(2, app.GetValueByVRate(3)));
		mPaint.setColor(Color("LineColor"));
		canvas.drawPath(mPath, mPaint);

		// movements of the chosen type: a dot on the line at their time, their name beside it
		mPaint.setStyle(Paint.Style.FILL);
		float r = Math.max(3, app.GetValueByVRate(8));
		for(int i = 0; mPzxhType != 0 && i < mMarks.length(); i++)
		{
			JSONObject mark = mMarks.optJSONObject(i);
			int idx = MinuteIndex(mark.optInt("time"));
			float x = left + idx * scaleX;
			float y = midY - (float) ((PriceAt(idx) - mClose) * scaleY);
			boolean up = mark.optDouble("zf") >= 0;
			mPaint.setColor(up ? Color("UpColor") : Color("DownColor"));
			canvas.drawCircle(x, y, r, mPaint);
			String szName = mark.optString("name");
			float tx = Math.min(Math.max(left, x - mPaint.measureText(szName) / 2), right - mPaint.measureText(szName));
			float ty = up ? y - r * 1.5f : y + r * 1.5f + fText;
			canvas.drawText(szName, tx, Math.max(top + fText, Math.min(bottom - 2, ty)), mPaint);
		}

		// the range's prices last, on the background, so the marks do not cover them
		DrawPrice(canvas, String.format(Locale.ROOT, "%.2f", mClose + range), left + 2, top + fText, Color("UpColor"));
		DrawPrice(canvas, String.format(Locale.ROOT, "%.2f", mClose - range), left + 2, bottom - 4, Color("DownColor"));
	}

	private void DrawPrice(Canvas canvas, String szPrice, float x, float y, int nColor)
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color("BackColor"));
		canvas.drawRect(x, y - mPaint.getTextSize(), x + mPaint.measureText(szPrice), y + mPaint.descent(), mPaint);
		mPaint.setColor(nColor);
		canvas.drawText(szPrice, x, y, mPaint);
	}

	private static String FormatDate(int nDate)
	{
		if(nDate <= 0)
			return "";
		return String.format(Locale.ROOT, "%04d-%02d-%02d", nDate / 10000, nDate / 100 % 100, nDate % 100);
	}
}

/*
 * Builds a vertical stack of text views in its constructor: a row with the time, a bold name and
 * the signed change, the description below it, then a divider. SetElementData fills the texts from
 * one JSON record and keeps its setcode, code and name, which ClickView later hands to the
 * listener set with SetElementClickListener.
 */
package com.syvitix.javaControlV3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;

import org.json.JSONObject;

import java.util.Locale;

/**
 * One movement record of the sector-movement list: its time, the sector or theme with its change,
 * and what moved (e.g. "快速拉升"), over a divider. Record keys: time (hhmm), code, setcode, name, zf
 * (change %), desc. A click tells the listener which security the record is about.
 */
public class V3DpydListElement extends LinearLayout
{
	public interface tdxListElementClickListener
	{
		void onElementClick(int nSetcode, String strCode, String strName);
	}

	private tdxListElementClickListener mListener;
	private int mSetcode;
	private String mCode = "";
	private String mName = "";

	private final TextView mTime;
	private final TextView mNameView;
	private final TextView mZf;
	private final TextView mDesc;

	public V3DpydListElement(Context context)
	{
		super(context);
		tdxAppFuncs app = tdxAppFuncs.getInstance();
		tdxColorSetV2 colors = tdxColorSetV2.getInstance();
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		mTime = Text(context, colors.GetHqDpydJlColor("DateColor"), 30);
		mNameView = Text(context, colors.GetHqDpydJlColor("HeadTxtColor"), 36);
		mNameView.setTypeface(Typeface.DEFAULT_BOLD);
		mZf = Text(context, colors.GetHqDpydJlColor("HeadTxtColor"), 36);
		mZf.setGravity(Gravity.RIGHT);
		// The time column has a fixed width, and the description's left padding repeats it so the
		// description lines up under the name.
		row.addView(mTime, new LayoutParams(app.GetValueByVRate(120), LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 lets the name take whatever the time and change leave, keeping the
		// change at the right edge.
		row.addView(mNameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		row.addView(mZf, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mDesc = Text(context, colors.GetHqDpydJlColor("NoteTxtColor"), 30);
		mDesc.setPadding(app.GetValueByVRate(120), app.GetValueByVRate(12), 0, 0);

		View line = new View(context);
		line.setBackgroundColor(colors.GetHqDpydJlColor("LineColor"));

		LayoutParams lpRow = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
		// The weighted empty views above and below share any extra height, centring the text block
		// above the divider.
		addView(new View(context), lpRow);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mDesc, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(new View(context), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// The divider is at least 1 pixel high even where the scaled value rounds to 0.
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, app.GetValueByVRate(2))));
	}

	private static TextView Text(Context context, int nColor, int nFont1080)
	{
		TextView text = new TextView(context);
		text.setTextColor(nColor);
		text.setSingleLine(true);
		// The size is given in the 1080-based units the app's helpers take and goes through both
		// of them before it is set.
		text.setTextSize(tdxAppFuncs.getInstance().GetTextSize(tdxAppFuncs.getInstance().GetFontSize1080(nFont1080)));
		return text;
	}

	public void SetElementClickListener(tdxListElementClickListener l)
	{
		mListener = l;
	}

	public void SetElementData(JSONObject obj)
	{
		int nTime = obj.optInt("time");
		mSetcode = obj.optInt("setcode");
		mCode = obj.optString("code");
		mName = obj.optString("name");
		double zf = obj.optDouble("zf", 0);

		// time is hhmm: 935 shows as 09:35, and a missing time shows as 00:00.
		mTime.setText(String.format(Locale.ROOT, "%02d:%02d", nTime / 100, nTime % 100));
		mNameView.setText(mName);
		mZf.setText(String.format(Locale.ROOT, "%+.2f%%", zf));
		// A change of exactly 0 shows as +0.00% in the up colour.
		mZf.setTextColor(tdxColorSetV2.getInstance().GetHqDpydJlColor(zf >= 0 ? "UpColor" : "DownColor"));
		mDesc.setText(obj.optString("desc"));
	}

	/** The element was clicked: the listener gets its security. */
	public void ClickView(View v)
	{
		// Without a listener, a click does nothing.
		if(mListener != null)
			mListener.onElementClick(mSetcode, mCode, mName);
	}
}

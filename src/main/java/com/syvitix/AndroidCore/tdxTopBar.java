/*
 * Builds a horizontal bar of a padded back icon, a single-line title centred in the remaining
 * width and a blank spacer; callers then set the title and back listener and size the bar with
 * GetBarHeight, since the constructor fixes no height.
 */
package com.syvitix.AndroidCore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view manager's top bar: a back button and the current view's title (mPhoneTobBarTxt). Colours
 * and sizes: section TOPBAR of the colour and size sets.
 */
public class tdxTopBar extends LinearLayout
{
	private final TextView mTitle;
	private final ImageView mBack;

	public tdxTopBar(Context context)
	{
		super(context);
		tdxAppFuncs app = tdxAppFuncs.getInstance();
		tdxSizeSetV2 sizes = tdxSizeSetV2.getInstance();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(tdxColorSetV2.getInstance().GetTopBarColor("BackColor"));

		// Both sizes are scaled once here and shared by the back slot and the right spacer.
		int nIcon = app.GetValueByVRate(sizes.GetTopBarEdge("IconX"));
		int nEdge = app.GetValueByVRate(sizes.GetTopBarEdge("Edge"));
		mBack = new ImageView(context);
		mBack.setImageDrawable(app.GetResDrawable("img_back"));
		mBack.setPadding(nEdge, nEdge, nEdge, nEdge);
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setSingleLine(true);
		mTitle.setTextColor(tdxColorSetV2.getInstance().GetTopBarColor("TxtColor"));
		mTitle.setTextSize(app.GetTextSize(app.GetFontSize1080(sizes.GetTopBarFontInfo("Font"))));

		// Each side slot is the icon plus its padding on both sides: a 60 px icon with a 20 px
		// edge gives a 100 px slot.
		addView(mBack, new LayoutParams(nIcon + 2 * nEdge, LayoutParams.MATCH_PARENT));
		addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		// The empty spacer matches the back slot's width so the weighted title stays centred on
		// the whole bar.
		addView(new View(context), new LayoutParams(nIcon + 2 * nEdge, LayoutParams.MATCH_PARENT));
	}

	public void SetTitle(String szTitle)
	{
		mTitle.setText(szTitle == null ? "" : szTitle);
	}

	public void SetOnBackClickListener(View.OnClickListener l)
	{
		mBack.setOnClickListener(l);
	}

	/** Its height from the size set (TOPBAR Height). */
	public int GetBarHeight()
	{
		return tdxAppFuncs.getInstance().GetValueByVRate(tdxSizeSetV2.getInstance().GetTopBarEdge("Height"));
	}
}

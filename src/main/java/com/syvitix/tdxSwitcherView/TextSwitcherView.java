package com.syvitix.tdxSwitcherView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One line of text rolling through a list: the texts are added (AddTxt), then AddComplete shows the
 * first and, with more than one, rolls up to the next every ROLL_MS, round and round, until Stop.
 * Init builds the line after the colour and size are set (size in pixels).
 */
public class TextSwitcherView extends TextSwitcher
{
	public static final int ROLL_MS = 3000;

	private final ArrayList<String> mTxtList = new ArrayList<String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mTextColor = 0xFF000000;
	private float mTextSize = 0;
	private int mCurIndex = -1;

	private final Runnable mRoll = new Runnable()
	{
		@Override
		public void run()
		{
			if(mTxtList.size() < 2)
				return;
			mCurIndex = (mCurIndex + 1) % mTxtList.size();
			setText(mTxtList.get(mCurIndex));
			mHandler.postDelayed(this, ROLL_MS);
		}
	};

	public TextSwitcherView(Context context)
	{
		super(context);
	}

	public void SetTextColor(int nColor)
	{
		mTextColor = nColor;
	}

	public void SetTextSize(float fSize)
	{
		mTextSize = fSize;
	}

	public void Init()
	{
		setFactory(new ViewSwitcher.ViewFactory()
		{
			@Override
			public View makeView()
			{
				TextView theTxt = new TextView(getContext());
				theTxt.setTextColor(mTextColor);
				if(mTextSize > 0)
					theTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				theTxt.setSingleLine(true);
				theTxt.setGravity(Gravity.CENTER_VERTICAL);
				theTxt.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
				return theTxt;
			}
		});
		setInAnimation(Slide(1, 0));
		setOutAnimation(Slide(0, -1));
	}

	private static Animation Slide(float fFrom, float fTo)
	{
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fFrom, Animation.RELATIVE_TO_SELF, fTo);
		anim.setDuration(400);
		return anim;
	}

	public void AddTxt(String szTxt)
	{
		mTxtList.add(szTxt == null ? "" : szTxt);
	}

	/** The texts are all added: the first is shown, and the line rolls when there are more. */
	public void AddComplete()
	{
		mHandler.removeCallbacks(mRoll);
		if(mTxtList.isEmpty() || getChildCount() == 0)
			return;
		mCurIndex = 0;
		setCurrentText(mTxtList.get(0));
		mHandler.postDelayed(mRoll, ROLL_MS);
	}

	public void Stop()
	{
		mHandler.removeCallbacks(mRoll);
	}
}

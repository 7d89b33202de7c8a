package com.syvitix.AndroidCore;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syvitix.Android.UIJyWebview;
import com.syvitix.HqggV2.UIHqggHostView;
import com.syvitix.ViewV3.UIHqBkydViewV3;
import com.syvitix.jyViewV2.V2JyZqZYhView;
import com.syvitix.jyViewV2.YzzzNew.V2JyYzzzNewScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The view manager (tdxAppFuncs.GetViewManage()): creates views by type and shows them one over the
 * other in the main activity's root view, under the top bar with the current view's title. Back
 * (the top bar's button, CloseCurView) closes the current view and shows the one below again.
 */
public class UIViewManage
{
	/** 板块异动: the sector-movement screen. */
	public static final int UIHQBKYDVIEW = 0x48420000;

	/** The views' handler message 切换页面: show the view of type arg1, the message's data its bundle. */
	public static final int MSG_SWITCHVIEW = 0x50000001;

	private static final HashMap<Integer, Class<? extends UIViewBase>> mViewClass =
			new HashMap<Integer, Class<? extends UIViewBase>>();

	/** 银证转账: the bank-transfer screen (transfer and query tabs; multi-bank mode by its bundle). */
	public static final int UIJYYZZZVIEW = 0x53420000;
	/** 银证转账: the transfer page. */
	public static final int UIJYZQZYHVIEW = 0x53490000;
	/** 转账查询: the transfer-query web page (its url set before InitView). */
	public static final int UIJYZZCXVIEW = 0x32060000;

	/** 个股详情: the stock-detail screen (tdxProcessHq.OpenHqGgViewEx), played by the host's stand-in. */
	public static final int UIHQGGVIEW = 0x48470000;

	static
	{
		mViewClass.put(UIHQBKYDVIEW, UIHqBkydViewV3.class);
		mViewClass.put(UIJYYZZZVIEW, V2JyYzzzNewScrollView.class);
		mViewClass.put(UIJYZQZYHVIEW, V2JyZqZYhView.class);
		mViewClass.put(UIHQGGVIEW, UIHqggHostView.class);
		mViewClass.put(UIJYZZCXVIEW, UIJyWebview.class);
	}

	/** A new view of the type (its mViewType set, the bundle handed to it); null for an unknown type. */
	public static UIViewBase CreateViewBase(Context context, int nViewType, Bundle bundle)
	{
		Class<? extends UIViewBase> cls = mViewClass.get(nViewType);
		if(cls == null)
			return null;
		UIViewBase view;
		try
		{
			view = cls.getConstructor(Context.class).newInstance(context);
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot create view " + cls.getName(), e);
		}
		view.mViewType = nViewType;
		if(bundle != null)
			view.setBundleData(bundle);
		return view;
	}

	private final Context mContext;
	private final LinearLayout mMainLayout;
	private final tdxTopBar mTopBar;
	private final FrameLayout mContent;
	private final ArrayList<UIViewBase> mViewList = new ArrayList<UIViewBase>();

	public UIViewManage(Context context)
	{
		mContext = context;
		mMainLayout = new LinearLayout(context);
		mMainLayout.setOrientation(LinearLayout.VERTICAL);
		mTopBar = new tdxTopBar(context);
		mTopBar.SetOnBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CloseCurView();
			}
		});
		mContent = new FrameLayout(context);
		mMainLayout.addView(mTopBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTopBar.GetBarHeight()));
		mMainLayout.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public tdxTopBar GetTopBar()
	{
		return mTopBar;
	}

	/** The top bar over the current view, as shown in the main activity's root view. */
	public View GetMainLayout()
	{
		return mMainLayout;
	}

	public UIViewBase GetCurView()
	{
		return mViewList.isEmpty() ? null : mViewList.get(mViewList.size() - 1);
	}

	/** Creates a view of the type and shows it; null for an unknown type. */
	public UIViewBase OpenView(int nViewType, Bundle bundle)
	{
		UIViewBase view = CreateViewBase(mContext, nViewType, bundle);
		if(view != null)
			ShowView(view);
		return view;
	}

	/** Shows a new view over the current one: the current one is told tdxUnActivity, the new one tdxActivity. */
	public void ShowView(UIViewBase view)
	{
		UIViewBase cur = GetCurView();
		if(cur != null)
			cur.tdxUnActivity();
		// what InitView returns is shown (a view may wrap the layout its base class set)
		View shown = view.InitView(tdxAppFuncs.getInstance().GetHandler(), mContext);
		if(shown != null)
			view.SetShowView(shown);
		mViewList.add(view);
		Display(view);
		view.tdxActivity();
	}

	/** Closes the current view (ExitView) and shows the one below it again; false when none is shown. */
	public boolean CloseCurView()
	{
		UIViewBase cur = GetCurView();
		if(cur == null)
			return false;
		mViewList.remove(mViewList.size() - 1);
		cur.ExitView();
		UIViewBase prev = GetCurView();
		Display(prev);
		if(prev != null)
			prev.tdxReActivity();
		return true;
	}

	/** A message of the views' handler (tdxAppFuncs.GetHandler()); false when it is not the manager's. */
	public boolean ProcessMessage(Message msg)
	{
		if(msg.what != MSG_SWITCHVIEW)
			return false;
		OpenView(msg.arg1, msg.peekData());
		return true;
	}

	private void Display(UIViewBase view)
	{
		mContent.removeAllViews();
		tdxRootView root = tdxAppFuncs.getInstance().GetRootView();
		if(view == null)
		{
			if(root != null)
				root.ShowView(null);
			return;
		}
		View show = view.GetShowView();
		if(show != null)
		{
			if(show.getParent() != null)
				((ViewGroup) show.getParent()).removeView(show);
			mContent.addView(show, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		mTopBar.SetTitle(view.GetPhoneTobBarTxt());
		mTopBar.setVisibility(view.IsUseZdyTitle() ? View.GONE : View.VISIBLE);
		if(root != null && mMainLayout.getParent() != root)
		{
			if(mMainLayout.getParent() != null)
				((ViewGroup) mMainLayout.getParent()).removeView(mMainLayout);
			root.ShowView(mMainLayout);
		}
	}
}

/*
 * Builds a bottom-anchored dialog that lets the user pick one of two display types, stores the
 * choice and reports it to a listener. The constructor reads sizes, colors and the stored type,
 * and ShowDialog builds the content through InitView: a title bar with a close area, then buttons
 * laid out two per row, one per TypeInfo. A button click stores the chosen type through
 * tdxProcessHq, notifies the listener, re-highlights the buttons and dismisses the dialog.
 * Dismissal by any route calls ExitView. The selected type in mPzxhType is shared by the
 * highlighting code and the click handler.
 */
package com.syvitix.ViewV4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.FrameCfg.tdxFrameCfgV3;

import java.util.ArrayList;

public class UISetDpydViewV4 extends UIViewBase
{
	/**
	 * Current selection; after InitPzxhType it is only 1 or 2, so it matches the type of exactly
	 * one TypeInfo and one button gets highlighted.
	 */
	private int mPzxhType = 1;
	
	private int mTitleHeight = 0;
	private int mRowHeight = 0;

	private Dialog  mDialog;
	private LinearLayout mShowLayout; //显示区域项
	private int mBackColor;          //背景色
	private int mTitleBackColor;     //标题背景色
	private int mTitleTextColor;     //标题文字颜色
	private int mBtnTxtColor;        //按钮文字颜色
	private int mBtnBackColor;       //按钮背景色
	private int mBtnFrameColor;      //按钮边框色
	private int mBtnTxtColor_Sel;    //按钮选择文字颜色
	private int mBtnBackColor_Sel;   //按钮选择背景色
	private int mBtnFrameColor_Sel;  //按钮选择边框色
	private int mNoteTxtColor;       //说明文字颜色
	
	/**
	 * Defines the buttons in display order; mListBtn holds the Buttons built from it in the same
	 * order and is cleared and refilled on each CreateView.
	 */
	private ArrayList<TypeInfo> mListBtnInfo;
	private ArrayList<Button> mListBtn;
	private OnDialogCloseListener mOnDialogCloseListener = null;
	
	public UISetDpydViewV4(Context context) 
	{
		super(context);
		mPhoneTobBarTxt = "异动设置";
		mPhoneTopbarType = 23;
		mTitleHeight = tdxAppFuncs.getInstance().GetValueByVRate(49);
        mRowHeight = tdxAppFuncs.getInstance().GetValueByVRate(65);
		if(tdxFrameCfgV3.getInstance()!=null)
		{
            mTdxBaseItemInfo = tdxFrameCfgV3.getInstance().FindHQItemInfoByID("GGMore");
		}
		// InitCtrl must fill mListBtnInfo before any view is built, and all three init steps must
		// finish before ShowDialog calls InitView, which reads the colors and the selection.
		InitCtrl();
		InitColor();
		InitPzxhType();
	}

    private void InitPzxhType()
    {
        mPzxhType = tdxProcessHq.getInstance().GetHqggPzxhType();
        // Any stored value other than 1, for example 0 or 3, is coerced to 2 so the selection
        // always matches one of the two buttons.
        if (mPzxhType != 1)
        {
            mPzxhType = 2;
        }
    }

	private void InitCtrl()
	{
		mListBtnInfo = new ArrayList<TypeInfo>(0);
		mListBtn = new ArrayList<Button>(0);
		mListBtnInfo.add(new TypeInfo(1, "主题异动"));
		mListBtnInfo.add(new TypeInfo(2, "板块异动"));
	}
	
	private void InitColor()
	{
		mBackColor = tdxColorSetV2.getInstance().GetPZDJSZColor("BackColor");
		mTitleBackColor = tdxColorSetV2.getInstance().GetPZDJSZColor("TitleBackColor");
		mTitleTextColor = tdxColorSetV2.getInstance().GetPZDJSZColor("TitleTextColor");
		mBtnTxtColor = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnTxtColor");
		mBtnBackColor = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnBackColor");
		mBtnFrameColor = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnFrameColor");
		mBtnTxtColor_Sel = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnTxtColor_Sel");
		mBtnBackColor_Sel = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnBackColor_Sel");
		mBtnFrameColor_Sel = tdxColorSetV2.getInstance().GetPZDJSZColor("BtnFrameColor_Sel");
		mNoteTxtColor = tdxColorSetV2.getInstance().GetPZDJSZColor("NoteTxtColor");
	}

	private View CreateTitleView(String szTitle)
	{
		//创建标题view
		RelativeLayout titleLayout = new RelativeLayout(mContext);
		titleLayout.removeAllViews();
		titleLayout.setBackgroundColor(mTitleBackColor);
		//标题
		RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(GetWidth() -tdxAppFuncs.getInstance().GetValueByVRate(65),mTitleHeight);
		lp_title.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TextView title = new TextView(mContext);
		title.setTextSize(tdxAppFuncs.getInstance().GetTextSize(tdxAppFuncs.getInstance().GetFontSize1080(42)));
		title.setTextColor(mTitleTextColor);
		title.setText(szTitle);
		title.setPadding(tdxAppFuncs.getInstance().GetValueByVRate(45), 0, 0, 0);
		title.setBackgroundColor(mTitleBackColor);
		title.setGravity(Gravity.CENTER);
		titleLayout.addView(title, lp_title);

		//右侧关闭按钮
		RelativeLayout.LayoutParams lp_close = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mTitleHeight);
		lp_close.setMargins(tdxAppFuncs.getInstance().GetValueByVRate(0), tdxAppFuncs.getInstance().GetValueByVRate(8), tdxAppFuncs.getInstance().GetValueByVRate(20), tdxAppFuncs.getInstance().GetValueByVRate(8));
		lp_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView closeBtn = new ImageView(mContext);
		closeBtn.setImageDrawable(tdxAppFuncs.getInstance().GetResDrawable("zb_close"));
		RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(mTitleHeight, mTitleHeight);
		lpView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); //靠右对齐
		// The click listener sits on this wrapper, which is mTitleHeight square, so the tap target
		// is larger than the close icon itself.
		RelativeLayout layoutClose = new RelativeLayout(mContext);
		layoutClose.addView(closeBtn, lp_close);
		layoutClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				CloseDialog();
			}
		});

		titleLayout.addView(layoutClose, lpView);
		return titleLayout;
	}
	
	private View CreateView()
	{
		mListBtn.clear();
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(mBackColor);
		//创建标题view
		LinearLayout.LayoutParams lp_Title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTitleHeight);
		layout.addView(CreateTitleView(mPhoneTobBarTxt), lp_Title);
		//创建内容view
		int nRowMaxNum = 2;
		int nMargins = tdxAppFuncs.getInstance().GetValueByVRate(55);
		LinearLayout layoutRow = null;
		// Two buttons share a row with three margins (left of each button and the right edge): for
		// example a width of 1080 and a margin of 55 give (1080 - 165) / 2 = 457 per button.
		int nWidth = (GetWidth()-(nMargins*(nRowMaxNum+1)))/nRowMaxNum;
		LinearLayout.LayoutParams lp_Row = new LinearLayout.LayoutParams(GetWidth(), mRowHeight);
		LinearLayout.LayoutParams lp_Btn = new LinearLayout.LayoutParams(nWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		lp_Btn.setMargins(nMargins, tdxAppFuncs.getInstance().GetValueByVRate(20), tdxAppFuncs.getInstance().GetValueByVRate(0), tdxAppFuncs.getInstance().GetValueByVRate(0)); 
		for(int i=0; i<mListBtnInfo.size(); ++i)
		{
			// A new row starts at every even index, and index 0 always starts the first one, so
			// layoutRow is never null when a button is added.
			if(i % nRowMaxNum == 0)
			{
				layoutRow = new LinearLayout(mContext);
				layoutRow.setOrientation(LinearLayout.HORIZONTAL);
				layoutRow.setBackgroundColor(mBackColor);
				layout.addView(layoutRow, lp_Row);
			}
			Button infoBtn = new Button(mContext);
			// The id is the list index, while the tag carries the TypeInfo that the click handler
			// reads back.
			infoBtn.setId(i);
			infoBtn.setText(mListBtnInfo.get(i).mszName);
			infoBtn.setTextSize(tdxAppFuncs.getInstance().GetTextSize(tdxAppFuncs.getInstance().GetFontSize1080(35)));
			infoBtn.setTextColor(mBtnTxtColor);
			infoBtn.setTag(mListBtnInfo.get(i));
			infoBtn.setPadding(0, 0, 0, 0);
			infoBtn.setBackground(tdxAppFuncs.getInstance().GetShapeDrawableEx(mBtnFrameColor, tdxAppFuncs.getInstance().GetValueByVRate(1)));
			infoBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					ProcessClickBtn((TypeInfo)v.getTag());
				}
			});
			
			mListBtn.add(infoBtn);
			layoutRow.addView(infoBtn, lp_Btn);
		}
		// Highlighting runs only after every button is in mListBtn, since SetBtnState walks that
		// list.
		SetBtnState();
		return layout;
	}
	
	private void ProcessClickBtn(TypeInfo typeInfo)
	{
		if(typeInfo != null)
		{
            mPzxhType = typeInfo.mType;
            // The choice is stored before the listener runs, so a listener that reads the stored
            // type sees the new value.
            tdxProcessHq.getInstance().WriteHqggPzxhType(mPzxhType);
            if (mOnDialogCloseListener != null)
            {
                mOnDialogCloseListener.OnDialogClose(mPzxhType);
            }
		}
		// After re-highlighting, the dialog is dismissed, which fires onDismiss and so ExitView.
		SetBtnState();
		CloseDialog();
	}

	private void SetBtnState()
	{
		// Resetting every button first leaves only the one whose type equals mPzxhType highlighted
		// after the selection changes.
		ClearBtnState();
		ArrayList<Button> listBtn = mListBtn;
		Button btn;
		TypeInfo typeInfo;
		for(int i=0; i<listBtn.size(); ++i)
		{
			btn = listBtn.get(i);
			typeInfo = (TypeInfo)btn.getTag();
			if(typeInfo!=null && typeInfo.mType == mPzxhType)
			{
				SetBtnCurSel(btn);
			}
		}
	}
	
	private void SetBtnCurSel(Button btn)
	{
		if(btn != null)
		{
			btn.setTextColor(mBtnTxtColor_Sel);
			// A selected button gets a drawable built from the selected frame color, while
			// ClearBtnState restores the outlined one-unit frame.
			btn.setBackground(tdxAppFuncs.getInstance().GetShapeDrawable(mBtnFrameColor_Sel));
		}
	}
	
	private void ClearBtnState()
	{
		ArrayList<Button> listBtn = mListBtn;
		Button infoBtn;
		for(int i=0; i<listBtn.size(); ++i)
		{
			infoBtn = listBtn.get(i);
			infoBtn.setTextColor(mBtnTxtColor);
			infoBtn.setBackground(tdxAppFuncs.getInstance().GetShapeDrawableEx(mBtnFrameColor, tdxAppFuncs.getInstance().GetValueByVRate(1)));
		}
	}
	/**
	 * Builds a fresh view tree on each call, and ShowDialog calls this every time it opens, so
	 * buttons and highlighting are rebuilt per show.
	 */
	@Override
	public View InitView(Handler ahandler, Context context) 
    {
    	super.InitView(ahandler, context);
        mShowLayout = new LinearLayout(mContext);
        mShowLayout.setOrientation(LinearLayout.VERTICAL);
        mShowLayout.setBackgroundColor(mBackColor);
        mShowLayout.addView(CreateView());
        SetShowView(mShowLayout);
		return mShowLayout;
    }
	
	private int GetHeight()
	{
		// Only one button row is counted, which is enough for the two buttons laid out two per
		// row, plus a fixed 100 scaled units of space.
		return mTitleHeight + mRowHeight + tdxAppFuncs.getInstance().GetValueByVRate(100);
	}
	
	public int GetWidth()
	{
    	return (tdxAppFuncs.getInstance().GetWidth());
    }
	
	public void ShowDialog()
	{
		// A new Dialog is created on each call; CloseDialog dismisses only the most recent one
		// held in mDialog.
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(InitView(mHandler, mContext));
		// A tap outside also dismisses, and that reaches ExitView through the dismiss listener
		// without notifying mOnDialogCloseListener.
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{			
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				ExitView();
			}
		});
		
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);					 // 底部弹出
		dialogWindow.setBackgroundDrawable(new ColorDrawable(mBackColor));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = GetWidth();										 // 设置窗口宽度
		lp.height = GetHeight();
		lp.alpha = 1.0f;											 // 设置透明度
		dialogWindow.setAttributes(lp);
		mDialog.show();
	}
	
	public void CloseDialog()
	{
		if(mDialog != null)
		{
			mDialog.dismiss();
		}
	}

    public void SetOnDialogCloseListener(OnDialogCloseListener l)
    {
        mOnDialogCloseListener = l;
    }

    /**
     * Receives the chosen type, 1 or 2, after it has been stored and before the dialog is
     * dismissed.
     */
    public interface OnDialogCloseListener
    {
        void OnDialogClose(int nPzxhType);
    }

    /**
     * Pairs a type code with the label shown on its button.
     */
    public class TypeInfo
    {
        public String mszName = "";
        public int mType = 0;

        public TypeInfo(int type, String name)
        {
            mszName = name;
            mType = type;
        }
    }
}

/*
 * Builds a message dialog from three stacked regions: an optional title bar on top, a scrolling
 * text area in the middle and up to two buttons at the bottom, with sizes, colors and fonts taken
 * from the shared setting singletons and scaled by the vertical rate. setBundleData has to run
 * before InitView for its line spacing to take effect. InitView then creates the text view and
 * passes the stored content through SetCont, which picks font size, alignment and tab handling
 * from the text. Title and button controls get IDs offset from mViewType, and onNotify maps a
 * click back through that offset to tell the owner which button was pressed before the dialog
 * closes.
 */
package com.syvitix.DialogView;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvitix.AndroidCore.UIDialogBase;
import com.syvitix.AndroidCore.baseContrlView;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.Control.CTRLButton;
import com.syvitix.Control.CTRLDlgTitle;
import com.syvitix.javaControl.tdxTextView;

/*
 *对话框控件类：可放标题／文本／按钮
 *相关功能参考：UIDialogBase
 */
public class MsgDialog extends UIDialogBase {
	/**
	 * IDs for the three regions; the RelativeLayout BELOW and ABOVE rules refer to them, so they
	 * must stay distinct within this layout.
	 */
	final private static int MSGDIALOG_TOP = 0x1001;
	final private static int MSGDIALOG_VIEW = 0x1002;
	final private static int MSGDIALOG_BOTTOM = 0x1003;
	/**
	 * Created in InitView and null before then; SetCont relies on that null to skip styling.
	 */
	private tdxTextView mTextView = null;
	/**
	 * Extra line spacing in design units, read from the bundle's Spacing_add key; 0 keeps the
	 * default spacing.
	 */
	private int mSpacingAdd = 0;

	public MsgDialog(Context context) {
		super(context);
		mClrBackGroud = tdxColorSetV2.getInstance().GetMsgBoxColor("BackColor");
	}


	/*
	 *初始化Dialog的显示View
	 */
	@Override
	public View InitView(Handler ahandler, final Context context) {
		super.InitView(ahandler, context);
		mHandler = ahandler;
		//最底层容器
		RelativeLayout layout = new RelativeLayout(context);
		SetShowView(layout);
		//顶部容器 - 放标题信息
		RelativeLayout layoutTop = new RelativeLayout(context);
		//中间容器 - 放文本信息
		RelativeLayout layoutView = new RelativeLayout(context);
		//底部容器 - 放按钮
		RelativeLayout layoutBottom = new RelativeLayout(context);

		// The title and button strips get fixed heights from the size set, scaled by the vertical
		// rate; the text area fills whatever height remains.
		RelativeLayout.LayoutParams LP_Top = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (tdxSizeSetV2.getInstance().GetMsgBoxEdge("TitleHeight") * tdxAppFuncs.getInstance().GetVRate()));
		RelativeLayout.LayoutParams LP_View = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams LP_Bottom = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (tdxSizeSetV2.getInstance().GetMsgBoxEdge("ButtonHeight") * tdxAppFuncs.getInstance().GetVRate()));

		layoutTop.setId(MSGDIALOG_TOP);
		layoutTop.setLayoutParams(LP_Top);

		layoutView.setId(MSGDIALOG_VIEW);
		layoutView.setLayoutParams(LP_View);
		layoutView.setBackgroundColor(mClrContBackGroud);

		layoutBottom.setId(MSGDIALOG_BOTTOM);
		layoutBottom.setLayoutParams(LP_Bottom);

		LP_Top.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Because the text area is anchored between the top and bottom strips, its MATCH_PARENT
		// height resolves to the space between them.
		LP_View.addRule(RelativeLayout.BELOW, layoutTop.getId());
		LP_View.addRule(RelativeLayout.ABOVE, layoutBottom.getId());
		LP_Bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		// 边距设定
		LP_View.setMargins(tdxAppFuncs.getInstance().GetMarginLeft(), tdxAppFuncs.getInstance().GetMarginTop(), tdxAppFuncs.getInstance().GetMarginRight(), tdxAppFuncs.getInstance().GetMarginButtom());
		// 添加到最底层容器
		layout.addView(layoutTop);
		layout.addView(layoutView);
		layout.addView(layoutBottom);

		// LP is shared at first by the button row, the text view and the title, then replaced for
		// each button below.
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// 按钮水平布局排列
		LinearLayout layoutBtn = new LinearLayout(context);
		layoutBtn.setGravity(Gravity.CENTER);
		layoutBtn.setOrientation(LinearLayout.HORIZONTAL);
		layoutBtn.setLayoutParams(LP);

		//文本
		mTextView = new tdxTextView(context, 0);
		mTextView.setTextColor(tdxColorSetV2.getInstance().GetMsgBoxColor("TxtColor"));
		mTextView.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080(tdxSizeSetV2.getInstance().GetMsgBoxFontInfo("FontTxt")));

		// Spacing is scaled like other sizes: a spacing of 10 with a rate of 1.5 adds 15 pixels
		// per line.
		if(mSpacingAdd > 0) {
			float add = mSpacingAdd * tdxAppFuncs.getInstance().GetVRate();
			mTextView.setLineSpacing(add, 1.0f);
		}

		int nIndex = mszCont.indexOf("http://");
		int nIndexHttps = mszCont.indexOf("https://");
		// 自动判断http link
		if (nIndex >= 0 || nIndexHttps >= 0) {
			mTextView.setAutoLinkMask(Linkify.WEB_URLS);
		}

		// This must run after mTextView exists, because SetCont returns early while it is null, and
		// after the link mask, which applies when the text is set.
		SetCont(mszCont);

		// 滚动条 (links keep their own movement method, which scrolls as well)
		mTextView.setVerticalScrollBarEnabled(true);
		// Only plain text gets ScrollingMovementMethod, because replacing the movement method that
		// link detection installs would stop links from responding to taps.
		if (mTextView.getAutoLinkMask() == 0) {
			mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		mTextView.setLayoutParams(LP);

		//标题栏
		if (mszTitle != null) {
			CTRLDlgTitle ctrlDlgTitle = new CTRLDlgTitle(context);
			// The title uses ID mViewType + 3, which onNotify ignores; the positive and negative
			// buttons use + 1 and + 2.
			ctrlDlgTitle.InitControl(mViewType + 3, nNativeViewPtr, ahandler, context, this);
			ctrlDlgTitle.setLayoutParams(LP);
			ctrlDlgTitle.setText(mszTitle);
			ctrlDlgTitle.SetTextColor(mClrTitle);
			ctrlDlgTitle.setBackgroundColor(tdxColorSetV2.getInstance().GetMsgBoxColor("BackColor2"));
			layoutTop.addView(ctrlDlgTitle);
		}

		//底部处理
		if (!((mszPositiveBtn == null) && (mszNegativeBtn == null))) {
			CTRLButton ctrlPositiveBtn = null;
			CTRLButton ctrlNegativeBtn = null;
			tdxAppFuncs.getInstance().GetMarginLeft();
			int nSpace = 0;
			// With two buttons, each takes half the dialog width, so a width of 600 gives 300 per
			// button; a single button fills the row.
			int nBtnWidth = mDialogWidth / 2;
			if (mszNegativeBtn != null) {
				ctrlNegativeBtn = new CTRLButton(context);
				ctrlNegativeBtn.InitControl(mViewType + 2, nNativeViewPtr, ahandler, context, this);
				ctrlNegativeBtn.SetFont(0);
				ctrlNegativeBtn.setText(mszNegativeBtn);
				ctrlNegativeBtn.SetTextColor(tdxColorSetV2.getInstance().GetMsgBoxColor("TxtCancelColor"));

				// Left and right background resources are paired when both buttons exist; a lone
				// button uses the full-width resource for both states.
				if (mszPositiveBtn != null) {
					LP = new LinearLayout.LayoutParams(nBtnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					ctrlNegativeBtn.SetResName("btn_dialog_left", "btn_dialog_left_p");
				} else {
					LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ctrlNegativeBtn.SetResName("btn_dialog_full", "btn_dialog_full");
				}
				// This color replaces the TxtCancelColor set a few lines above.
				ctrlNegativeBtn.SetTextColor(mNegativeBtnTxtColor);
				LP.setMargins(0, (int)(0*tdxAppFuncs.getInstance().GetVRate()), nSpace, 0);
				ctrlNegativeBtn.setLayoutParams(LP);
				layoutBtn.addView(ctrlNegativeBtn);
			}

			// The positive button is added after the negative one, so in the horizontal row it
			// appears on the right.
			if (mszPositiveBtn != null) {
				ctrlPositiveBtn = new CTRLButton(context);
				ctrlPositiveBtn.InitControl(mViewType + 1, nNativeViewPtr, ahandler, context, this);
				ctrlPositiveBtn.SetFont(0);
				// Unlike the negative label, the positive label is passed through ConvertJT2FT
				// before it is shown.
				ctrlPositiveBtn.setText(tdxAppFuncs.getInstance().ConvertJT2FT(mszPositiveBtn));
				ctrlPositiveBtn.SetTextColor(tdxColorSetV2.getInstance().GetMsgBoxColor("TxtOKColor"));
				if (mszNegativeBtn != null) {
					LP = new LinearLayout.LayoutParams(nBtnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					ctrlPositiveBtn.SetResName("btn_dialog_right", "btn_dialog_right_p");
				} else {
					LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					ctrlPositiveBtn.SetResName("btn_dialog_full", "btn_dialog_full");
				}
				ctrlPositiveBtn.SetTextColor(mPositiveBtnTxtColor);
				LP.setMargins(nSpace, (int)(0*tdxAppFuncs.getInstance().GetVRate()), 0, 0);
				ctrlPositiveBtn.setLayoutParams(LP);
				layoutBtn.addView(ctrlPositiveBtn);
			}

			layoutBottom.addView(layoutBtn);
		}
		// The text view is attached only after the title and the buttons have been set up.
		layoutView.addView(mTextView);
		layout.setBackgroundDrawable(tdxAppFuncs.getInstance().GetResDrawable("bkg_dialog"));
		return layout;
	}

	/*
	 * 回调函数
	 */
	@Override
	public int onNotify(int nMsgID, tdxParam tdxparam, long longCtrlPtr) {
		// Only clicks are handled here; every message, handled or not, still reaches the base
		// class.
		switch (nMsgID) {
		case CTRLButton.MSG_CLICK:  // onClick
			baseContrlView aCtrl = GetControlByHashCode(longCtrlPtr);
			// Subtracting mViewType recovers the offset assigned in InitView: 1 is positive and 2
			// is negative, while the title's 3 falls through to default.
			switch (aCtrl.getCtrlID() - mViewType) {
			case 1:
				// The owner receives a code specific to the button along with the dialog ID, and
				// then the dialog closes.
				mOwnerView.SendNotify(0x50000011,mDialogId, 0,0);
				mDialog.cancel();
				break;
			case 2:
				mOwnerView.SendNotify(0x50000016,mDialogId, 0,0);
				mDialog.cancel();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return super.onNotify(nMsgID, tdxparam, longCtrlPtr);
	}

	@Override
	public void setBundleData(Bundle bundle) {
		// A null bundle keeps the previous spacing, while a bundle without the key resets it to 0.
		if(bundle != null) {
			mSpacingAdd = bundle.getInt("Spacing_add", 0);
		}
		super.setBundleData(bundle);
	}

	//设置显示Dialog对话框的文本信息
	@Override
	public void SetCont(String szCont) {
		// The base class receives the text even before the view exists; the styling below runs
		// only once mTextView has been created.
		super.SetCont(szCont);
		if(szCont == null || mTextView == null) {
			return;
		}

		// Font size shrinks as the text gets longer: under 10 characters gives 0.9 of normal plus
		// 2, under 300 gives 0.85, and longer text 0.8, so a normal size of 20 gives 20, 17 or 16.
		if (szCont.length() < 10) {
			mTextView.setTextSize((float) ((tdxAppFuncs.getInstance().GetNormalSize() * 0.9) + 2));
		} else if (szCont.length() < 300) {
			mTextView.setTextSize(tdxAppFuncs.getInstance().GetNormalSize() * 0.85F);
		} else {
			mTextView.setTextSize(tdxAppFuncs.getInstance().GetNormalSize() * 0.8F);
		}

		// Text with a real CR LF or the escaped backslash-r-backslash-n sequence is left-aligned
		// as multi-line; only the escaped form is rewritten to a newline, and all other text is
		// centered.
		if(szCont.contains("\r\n") || szCont.contains("\\r\\n")){
			szCont = szCont.replace("\\r\\n", "\n");
			mTextView.setGravity(Gravity.LEFT);
		}else{
			mTextView.setGravity(Gravity.CENTER);
		}

		// 制表符替换为空格
		if (szCont.contains("\t") || szCont.contains("\\t")) {
			// The escaped backslash-t is handled as well as a real tab, and each becomes two
			// spaces.
			szCont = szCont.replace("\\t", "  ");
			szCont = szCont.replace("\t", "  ");
		}

		// The text goes through ConvertJT2FT just before display, after all the escape rewrites.
		mTextView.setText(tdxAppFuncs.getInstance().ConvertJT2FT(szCont));
		mTextView.setTop(100);
	}

	@Override
	public void ExitView() {
		super.ExitView();
		// Only the dialog with ID 8193 notifies its owner on exit, and only when an owner is set.
		if (mDialogId == 8193 && mOwnerView!= null) {
			mOwnerView.SendNotify(0x50000021, 0, 0,0);
		}
	}
}

/*
 * Builds a two-tab screen: a horizontal tab strip sits above a non-looping paged guide view that
 * holds a native transfer page and a transfer-query page. The query page is set up as a local web
 * page when the created view is a UIJyWebview. mYhywFlag comes from setBundleData and is read
 * while AddYzzzView builds the pages inside InitView. So the flag only affects the child pages
 * when setBundleData runs before InitView. Tab taps, page-switch notifications and child
 * activations all update mSelectedNo, which the tab adapter reads to highlight the current tab.
 */
package com.syvitix.jyViewV2.YzzzNew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.syvitix.Android.UIJyWebview;
import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxGuideView;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.FrameCfg.tdxFrameCfgV3;
import com.syvitix.FrameCfg.tdxItemInfo;
import com.syvitix.javaControl.HorizontialListView;
import com.syvitix.javaControl.tdxTextView;
import com.syvitix.jyViewV2.V2JyZqZYhView;
import com.syvitix.tdxJyInfo.tdxJyInfo;

import java.util.ArrayList;

public class V2JyYzzzNewScrollView extends UIViewBase
{
    /**
     * Vertical root: the tab strip on top and the guide view's container below it.
     */
    private LinearLayout mLayout;

    protected tdxGuideView mGuideView = null;
    /**
     * Child pages are kept in the order they were added to the guide view, so a list index equals
     * both a page number and a tab position.
     */
    protected ArrayList<UIViewBase> mListView = null;

    private HorizontialListView mJyTabList;
    private YzzzTabAdapter mjyTabAdapter;

    private UIViewBase mYzzzView;
    private UIViewBase mZjGfView;

    /**
     * The current tab index, written by tab taps, page switches and child activation, and read by
     * the adapter, the delayed scroll and onHqRefresh.
     */
    private int mSelectedNo = 0;

    /**
     * Empty by default; the value "TM_DYHYZZZ" switches on the multi-bank variant, which changes
     * the query page path and the top-bar title.
     */
    private String mYhywFlag = "";

    // Tab
    private static final String[] szTabList = {"银证转账", "转账查询"};
    /**
     * Each tab cell gets the screen width divided by the two tabs, so together they fill the
     * width; the same value is the scroll step per tab, e.g. a width of 1080 gives 540 per cell
     * and tab 1 scrolls to 540.
     */
    private int mTabCellWidth = tdxAppFuncs.getInstance().GetWidth()/ szTabList.length;

    //构造函数
    public V2JyYzzzNewScrollView(Context context)
    {
        super(context);
    }

    @Override
    public View InitView(Handler ahandler,Context context)
    {
        super.InitView(ahandler,context);

        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);

        // The tab list, guide view and child pages are built only on the first InitView; any later
        // call makes a new root and adds the existing views to it.
        if (mGuideView == null)
        {
            mListView = new ArrayList<>(0);

            //tab 列表
            mJyTabList = new HorizontialListView(context, ahandler);
            mjyTabAdapter = new YzzzTabAdapter();
            mJyTabList.setAdapter(mjyTabAdapter);
            mJyTabList.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Positions outside the tab array are ignored, so the guide view is only ever
                    // moved to a page that exists.
                    if (position < szTabList.length)
                    {
                        mGuideView.SetCurPageItem(position);
                        mSelectedNo = position;
                        mjyTabAdapter.notifyDataSetChanged();
                    }
                }
            });

            // The guide view is created after the click listener, which only reads mGuideView when
            // a tap happens.
            mGuideView = new tdxGuideView(context);
            mGuideView.SetGuideViewLoopPagerFlag(false);
            mGuideView.SetOwner(this);
            mGuideView.mViewType = 537853952;
            // The guide view gets the application-wide handler, not the handler passed into this
            // method.
            mGuideView.InitView( tdxAppFuncs.getInstance().GetHandler(), context);

            //添加银证转账
            AddYzzzView();
        }

        //添加布局
        LinearLayout.LayoutParams LP_ScTab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(62.5*tdxAppFuncs.getInstance().GetVRate()));
        // The tab strip is 62.5 units scaled by the vertical rate, and the guide view fills the
        // remaining height.
        LinearLayout.LayoutParams LP_GuideView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mLayout.addView(mJyTabList, LP_ScTab);
        mLayout.addView(mGuideView.GetViewGroup(), LP_GuideView);

        SetShowView(mLayout);

        return mLayout;
    }

    /* 添加银证转账视图 */
    private void AddYzzzView()
    {
        Bundle JyYzzzdata = new Bundle();
        // Passes the variant flag on to the transfer page.
        JyYzzzdata.putString("DYHYZZZFLAG", mYhywFlag);

        mYzzzView = UIViewManage.CreateViewBase(mContext, UIViewManage.UIJYZQZYHVIEW, null);
        mYzzzView.mViewType = UIViewManage.UIJYZQZYHVIEW;
        mYzzzView.setBundleData(JyYzzzdata);

        View aZ2YShowView = mYzzzView.InitView(mHandler, mContext);
        mYzzzView.SetPhoneTobBarTxt(szTabList[0]);
        mGuideView.AddView(aZ2YShowView);

        // The listener flag is set to the list size before the add, so the first page gets id 0
        // and the second gets id 1; that id returns as nId in OnChildViewActive.
        mYzzzView.SetViewActiveListenerFlag(mListView.size());
        mListView.add(mYzzzView);
        mYzzzView.SetOnViewActiveListener(new ViewActiveListener() {
            @Override
            public void onViewActivity(int nId)
            {
                OnChildViewActive(nId);
            }

        });

        /* 转账查询 */
        mZjGfView = UIViewManage.CreateViewBase(mContext, UIViewManage.UIJYZZCXVIEW, null);
        mZjGfView.mViewType = UIViewManage.UIJYZZCXVIEW;
        mZjGfView.SetPhoneTobBarTxt(szTabList[1]);

        // URL setup only applies when the created view is a web view; SetLoadUrlLaterFlag defers
        // loading the page until later.
        if (mZjGfView instanceof UIJyWebview)
        {
            UIJyWebview aZjgfJyWebView = ((UIJyWebview) mZjGfView);
            aZjgfJyWebView.SetLoadUrlLaterFlag(true);
            // In the multi-bank variant, the relative page path is read from trade config for the
            // current user's mQsid under key "DYHZZCX", defaulting to yzyw/zzcx.html; otherwise
            // that path is used directly.
            if(mYhywFlag.equals("TM_DYHYZZZ"))
            {
                aZjgfJyWebView.SetUrl("file:///" + tdxAndroidCore.GetUserPath()
                        + "webApp/app/jyhtml/works/"
                        + tdxAppFuncs.getInstance().GetTradeCfgStringTradeBase(
                        tdxJyInfo.mTdxJyInfoMan.GetCurJyUserInfo().mQsid,
                        "DYHZZCX", "yzyw/zzcx.html"));
            }
            else
            {
                aZjgfJyWebView.SetUrl("file:///" + tdxAndroidCore.GetUserPath()
                        + "webApp/app/jyhtml/works/"
                        + "yzyw/zzcx.html");
            }
        }
        View aZjgfShowView = mZjGfView.InitView(mHandler, mContext);

        mGuideView.AddView(aZjgfShowView);

        mZjGfView.SetViewActiveListenerFlag(mListView.size());
        mListView.add(mZjGfView);
        mZjGfView.SetOnViewActiveListener(new ViewActiveListener()
        {
            @Override
            public void onViewActivity(int nId)
            {
                OnChildViewActive(nId);
            }
        });

        // The guide view is refreshed once, after both pages are added.
        mGuideView.notifyDataSetChanged();
    }

    @Override
    public void setBundleData(Bundle data)
    {
        if (data != null)
        {
            // The "webpage" bundle value is used first. It is replaced by the base item info's run
            // parameter when one exists, or else by the item looked up from the "tdxItemInfo" key.
            mYhywFlag = data.getString("webpage", "");
            if (mTdxBaseItemInfo != null)
                mYhywFlag = mTdxBaseItemInfo.getRunParamValue("webpage");
            else
            {
                String itemId = data.getString("tdxItemInfo", "");
                if (!TextUtils.isEmpty(itemId))
                {
                    tdxItemInfo itemInfo = tdxFrameCfgV3.getInstance().FindTdxItemInfoByKey(itemId);
                    if(itemInfo != null)
                        mYhywFlag = itemInfo.getRunParamValue("webpage");
                }
            }

            // The multi-bank variant also gets its own top-bar title.
            if (mYhywFlag.equals("TM_DYHYZZZ"))
                mPhoneTobBarTxt = "多银行_银证转账";
        }

        // The base class receives the bundle after the flag has been resolved.
        super.setBundleData(data);
    }

    @Override
    public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr)
    {
        switch (nMsgID)
        {
            case tdxGuideView.MSG_PAGESWITCH :  //交易页面切换
                // A page switch is only handled when it carries two parameters and the first one
                // is of type 0, holding the new page index as text.
                if (param.getParamNum() == 2 && param.getParamTypeByNo(0) == 0)
                {
                    int nSel = Integer.parseInt(param.getParamByNo(0));

                    if (nSel < szTabList.length && nSel >= 0)
                    {
                        // 隐藏软键盘
                        tdxAppFuncs.getInstance().GetTdxKeyBoard().HideKey();

                        // The soft keyboard is hidden first, then the selection is recorded and
                        // the newly shown page is activated.
                        mSelectedNo = nSel;
                        UIViewBase aHqGgView = mListView.get(nSel);
                        if (aHqGgView != null)
                            aHqGgView.tdxActivity(false);
                    }
                }
                break;
            // Builds a switch-view message for the owner handler: the web page "TM_DYHYE", the
            // native item "Stock.dyhyw", target view UIJYYZZZVIEW, and arg2 set to 2.
            case 1342181502:
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("webpage", "TM_DYHYE");// web页面加载用
                data.putString("tdxItemInfo", "Stock.dyhyw");// 原生页面加载用
                msg.what = UIViewManage.MSG_SWITCHVIEW; //切换页面
                msg.arg1 = UIViewManage.UIJYYZZZVIEW;
                msg.arg2 = 2;
                msg.setData(data);
                mHandler.sendMessage(msg);
                break;
        }
        // Every message, handled or not, is also passed to the base class.
        return super.onNotify(nMsgID, param, nCtrlPtr);
    }

    /**
     * nNo is the listener flag given in AddYzzzView, which is the page's index in mListView.
     */
    private void OnChildViewActive(int nNo)
    {
        mSelectedNo = nNo;

        // 处理一下delay时间
        Handler aHandler = new Handler();
        // The scroll is delayed 100 ms and reads mSelectedNo when it runs, so a selection made
        // within that delay wins.
        Runnable aRunnable = new Runnable()
        {
            public void run()
            {
                mJyTabList.scrollTo(mTabCellWidth * mSelectedNo);
            }
        };
        aHandler.postDelayed(aRunnable, 100);

        // When the second page becomes active and the first page is a V2JyZqZYhView, that first
        // page is asked to send its query.
        if(mSelectedNo == 1 && mYzzzView !=null && mYzzzView instanceof V2JyZqZYhView){
            ((V2JyZqZYhView) mYzzzView).sendZJcxQry();
        }
        mjyTabAdapter.notifyDataSetChanged();
        if(mSelectedNo == 2){
        }
    }

    @Override
    public void onHqRefresh()
    {
        //刷新
        super.onHqRefresh();

        // Quote refreshes reach the query page only while its tab is selected.
        if(mSelectedNo == 1 && mZjGfView != null)
        {
            mZjGfView.onHqRefresh();
        }
    }

    @Override
    public void ExitView()
    {
        // Teardown goes from the base class, to the guide view, to each child page, and ends with
        // the list emptied.
        super.ExitView();

        if(mGuideView != null)
            mGuideView.ExitView();

        int nsize = mListView.size();
        for(int i = 0 ; i < nsize ; i ++)
            (mListView.get(i)).ExitView();
        mListView.removeAll(mListView);
    }

    /* 列表适配器 */
    private class YzzzTabAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return szTabList.length;
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LinearLayout layout = new LinearLayout(mContext);
            tdxTextView theTextView = new tdxTextView(mContext, tdxTextView.STYLE_LABEL);
            theTextView.SetCommboxFlag(false);
            theTextView.setGravity(Gravity.CENTER);
            theTextView.setText(szTabList[position]);
            theTextView.setTextColor(tdxAppFuncs.getInstance().GetXtColorSet("HQ_NORMALCOLOR"));

            // The selected tab uses font "Font2" and the selected button text colour; the others
            // use "Font" and the normal colour.
            if(mSelectedNo == position)
            {
                theTextView.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080(tdxSizeSetV2.getInstance().GetScScrollFontInfo("Font2")));
                theTextView.setTextColor(tdxColorSetV2.getInstance().GetTradeTransferColor("BtnTxtColor_Sel"));
            }
            else
            {
                theTextView.setTextSize(tdxAppFuncs.getInstance().GetFontSize1080(tdxSizeSetV2.getInstance().GetScScrollFontInfo("Font")));
                theTextView.setTextColor(tdxColorSetV2.getInstance().GetTradeTransferColor("BtnTxtColor"));
            }


            //设置tab栏,撑满屏幕
            theTextView.setHeight(tdxAppFuncs.getInstance().GetCtrlHeight());

            LinearLayout.LayoutParams LP_childlayout = new LinearLayout.LayoutParams(mTabCellWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin of 2.5 scaled units leaves a strip of the cell's top-bar
            // background colour below the text.
            LP_childlayout.setMargins(0, 0, 0, (int)(2.5*tdxAppFuncs.getInstance().GetVRate()));

            layout.setBackgroundColor(tdxColorSetV2.getInstance().GetTopBarColor("BackColor"));
            layout.addView(theTextView , LP_childlayout);

            return layout;
        }
    }
}

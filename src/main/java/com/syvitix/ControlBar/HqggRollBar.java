/*
 * A bar that shows up to two related-security quotes, an AH entry and a convertible-bond entry,
 * and flips between them on a timer. Callers pass entries to AddRelevantData, which stores them by
 * flag and rebuilds the list in a fixed order. ChangeContent renders an entry as HTML into a row's
 * TextView and keeps the JSON in that view's tag for clicks. A Handler message starts
 * StartAnimation, which fills the lower row and slides both stacked rows up. onAnimationEnd then
 * advances mAnimCount, refills the top row and posts the next message. SetZqInfo should come
 * before AddRelevantData, which passes the setcode and code on.
 */
package com.syvitix.ControlBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxColorSetV2;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.AndroidCore.tdxSizeSetV2;
import com.syvitix.HqggV2.UIAHAreaViewV3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HqggRollBar extends LinearLayout implements Animation.AnimationListener {
	private Context mContent;
	private int mBarHeight;
	/**
	 * Default 0 until SetZqInfo is called; AddRelevantData passes it to
	 * UIAHAreaViewV3.ProcessShowSpecialBar.
	 */
	private int mSetcode = 0;
	private float mFontSize;
	private String mCode = "";
	private String mName = "";
	//颜色
	private int mBackColor;
	private int mLineColor;
	private int mNameColor;
	private int mTxtColor;
	private static final int START_ANIMATION = 1001;//启动动画
	private TranslateAnimation mMoveUpAnimation;//TextView上移的动画
	private LinearLayout mLayout;//容器
	private List<JSONObject> mJsonObjects;//保存展示数据的集合
	/**
	 * Its parity picks the entries: the top row shows index mAnimCount%2 and the lower row
	 * (mAnimCount+1)%2. With a count of 3, the top shows index 1 and the lower row index 0.
	 */
	private int mAnimCount = 0;//动画播放次数
	/**
	 * Lets AddRelevantData start the timer only once; after that onAnimationEnd posts each next
	 * start.
	 */
	private boolean mbFirstAnimation = true;
	private int mDelayed = 1500;//动画初次播放的延时 / 动画播放间隔
	private Paint mPaintBorder;//画框的笔
	public static final String RELEVANT_AH = "REL_AH";//相关AH
	public static final String RELEVANT_KZZ = "REL_KZZ";//相关可转债
	/**
	 * Keyed by flag, so a repeat of the same flag replaces the old entry instead of adding
	 * another.
	 */
	private Map<String, JSONObject> mRelevantMap;//相关map

	public HqggRollBar(Context context) {
		super(context);
		setWillNotDraw(false);//通知系统需要绘制，调用onDraw，做完这个步骤，后面才能画边框
		mContent = context;
		mPaintBorder = new Paint();
		mRelevantMap = new HashMap<String, JSONObject>();
		mFontSize = tdxAppFuncs.getInstance().GetTextSize(tdxAppFuncs
				.getInstance().GetFontSize1080_ASCII(tdxSizeSetV2
				.getInstance().GetTdxFontInfo("GGAH", "Font")));
		// Height of one row; the inner container is twice this tall so it can hold both rows
		// stacked.
		mBarHeight = tdxAppFuncs.getInstance().GetValueByVRate(tdxSizeSetV2
			.getInstance().GetTdxEdge("GGAH", "Height"));
		
		InitColor();
		InitView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * 移动动画的布局更新完成
	 */
	private void StartAnimation() {
		//1.原本位于动画下方的内容并没有动作，而是直接修改展示内容
		ChangeContent(GetTextViewByInidex(1), GetJsObjByIndex((mAnimCount + 1) % 2));

		//2.动画开始移动
		if(mLayout != null && mMoveUpAnimation != null){
			// The animation runs on the container, so both rows move together.
			mLayout.startAnimation(mMoveUpAnimation);
		}
	}
	private void InitColor() {
		mBackColor = tdxColorSetV2.getInstance().GetTdxColorSet("GGAH","BackColor");//背景颜色
		mLineColor = tdxColorSetV2.getInstance().GetTdxColorSet("GGAH","LineColor");//边框颜色
		mNameColor = tdxColorSetV2.getInstance().GetTdxColorSet("GGAH","NameColor");//名称颜色
		mTxtColor = tdxColorSetV2.getInstance().GetTdxColorSet("GGAH","TxtColor");//文字颜色
	}

	/**
	 * 传递证券的setcode和code
	 * @param setcode
	 * @param code
	 * @param name
	 */
	public void SetZqInfo(int setcode,String code,String name)
	{
		mSetcode = setcode;
		// Null code or name becomes an empty string.
		mCode = (null==code)?"":code;
		mName = (null==name)?"":name;
	}

	/**
	 * AH和快照增加的时候也会走这里
	 */
	public void AddRelevantData(String flag,JSONObject jsData) {
		// An empty flag or null data skips the store, but the list is still rebuilt and the top
		// row redrawn below.
		if(!TextUtils.isEmpty(flag) && jsData != null && mRelevantMap != null){
			mRelevantMap.put(flag, jsData);
			setVisibility(View.VISIBLE);
			UIAHAreaViewV3.ProcessShowSpecialBar(mSetcode,mCode,"AHBAR");
		}
		// The list is created on the first call, with the count reset so the top row starts at
		// index 0.
		if(mJsonObjects == null){
			mAnimCount = 0;
			mJsonObjects = new ArrayList<JSONObject>();
		}
		// The list is rebuilt AH first, then KZZ, whatever order they arrived in; entries under
		// any other flag are stored but never shown.
		if(mRelevantMap != null && mRelevantMap.size() > 0){//上面虽然赋值了，但是还保不齐有其他情况供参考
			//只有相关快照和相关AH才需要增加进去
			mJsonObjects.clear();
			JSONObject jsObjAH = mRelevantMap.get(RELEVANT_AH);
			JSONObject jsObjKZZ = mRelevantMap.get(RELEVANT_KZZ);

			if(jsObjAH != null){
				mJsonObjects.add(jsObjAH);
			}
			if(jsObjKZZ != null){
				mJsonObjects.add(jsObjKZZ);
			}
		}
		// The top row is redrawn on every call, so new data for the entry now showing appears at
		// once.
		ChangeContent(GetTextViewByInidex(0), GetJsObjByIndex(mAnimCount % 2));
		// With a single entry no timer starts; a later call that adds the second entry starts it.
		if(mbFirstAnimation && 1 < mJsonObjects.size())
		{
			mbFirstAnimation = false;
			SendStartAnimation(mDelayed);//同时启动暂时有点问题，第一个不刷新
			ChangeContent(GetTextViewByInidex(1), GetJsObjByIndex((mAnimCount + 1) % 2));
		}
	}

	/**
	 * Returns null when the list is missing or the index is out of range, and ChangeContent then
	 * leaves the row untouched.
	 */
	private JSONObject GetJsObjByIndex(int index) {
		if(mJsonObjects != null){
			if(index >= 0 && index < mJsonObjects.size()){
				return mJsonObjects.get(index);
			}
		}
		return null;
	}

	/**
	 * delayed毫秒后开始滚动
	 * @param delayed
	 */
	public void SendStartAnimation(int delayed) {
		// Clearing any pending start first keeps at most one scheduled at a time.
		mHandler.removeMessages(START_ANIMATION);
		mHandler.sendEmptyMessageDelayed(START_ANIMATION, delayed);
	}
	private void InitView() {
		// 定制自己业务所需的控件，并作初始化工作
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight * 2);
		//1.容器
		mLayout = new LinearLayout(mContent);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		// Row 0 is the top row and row 1 sits below it; GetTextViewByInidex reaches them by these
		// child positions.
		mLayout.addView(InitContainer());
		mLayout.addView(InitContainer());

		//2.本ROOT
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setBackgroundColor(mBackColor);
		//3.添加到容器
		addView(mLayout,layout);
		//默认先不展示出来
		setVisibility(GONE);
	}

	private ViewGroup InitContainer() {
		//1.作为容器的自定义ROW
		LinearLayout.LayoutParams lp_wrapper = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,mBarHeight);
		LinearLayout layout = new LinearLayout(mContent);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(lp_wrapper);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProcessClick(v);
			}
		});
		//2.显示内容的控件
		LinearLayout.LayoutParams lp_1 = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams lp_2 = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		// The text takes nine tenths of the row width and the arrow one tenth.
		lp_1.weight = 0.9f;
		lp_2.weight = 0.1f;
		
		TextView Tv = new TextView(mContent);
		Tv.setId(View.generateViewId());
		//修改字体增加向右的间隔
		Tv.setPadding(tdxAppFuncs.getInstance().GetValueByVRate(20*0.75f), 0, 0, 0);
			Tv.setText("");
		Tv.setTextColor(mNameColor);
		Tv.setTextSize(mFontSize);
		Tv.setSingleLine();
		Tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		//3.向右箭头
		ImageView btnMore = new ImageView(mContent);
		btnMore.setImageDrawable(tdxAppFuncs.getInstance().GetResDrawable("btn_rollbar_tomore"));
		LinearLayout.LayoutParams lp_btn = new LinearLayout.LayoutParams(tdxAppFuncs.getInstance().GetValueByVRate(24*0.75f),tdxAppFuncs.getInstance().GetValueByVRate(24*0.75f));
		LinearLayout btn_layout = new LinearLayout(mContent);
		btn_layout.setGravity(Gravity.CENTER);
		btn_layout.addView(btnMore, lp_btn);
		
		//4.
		layout.setTag(Tv);
		// The row's tag holds its TextView, so a click on the row or an index lookup can reach the
		// text and, through its tag, the data.
		layout.addView(Tv, lp_1);
		layout.addView(btn_layout, lp_2);
		return layout;
	}

	/**
	 * 暂时只支持相关AH
	 * @param v
	 */
	private void ProcessClick(View v) {
		// Two tag hops: row to TextView, then TextView to the JSON set by ChangeContent; a row
		// never filled has no JSON and the click does nothing.
		if(v != null && v.getTag() != null){
			TextView TV = (TextView)v.getTag();
			if(TV.getTag() != null) {
				JSONObject obj = (JSONObject) TV.getTag();
				String Code = obj.optString("code", "");
				String Name = obj.optString("name", "");
				int Setcode = obj.optInt("setcode", 0);
				// Missing fields open the view with an empty code or name and setcode 0.
				tdxProcessHq.getInstance().OpenHqGgViewEx(Code, Name, Setcode, "");
			}
		}
	}

	/**
	 * 替换显示内容
	 * @param tvCtrl 显示内容的控件
	 * @param jsonObject 要显示的数据
	 */
	private void ChangeContent(TextView tvCtrl,JSONObject jsonObject) {
		if(jsonObject == null || tvCtrl == null){
			return;
		}
		String flag = jsonObject.optString("flag","");
		String xj = jsonObject.optString("xj","");
		String zd = jsonObject.optString("zd","");
		String zdf = jsonObject.optString("zdf","");
		String yjl = jsonObject.optString("yjl","");
		String calc = jsonObject.optString("calc","");
		int zdColor = jsonObject.optInt("zdColor",0);
		int yjlColor = jsonObject.optInt("yjlColor",0);
		String szTV1,szTV2;
		
		//适配颜色  调整排版格式,对现价，涨跌，涨跌幅规定颜色，Flag的颜色
		String tab = "&#8195;";
		// With xj "10.00" and zdf "+1.2%" this gives "10.00&#8195;+1.2%", then wraps it after the
		// flag, with colors written as decimal ints.
		szTV1 = String.format("%s%s%s", xj,tab,zdf);
		szTV1 = String.format("<font color=\"%d\">%s</font> <font color=\"%d\">%s</font>",mNameColor,flag,zdColor,szTV1);
		szTV1 += tab;
		szTV2 = "溢价率:";
		// A non-empty calc goes inside parentheses in the label, as in "溢价率(x):".
		if (!TextUtils.isEmpty(calc)){
			szTV2 = "溢价率(" + calc + "):";
		}
		szTV2 = String.format("<font color=\"%d\">%s</font> <font color=\"%d\">%s</font>",mNameColor,szTV2,yjlColor,yjl);
		
		if(tvCtrl != null){
			tvCtrl.setText(Html.fromHtml(szTV1+szTV2));
			tvCtrl.setTag(jsonObject);	
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		int nMeasuredHeight = getMeasuredHeight();
		// Built once, on the first layout, with a distance equal to the bar's measured height at
		// that moment; later size changes keep the first distance.
		if(mMoveUpAnimation == null){
			mMoveUpAnimation = new TranslateAnimation(0, 0, 0, -(nMeasuredHeight + 0));
			mMoveUpAnimation.setDuration(600);//时长
			mMoveUpAnimation.setAnimationListener(this);
		}
	}
	/**
	 * 画描边
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int Height = getMeasuredHeight();
		int Width = getMeasuredWidth();
		mPaintBorder.setStyle(Paint.Style.STROKE);
		mPaintBorder.setColor(mLineColor);
		mPaintBorder.setStrokeWidth(2.5f);
		// Insets the left and right edges by a scaled margin; the top and bottom run the full
		// height.
		int margin = tdxAppFuncs.getInstance().GetValueByVRate(5 * 0.75f);
		canvas.drawRect(margin, 0, Width-margin, Height, mPaintBorder);
		super.onDraw(canvas);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Goes on only while a second entry exists; with one entry left, the cycle stops here.
		if(GetJsObjByIndex(1) != null){//可能已经没有加载了
			mAnimCount++;
			//原本位于动画上方的内容已经移动到动画下方了，所以直接显示已经设置好的内容即可
			ChangeContent(GetTextViewByInidex(0), GetJsObjByIndex(mAnimCount % 2));
			//重新开始计时
			SendStartAnimation(mDelayed);
		}
	}
	/*
	 * 2次动画中：先播放第一次，按照定时器设置过的时间进行播放，播放的过程中，把第二次的内容拼装进去；
	 * 再从头开始，此时第一次内容展示，从头开始播放，在拼上第三次的内容。。。。
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Only START_ANIMATION messages act; returning false leaves the message to Handler's
			// default handling.
			if(null != msg && START_ANIMATION == msg.what){
				StartAnimation();
			}
			return false;
		}
	});
	/**
	 * 获取对应下标的TV
	 * @return
	 */
	public TextView GetTextViewByInidex(int index) {
		// Returns null before the container exists, or for an index with no child row whose tag is
		// a TextView.
		if(null == mLayout){
			return null;
		}
		if(index >= 0&& index < mLayout.getChildCount() && mLayout.getChildAt(index) != null 
				&& mLayout.getChildAt(index).getTag() instanceof TextView)
		{
			return (TextView)mLayout.getChildAt(index).getTag();
		}
		return null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}

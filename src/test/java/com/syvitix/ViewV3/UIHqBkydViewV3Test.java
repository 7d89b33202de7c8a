/*
 * Tests the sector-movement screen opened through the view manager, on a fixed 480×800 dp screen.
 * Open opens it by id and runs the looper; Find and Text search the view tree by type and by
 * regex; Names reads the names in the list; Drawn renders the chart and joins every text it draws
 * with '|'; PickDate sets a day through the date dialog. Tests cover the default day and type,
 * switching date and type, a cancelled date pick, the host message of a list click, and closing.
 * tearDown closes every open view so the next test starts with an empty stack.
 */
package com.syvitix.ViewV3;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.UIViewManage;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxCallBackMsg;
import com.syvitix.AndroidCore.tdxProcessHq;
import com.syvitix.View.mobileFst;
import com.syvitix.javaControlV3.V3DpydListElement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the sector-movement screen opened as the host opens it, through the view manager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class UIHqBkydViewV3Test
{
	private tdxAndroidCore mMain;
	private UIViewManage mManage;

	@Before
	public void setUp()
	{
		mMain = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
		mManage = tdxAppFuncs.getInstance().GetViewManage();
	}

	@After
	public void tearDown()
	{
		// CloseCurView returns false once no view is left, so the loop empties the stack.
		while(mManage.CloseCurView())
		{
		}
	}

	private UIViewBase Open()
	{
		UIViewBase view = mManage.OpenView(UIViewManage.UIHQBKYDVIEW, null);
		// Running the looper lets the screen's posted loading and layout finish before inspection.
		ShadowLooper.idleMainLooper();
		return view;
	}

	private static <T extends View> List<T> Find(View v, Class<T> cls, List<T> out)
	{
		if(cls.isInstance(v))
			out.add(cls.cast(v));
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				Find(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	private static TextView Text(View root, String regex)
	{
		// First match in tree order, or null; callers that dereference the result expect the match
		// to exist.
		for(TextView t : Find(root, TextView.class, new ArrayList<TextView>()))
			if(t.getText().toString().matches(regex))
				return t;
		return null;
	}

	private List<String> Names()
	{
		List<String> names = new ArrayList<String>();
		for(V3DpydListElement e : Find(mMain.getWindow().getDecorView(), V3DpydListElement.class, new ArrayList<V3DpydListElement>()))
			names.add(Text(e, "[^0-9+-].*[^%]").getText().toString());
		return names;
	}

	private mobileFst Chart()
	{
		return Find(mMain.getWindow().getDecorView(), mobileFst.class, new ArrayList<mobileFst>()).get(0);
	}

	/** The texts the chart draws: head (name, day), last price, times, the marks' names, the range. */
	private String Drawn()
	{
		mobileFst chart = Chart();
		// The bitmap takes the chart's laid-out size; Bitmap.createBitmap throws if the width or
		// height is 0, so the chart must be laid out first.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		StringBuilder texts = new StringBuilder();
		// Texts are taken in draw order, which is what the regexes in the tests match against.
		for(int i = 0; i < drawn.getTextHistoryCount(); i++)
			texts.append(drawn.getDrawnTextEvent(i).text).append('|');
		return texts.toString();
	}

	private void PickDate(int y, int m, int d)
	{
		Text(mMain.getWindow().getDecorView(), "\\d{4}-\\d\\d-\\d\\d").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		// DatePicker months are zero-based, so June 11 is passed as 5.
		Find(content, DatePicker.class, new ArrayList<DatePicker>()).get(0).updateDate(y, m - 1, d);
		// The confirm button applies the day; the looper is then run so the list and chart reload.
		Text(content, "确定").performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsLatestDayThenFollowsDateAndType() throws Exception
	{
		Open();
		View root = mMain.getWindow().getDecorView();
		assertNotNull(Text(mManage.GetTopBar(), "板块异动"));
		assertNotNull(Text(root, "板块异动\\s+"));
		assertEquals("2024-06-17", Text(root, "\\d{4}-\\d\\d-\\d\\d").getText().toString());
		// type 2 records of the latest day, newest first; the chart shows that day with their marks
		assertEquals(java.util.Arrays.asList("证券", "银行", "电力", "汽车整车"), Names());
		// The list is newest first, while the chart draws the marks oldest first: 汽车整车, 电力, 银行,
		// 证券.
		assertTrue(Drawn().matches("上证指数  2024-06-17\\|3002.37  -0.17%\\|.*\\|汽车整车\\|电力\\|银行\\|证券\\|.*"));

		PickDate(2024, 6, 11);
		assertEquals("2024-06-11", Text(root, "\\d{4}-\\d\\d-\\d\\d").getText().toString());
		assertEquals(3, Names().size());
		assertTrue(Drawn().matches("上证指数  2024-06-11\\|2998.96  -0.99%\\|.*\\|银行\\|证券\\|电力\\|.*"));

		// settings: type 1 (themes) is stored, the title, list and chart follow on the same day
		Text(root, "板块异动\\s+").performClick();
		// Clicking the title opens the settings dialog; choosing themes stores type 1 and closes
		// it.
		Text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "主题异动").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, tdxProcessHq.getInstance().GetHqggPzxhType());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(Text(root, "主题异动\\s+"));
		assertEquals(2, Names().size());
		// For type 1 the drawn texts end with the 15:00 time, the two theme marks and the two
		// range values.
		assertTrue(Drawn().matches("上证指数  2024-06-11\\|.*\\|15:00\\|华为概念\\|低空经济\\|[0-9.]+\\|[0-9.]+\\|"));

		// a day without type-1 records: the no-data state
		PickDate(2024, 6, 13);
		// June 13 has no type-1 records: the list is empty and the no-data text shows.
		assertEquals(0, Names().size());
		assertNotNull(Text(root, "暂无异动记录"));
	}

	@Test
	public void cancelledDatePickKeepsTheDay()
	{
		Open();
		View root = mMain.getWindow().getDecorView();
		Text(root, "\\d{4}-\\d\\d-\\d\\d").performClick();
		View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Month 5 is June, so this picks June 11, but cancelling keeps the current day of June 17
		// and its four entries.
		Find(content, DatePicker.class, new ArrayList<DatePicker>()).get(0).updateDate(2024, 5, 11);
		Text(content, "取消").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2024-06-17", Text(root, "\\d{4}-\\d\\d-\\d\\d").getText().toString());
		assertEquals(4, Names().size());
		assertTrue(Drawn().startsWith("上证指数  2024-06-17|"));
	}

	@Test
	public void storedTypeOtherThanOneMeansSectors()
	{
		// A stored type of 5 is read as sectors, the same as the default.
		tdxProcessHq.getInstance().WriteHqggPzxhType(5);
		Open();
		assertNotNull(Text(mMain.getWindow().getDecorView(), "板块异动\\s+"));
		assertEquals(4, Names().size());
	}

	@Test
	public void elementClickTellsHostWhichSectorToOpen() throws Exception
	{
		UIViewBase view = Open();
		final List<JSONObject> msgs = new ArrayList<JSONObject>();
		view.SetOemListener(new UIViewBase.tdxViewOemListener()
		{
			@Override
			public void onOemNotify(JSONObject jsonMsg)
			{
				msgs.add(jsonMsg);
			}
		});
		// Index 1 is the second list entry, 银行 on the latest day; the expected code and setcode
		// belong to it.
		Find(mMain.getWindow().getDecorView(), V3DpydListElement.class, new ArrayList<V3DpydListElement>()).get(1).performClick();
		assertEquals(1, msgs.size());
		assertEquals("GGVIEW", msgs.get(0).getString(tdxCallBackMsg.KEY_NAME));
		JSONObject stk = msgs.get(0).getJSONArray(tdxCallBackMsg.KEY_PARAMS).getJSONArray(0).getJSONObject(0);
		assertEquals("880471", stk.getString("zqdm"));
		assertEquals("银行", stk.getString("ZQNAME"));
		assertEquals(1, stk.getInt("setcode"));
		// The second element of the params array is 0.
		assertEquals(0, msgs.get(0).getJSONArray(tdxCallBackMsg.KEY_PARAMS).getInt(1));
	}

	@Test
	public void backClosesTheScreenAndReleasesItsControls()
	{
		UIViewBase view = Open();
		mobileFst chart = Chart();
		// An unknown view id gives null from CreateViewBase rather than a screen.
		assertNull(UIViewManage.CreateViewBase(mMain, 12345, null));

		// The top bar's first child is the back control; clicking it closes the screen and leaves
		// no current view.
		mManage.GetTopBar().getChildAt(0).performClick();
		assertNull(mManage.GetCurView());
		// After the close the chart answers -1, and CloseCurView finds nothing more to close.
		assertEquals(-1, chart.OnCtrlNotify(mobileFst.FSTMSG_SETDATE, new com.syvitix.AndroidCore.tdxParam()));
		assertFalse(mManage.CloseCurView());
	}
}

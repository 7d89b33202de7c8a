/*
 * Builds a dialog in code: a title, a date picker without its calendar view, capped at the current
 * date when that parses and set to the initial date, and Cancel / OK text buttons. Dates go in and
 * out as eight-digit strings through ToCalendar and String.format. SetInitDate and SetCurDate take
 * effect at the next ShowDialog, which reads them while building the picker; the listener gets
 * mszChoose on each dismissal, and only the OK button fills it.
 */
package com.syvitix.DialogView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitix.AndroidCore.tdxAppFuncs;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date choice dialog: a date picker starting at the initial date (SetInitDate, yyyymmdd) that goes no
 * later than the current date (SetCurDate). When it closes the listener gets the chosen date as
 * "yyyymmdd", or "" when it was cancelled.
 */
public class WebDatePickerDialog
{
	public interface OnDialogDismissListener
	{
		void OnDismiss(String szChooseDate);
	}

	private final Context mContext;
	private String mszInitDate = "";
	private String mszCurDate = "";
	private OnDialogDismissListener mListener;
	/**
	 * The date reported on dismissal; stays "" unless OK was pressed.
	 */
	private String mszChoose = "";

	public WebDatePickerDialog(Context context)
	{
		mContext = context;
	}

	public void SetInitDate(String szDate)
	{
		mszInitDate = szDate == null ? "" : szDate;
	}

	public void SetCurDate(String szDate)
	{
		mszCurDate = szDate == null ? "" : szDate;
	}

	public void SetOnDialogDismissClickListener(OnDialogDismissListener l)
	{
		mListener = l;
	}

	/** A yyyymmdd string as a calendar, null when it is no such date. */
	private static Calendar ToCalendar(String szDate)
	{
		if(szDate == null || !szDate.matches("\\d{8}"))
			return null;
		int nDate = Integer.parseInt(szDate);
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// Non-lenient, so day 31 of month 04 is refused instead of rolling into the next month.
		cal.setLenient(false);
		// Splits yyyymmdd arithmetically; Calendar months start at 0, hence the minus one.
		cal.set(nDate / 10000, nDate / 100 % 100 - 1, nDate % 100);
		try
		{
			// Forces the non-lenient check, which throws for an impossible date.
			cal.getTimeInMillis();
			return cal;
		}
		catch(IllegalArgumentException e)
		{
			return null;
		}
	}

	public void ShowDialog()
	{
		tdxAppFuncs app = tdxAppFuncs.getInstance();
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = app.GetValueByVRate(30);
		layout.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(mContext);
		title.setText("选择日期");
		title.setTextSize(app.GetTextSize(app.GetFontSize1080(42)));
		layout.addView(title);

		final DatePicker picker = new DatePicker(mContext, null, 0, android.R.style.Widget_DatePicker);
		picker.setCalendarViewShown(false);
		Calendar cur = ToCalendar(mszCurDate);
		if(cur != null)
			picker.setMaxDate(cur.getTimeInMillis());
		Calendar init = ToCalendar(mszInitDate);
		// With no valid initial date the picker opens on the current date; with neither, it keeps
		// its own starting date.
		if(init == null)
			init = cur;
		if(init != null)
			picker.updateDate(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
		layout.addView(picker);

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setGravity(Gravity.RIGHT);
		TextView cancel = Button("取消", pad);
		TextView ok = Button("确定", pad);
		buttons.addView(cancel);
		buttons.addView(ok);
		layout.addView(buttons);

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Back to 1-based months, zero-padded to eight digits.
				mszChoose = String.format(Locale.ROOT, "%04d%02d%02d",
						picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				// Runs for Cancel, OK and any other dismissal, so closing without OK reports "".
				if(mListener != null)
					mListener.OnDismiss(mszChoose);
			}
		});
		// Reset before each show, so a later showing that is cancelled does not report the earlier
		// choice.
		mszChoose = "";
		dialog.setContentView(layout);
		dialog.show();
	}

	private TextView Button(String szText, int nPad)
	{
		TextView btn = new TextView(mContext);
		btn.setText(szText);
		btn.setPadding(nPad, nPad / 2, nPad, nPad / 2);
		btn.setTextSize(tdxAppFuncs.getInstance().GetTextSize(tdxAppFuncs.getInstance().GetFontSize1080(38)));
		return btn;
	}
}

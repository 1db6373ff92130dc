package com.renvara.easyrelease.ui.release.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.commands.ERCmd;

import java.util.Calendar;
import java.util.Date;

/**
 * Edits the date of a DateItemViewInfo with a date picker; Done hands it to the command's setDate.
 */
public class EditDateItemView extends EditReleaseView
{
	protected DatePicker _picker;
	protected Calendar _cal;

	public EditDateItemView(Context context) { super(context); }
	public EditDateItemView(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override protected void attach() throws Exception
	{
		super.attach();
		_picker = (DatePicker)findViewById(R.id.datePicker);
	}

	@Override public void populate() throws Exception
	{
		super.populate();
		_cal = setPickerDate(_picker, ((DateItemViewInfo)_vi).initialValue());
	}

	@Override public ERCmd getCommand(ERCmd cmd) throws Exception
	{
		// The command must not be null here.
		cmd.setDate(getPickerDate(_picker, _cal));
		return cmd;
	}

	@Override protected boolean anyChangesMade()
	{
		// With an initial date, an untouched picker gives back that exact date, so just opening
		// the editor is no change.
		return !ERUtils.equalDates(getPickerDate(_picker, _cal), ((DateItemViewInfo)_vi).initialValue());
	}

	/**
	 * Shows the date, or today when there is none, and returns the calendar that holds it.
	 */
	public static Calendar setPickerDate(DatePicker picker, Date utc)
	{
		// Year, month and day are read in the device's time zone.
		Calendar cal = Calendar.getInstance();
		if (utc != null)
			cal.setTime(utc);
		// Calendar.MONTH is zero-based, the same as the picker's month.
		picker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return cal;
	}

	/**
	 * The picked day with the time of day of the date last shown, so an untouched picker gives
	 * back the very same date.
	 */
	public static Date getPickerDate(DatePicker picker, Calendar calShown)
	{
		// Cloned so the shown calendar stays unchanged; only the day moves, e.g. 10:30 on the 3rd
		// picked as the 5th gives 10:30 on the 5th.
		Calendar cal = (Calendar)(calShown != null ? calShown : Calendar.getInstance()).clone();
		cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		return cal.getTime();
	}
}

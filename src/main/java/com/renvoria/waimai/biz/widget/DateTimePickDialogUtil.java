package com.renvoria.waimai.biz.widget;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Picks an opening or closing time. The initial text is "8:00", or a date then the time
 * ("2013年9月3日08:00"); only the time after the date is read. The choice is written back as
 * "HH:mm".
 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		try {
			String[] time = initDateTime.substring(initDateTime.lastIndexOf("日") + 1).trim().split(":");
			hour = Integer.parseInt(time[0]);
			minute = Integer.parseInt(time[1]);
		} catch (Exception e) {
			// Unreadable text: the picker starts at the current time.
		}
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				inputDate.setText(String.format("%02d:%02d", hourOfDay, minute));
			}
		}, hour, minute, true).show();
	}
}

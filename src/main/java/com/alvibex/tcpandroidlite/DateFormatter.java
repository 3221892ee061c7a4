/*
 * Formats a given date as a string with a leading space, zero-padded day, month, hour and minute,
 * with the field order chosen by a string resource.
 */
package com.alvibex.tcpandroidlite;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatter {
	private Calendar c = new GregorianCalendar();
	private String formatted;
	private Context context;

	DateFormatter(Context context, Date d) {
		getCalendar().setTime(d);
		setContext(context);
	}

	public Calendar getCalendar() {
		return c;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String formatDate() {
		String day = Integer.toString(getCalendar().get(Calendar.DAY_OF_MONTH));
		// Values below 10 get a leading zero so each field has two digits; the year is left as is.
		if (Integer.parseInt(day) < 10)
			day = "0" + day;
		String month = Integer.toString(getCalendar().get(Calendar.MONTH));
		// Calendar months run from 0 to 11, so one is added: month index 0 becomes 01.
		month = String.valueOf(Integer.parseInt(month) + 1);
		if (Integer.parseInt(month) < 10)
			month = "0" + month;
		String year = Integer.toString(getCalendar().get(Calendar.YEAR));
		String hour = Integer.toString(getCalendar().get(Calendar.HOUR_OF_DAY));
		if (Integer.parseInt(hour) < 10)
			hour = "0" + hour;
		String minute = Integer.toString(getCalendar().get(Calendar.MINUTE));
		if (Integer.parseInt(minute) < 10)
			minute = "0" + minute;
		// When the formatofecha resource equals FechaEspanol the order is day/month/year,
		// otherwise year/month/day; for example, day 5, Calendar month 2, hour 9 and minute 7 give
		// day 05, month 03 and time 09:07.
		if (context.getApplicationContext().getResources()
				.getString(R.string.formatofecha).equals("FechaEspanol"))
			formatted = " " + day + "/" + month + "/" + year + " " + hour
					+ ":" + minute;
		else
			formatted = " " + year + "/" + month + "/" + day + " " + hour
					+ ":" + minute;
		return formatted;
	}
}

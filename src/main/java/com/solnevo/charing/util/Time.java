package com.solnevo.charing.util;

import android.widget.TextView;

import com.solnevo.charing.vo.TimeVo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time as the app writes it: "yyyyMMddHHmmss" to store and compare, "yyyy. MM. dd HH:mm:ss" to
 * show.
 */
public class Time {
	private static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";

	public static String getDefaultCurrentTime(){
		return new SimpleDateFormat(DEFAULT_FORMAT, Locale.US).format(new Date());
	}

	public static String getShowCurrentTime(){
		return new SimpleDateFormat("yyyy. MM. dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static TimeVo continueTimeParser(String time){
		TimeVo timeVo = new TimeVo();
		timeVo.setYear(time.substring(0, 4));
		timeVo.setMonth(time.substring(4, 6));
		timeVo.setDay(time.substring(6, 8));
		timeVo.setHour(time.substring(8, 10));
		timeVo.setMin(time.substring(10, 12));
		timeVo.setSec(time.substring(12, 14));
		return timeVo;
	}

	/**
	 * A field raised past its end (minute 60, hour 24, ...) carries into the next one.
	 */
	public static TimeVo plusTime(TimeVo timeVo){
		return carry(timeVo);
	}

	/**
	 * A field lowered below its start (minute -1, hour -1, ...) borrows from the next one.
	 */
	public static TimeVo minusTime(TimeVo timeVo, TextView textView){
		return carry(timeVo);
	}

	private static TimeVo carry(TimeVo timeVo){
		Calendar calendar = toCalendar(timeVo);
		return continueTimeParser(new SimpleDateFormat(DEFAULT_FORMAT, Locale.US).format(calendar.getTime()));
	}

	private static Calendar toCalendar(TimeVo timeVo){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Integer.parseInt(timeVo.getYear()), Integer.parseInt(timeVo.getMonth()) - 1,
				Integer.parseInt(timeVo.getDay()), Integer.parseInt(timeVo.getHour()),
				Integer.parseInt(timeVo.getMin()), Integer.parseInt(timeVo.getSec()));
		return calendar;
	}

	/**
	 * The gap from now to alarmTime in hours, minutes and seconds, to be added to now.
	 */
	public static TimeVo getTimeGap(String alarmTime) throws Exception {
		long gap = toCalendar(continueTimeParser(alarmTime)).getTimeInMillis() - System.currentTimeMillis();
		if(gap <= 0){
			throw new Exception("past alarm");
		}
		gap = (gap + 999) / 1000;
		TimeVo timeVo = new TimeVo();
		timeVo.setYear("0");
		timeVo.setMonth("0");
		timeVo.setDay("0");
		timeVo.setHour("" + gap / 3600);
		timeVo.setMin("" + gap / 60 % 60);
		timeVo.setSec("" + gap % 60);
		return timeVo;
	}
}

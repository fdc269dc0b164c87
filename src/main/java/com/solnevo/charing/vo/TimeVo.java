package com.solnevo.charing.vo;

/**
 * A point in time, or a gap between two, field by field.
 */
public class TimeVo {
	private String year;
	private String month;
	private String day;
	private String hour;
	private String min;
	private String sec;

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
	public String getSec() {
		return sec;
	}
	public void setSec(String sec) {
		this.sec = sec;
	}

	/**
	 * The time as shown on screen, to the minute: "yyyy. MM. dd HH:mm".
	 */
	@Override
	public String toString() {
		return year + ". " + month + ". " + day + " " + hour + ":" + min;
	}
}

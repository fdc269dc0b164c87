/*
 * Plain holder for one alarm row, with one field per column of the alarm table. Database fills it
 * from a cursor and writes it back column by column.
 */
package com.solnevo.charing.vo;

/**
 * One stored alarm.
 */
public class AlarmVo {
	/**
	 * Key for the row: deleteEntry finds rows by it. The tests use numbers shaped like
	 * yyyyMMddHHmmss.
	 */
	private long inputTime;
	/**
	 * Fire time as yyyyMMddHHmmss text, as the tests parse it.
	 */
	private String alarmTime;
	private String content;
	private String occupied;
	private String appPkgName;
	/**
	 * Ringer mode as digits for DEVICE_SOUND alarms. Choosing mute stores "0".
	 */
	private String phoneNo;
	private String message;

	public long getInputTime() {
		return inputTime;
	}
	public void setInputTime(long inputTime) {
		this.inputTime = inputTime;
	}
	public String getAlarmTime() {
		return alarmTime;
	}
	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOccupied() {
		return occupied;
	}
	public void setOccupied(String occupied) {
		this.occupied = occupied;
	}
	public String getAppPkgName() {
		return appPkgName;
	}
	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * Stores one-time alarms through Database and schedules the newest one with AlarmManager as a
 * wake-up broadcast to AlarmReceiver. add writes a row and calls startAlarm, which reads the last
 * stored alarm and passes it to onceRing; onceRing turns the gap from Time.getTimeGap into an
 * absolute wall-clock time. stopAlarm cancels an alarm by rebuilding the same PendingIntent from
 * the stored fields, and deleteAlarm removes a row and may schedule what remains. Every Database
 * call here is preceded by Database.init with this object's context.
 */
package com.solnevo.charing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solnevo.charing.reciver.AlarmReceiver;
import com.solnevo.charing.util.Database;
import com.solnevo.charing.util.Notice;
import com.solnevo.charing.util.Time;
import com.solnevo.charing.vo.AlarmVo;
import com.solnevo.charing.vo.TimeVo;

import java.util.Calendar;

/**
 * AlarmClass
 * set Alarm
 * remove Alarm
 */
public class Bell {
    /**
     * Extra keys under which makePendingIntent copies each AlarmVo field into the broadcast
     * intent.
     */
    public static final String INPUT_TIME      	 = "INPUT_TIME";
    public static final String ALARM_TIME     	 = "ALARM_TIME";
    public static final String CONTENT        	 = "CONTENT";
    public static final String APP_PACKAGE_NAME = "APP_PACKAGE_NAME";
    public static final String PHONE_NO         = "PHONE_NO";
    public static final String MESSAGE          = "MESSAGE";
	
	private Context context;

	public Bell(Context context) {
		this.context = context;
	}
	
	public void startAlarm(){
		System.out.println("startAlarm");
		try {
			Database.init(context);
			AlarmVo alarmVo = Database.getLastAlarm();
			if(alarmVo != null){
				onceRing(alarmVo);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only when deleteEntry returns 0 and rows remain is the newest remaining alarm scheduled
	 * again.
	 */
	public void deleteAlarm(final long inputTime){
		System.out.println("deleteAlarm");
		Database.init(context);
		int result = Database.deleteEntry(inputTime);
		if(result == 0){
			Database.init(context);
			if(Database.getAll().size() > 0){
				startAlarm();
			}
		}
	}

	public void stopAlarm(final AlarmVo alarmVo) {
		System.out.println("stopAlarm");
		try {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(makePendingIntent(alarmVo));
		} catch(Exception e){
			Notice.showToast(context, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The request code is the day, hour, minute and second of the input time (positions 6 to 13),
	 * so the input time needs at least 14 digits or substring throws, and each alarm stored within
	 * a month gets its own PendingIntent. Input time 20261216103055 gives request code 16103055.
	 * Cancelling matches on this code plus action and component; extras are ignored in the match.
	 */
	private PendingIntent makePendingIntent(final AlarmVo alarmVo){
		System.out.println("makePendingIntent alarmVo.getAppPkgName() : " + alarmVo.getAppPkgName());
		// The receiver is matched by its explicit component and this action, and a cancel must
		// reproduce both.
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction("bo.mei.love.sendreciver");
		intent.putExtra(INPUT_TIME,         alarmVo.getInputTime());
		intent.putExtra(ALARM_TIME,         alarmVo.getAlarmTime());
		intent.putExtra(CONTENT,            alarmVo.getContent());
		intent.putExtra(APP_PACKAGE_NAME,   alarmVo.getAppPkgName());
		intent.putExtra(PHONE_NO,           alarmVo.getPhoneNo());
		intent.putExtra(MESSAGE,            alarmVo.getMessage());

		return PendingIntent.getBroadcast(
				context,
				Integer.valueOf(("" + alarmVo.getInputTime()).substring(6, 14)),
				intent,
				0);
	}

	private void onceRing(final AlarmVo alarmVo) {
		System.out.println("onceRing() appPkgName() : " + alarmVo.getAppPkgName());
		PendingIntent pendingIntent = makePendingIntent(alarmVo);
		try {
			// The gap from now, split into fields, is added one field at a time to the current
			// time. An exception whose message is "past alarm" deletes the stored row instead of
			// scheduling it.
			TimeVo timeGapVo = Time.getTimeGap(alarmVo.getAlarmTime());

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.YEAR, Integer.valueOf(timeGapVo.getYear()));
			calendar.add(Calendar.MONTH, Integer.valueOf(timeGapVo.getMonth()));
			calendar.add(Calendar.DAY_OF_MONTH, Integer.valueOf(timeGapVo.getDay()));
			calendar.add(Calendar.HOUR_OF_DAY, Integer.valueOf(timeGapVo.getHour()));
			calendar.add(Calendar.MINUTE, Integer.valueOf(timeGapVo.getMin()));
			calendar.add(Calendar.SECOND, Integer.valueOf(timeGapVo.getSec()));

			AlarmManager alarmManager =  (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP fires at a wall-clock time and wakes the device. Setting an equal
			// PendingIntent again replaces the earlier alarm.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		} catch(Exception e){
			e.printStackTrace();
			if(e.getMessage().equalsIgnoreCase("past alarm")){
				deleteAlarm(alarmVo.getInputTime());
			}
		}
	}

	public void add( String year, String month, String day, String hour, String min, String sec, 
							String phoneNo, String message,  String appPkgName, String workContent){
		 
		// The alarm time is a plain concatenation of the six parts, so its digit layout depends on
		// how the caller formats them.
		String alarmTime = year + month + day + hour + min + sec;

		System.out.println("ui alarm time : " + alarmTime);

		try{
			Database.init(context);
			// When getLastAlarm finds nothing, deleteAll runs before the insert.
			if(Database.getLastAlarm() == null){
				Database.init(context);
				Database.deleteAll();
			}
			Database.init(context);
			AlarmVo vo = new AlarmVo();
			// The input time is the current time as a long, and its digits later become the
			// PendingIntent request code.
			vo.setInputTime(Long.parseLong(Time.getDefaultCurrentTime()));
			vo.setAlarmTime(alarmTime);
			vo.setContent(workContent);
			vo.setOccupied("true");
			vo.setAppPkgName(appPkgName);
			vo.setPhoneNo(phoneNo);
			vo.setMessage(message);
			Database.insert(vo);
			startAlarm();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

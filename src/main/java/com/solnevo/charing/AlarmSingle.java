/*
 * Lets the user pick a ringer mode (silent, vibrate or normal) and a delay counted from now, then
 * hands both to Bell so that a one-time alarm can switch the mode later. Two pieces of state move
 * together: settingTimeVo holds the absolute alarm time shown on screen, and currentDay,
 * currentHour and currentMin hold the countdown shown in the description. Each plus or minus click
 * updates both, except where the minus handlers have nothing left to subtract. On resume, the
 * newest stored alarm, if there is one, is read back to rebuild the countdown and show the stop
 * button; otherwise the screen resets to now and shows the start button. Starting stores the alarm
 * through Bell and closes the screen; stopping cancels the alarm and clears every stored alarm.
 */
package com.solnevo.charing;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevo.charing.service.AlarmService;
import com.solnevo.charing.util.Database;
import com.solnevo.charing.util.Time;
import com.solnevo.charing.vo.AlarmVo;
import com.solnevo.charing.vo.TimeVo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlarmSingle extends ActionBarActivity implements View.OnClickListener {
	
	private TextView setMute;
	private TextView setVir;
	private TextView setBell;
	private TextView start;
	private TextView stop;
	private TextView reset;
	private TextView setPlusHour;
	private TextView setMinusHour;
	private TextView setPlusMin;
	private TextView setMinusMin;
	private TextView currenttime;
	private TextView currentSettime;
	private TextView changeRingTypeDesc;
	private TextView currentDeviceRing;
	private TextView change_device_ring;
	private AudioManager audio;
	private Typeface tf;
	/**
	 * Absolute alarm time being edited. Both init and set reset it to the current time, and the
	 * plus and minus buttons move it through Time.plusTime and Time.minusTime.
	 */
	private TimeVo settingTimeVo;
	/**
	 * Chosen ringer mode as an AudioManager RINGER_MODE constant; -1 means none is chosen yet,
	 * which blocks start. Start stores it as the alarm's message text, and onCreate and set read
	 * it back with Integer.parseInt.
	 */
	private int deviceSound = -1;
	
	/**
	 * The buttons change these counters directly. They are recomputed from a time difference only
	 * when a stored alarm is loaded, not from settingTimeVo.
	 */
	private int currentDay;
	private int currentHour;
	private int currentMin;
	
    @Override
	protected void onStart() {
		super.onStart();
		// Starts AlarmService only when no running service with that class name is found.
		if(!isServiceRunning(AlarmService.class.getName())){
			startService(new Intent(getApplicationContext(), AlarmService.class));										
		}
	}
    
	public boolean isServiceRunning(String serviceName){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every running service, with no limit on the count, and stops at the first one
		// whose component class name matches exactly.
		for(ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
			if( serviceName.equals(runningServiceInfo.service.getClassName()) ){
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_single);
		this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F3F3F3")));

		
		// One typeface loaded from assets is shared by every styled label on this screen.
		tf = Typeface.createFromAsset(getAssets(), "Chn_Prop_Arial_Normal.ttf");
		
		TextView t1 = (TextView)this.findViewById(R.id.t1);
		t1.setTypeface(tf);
		TextView t2 = (TextView)this.findViewById(R.id.t2);
		t2.setTypeface(tf);
		TextView t3 = (TextView)this.findViewById(R.id.t3);
		t3.setTypeface(tf);
		TextView t9 = (TextView)this.findViewById(R.id.t9);
		t9.setTypeface(tf);

		TextView hour = (TextView)this.findViewById(R.id.hour);
		hour.setTypeface(tf);
		TextView min = (TextView)this.findViewById(R.id.min);
		min.setTypeface(tf);
				
	
		reset = (TextView) this.findViewById(R.id.reset);
		reset.setOnClickListener(this);		
		setPlusHour = (TextView) this.findViewById(R.id.setPlusHour);
		setPlusHour.setOnClickListener(this);
		setPlusHour.setTypeface(tf);
		setMinusHour = (TextView) this.findViewById(R.id.setMinusHour);
		setMinusHour.setOnClickListener(this);
		setMinusHour.setTypeface(tf);
		setPlusMin = (TextView) this.findViewById(R.id.setPlusMin);
		setPlusMin.setOnClickListener(this);
		setPlusMin.setTypeface(tf);
		setMinusMin = (TextView) this.findViewById(R.id.setMinusMin);
		setMinusMin.setOnClickListener(this);
		setMinusMin.setTypeface(tf);
		setMute = (TextView) this.findViewById(R.id.setMute);
		setMute.setOnClickListener(this);
		setMute.setTypeface(tf);
		setVir = (TextView) this.findViewById(R.id.setVir);
		setVir.setOnClickListener(this);
		setVir.setTypeface(tf);
		setBell = (TextView) this.findViewById(R.id.setBell);
		setBell.setOnClickListener(this);
		setBell.setTypeface(tf);
		start = (TextView) this.findViewById(R.id.start);
		start.setOnClickListener(this);
		start.setTypeface(tf);
		stop = (TextView) this.findViewById(R.id.stop);
		stop.setOnClickListener(this);
		stop.setTypeface(tf);
		try{
			Database.init(getApplicationContext());
			AlarmVo alarmVo  = Database.getLastAlarm();
			// Only an alarm still in the future is shown; if its time has passed, it is cleared
			// along with every other stored alarm. The two times are compared as numbers, which
			// orders them by time as long as both strings use the same digit layout.
			if(alarmVo != null){
				// check alarm time
				if((Long.parseLong(alarmVo.getAlarmTime()) > Long.parseLong(Time.getDefaultCurrentTime()))){
					// The whole minutes from the current minute to the alarm's, split into days, hours
					// and minutes, e.g. 10:50 to 12:05 the next day gives 1 day 1 hour 15 minutes.
					SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
					// Seconds are dropped before subtracting, so 10:50:59 to 10:51:00 counts as
					// one whole minute.
					long gap = (minute.parse(alarmVo.getAlarmTime().substring(0, 12), new ParsePosition(0)).getTime()
							- minute.parse(Time.getDefaultCurrentTime().substring(0, 12), new ParsePosition(0)).getTime()) / 60000;
					currentDay = (int) (gap / 1440);
					currentHour = (int) (gap / 60 % 24);
					currentMin = (int) (gap % 60);
					// The description template takes the stored mode's label and the three counts.
					// The mode comes from the alarm's message, where start stores deviceSound as
					// text.
					String msg = String.format(getResources().getString(R.string.desc),
													getDeviceSetting(Integer.parseInt(alarmVo.getMessage())), 
													String.valueOf(currentDay), String.valueOf(currentHour),String.valueOf(currentMin));							
					changeRingTypeDesc = (TextView) this.findViewById(R.id.changeRingTypeDesc);
					changeRingTypeDesc.setText(msg);
					setChangeStartBtn(false);
				}else{
					Database.init(getApplicationContext());
					Database.deleteAll();
					setChangeStartBtn(true);
				}
			}else{
				setChangeStartBtn(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest  = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}
	
	
	@Override
	protected void onPause(){
		super.onPause();
		Database.init(getApplicationContext());
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Database.init(getApplicationContext());
		// onResume runs after onCreate on every launch, so this is what finally fills the time
		// labels: a fresh screen when nothing is stored, otherwise the stored alarm's details.
		if(Database.getLastAlarm() == null){
			init();
		}else{
			Database.init(getApplicationContext());
			AlarmVo vo = Database.getLastAlarm();
			set(vo);
		}
	}
	
	/**
	 * Resets the screen to "now": settingTimeVo starts at the current time and the countdown at zero,
	 * so the plus and minus buttons shift the alarm relative to the moment of reset.
	 */
	private void init(){
		currenttime = (TextView) this.findViewById(R.id.currenttime);
		currenttime.setTypeface(tf);
		currenttime.setText(Time.getShowCurrentTime().substring(0, 18));

		settingTimeVo = Time.continueTimeParser(Time.getDefaultCurrentTime());
		currentDay = currentHour = currentMin = 0;
		currentSettime = (TextView) this.findViewById(R.id.currentSettime);
		currentSettime.setTypeface(tf);
		currentSettime.setText(Time.getShowCurrentTime().substring(0, 18));
		
		changeRingTypeDesc = (TextView) this.findViewById(R.id.changeRingTypeDesc);
		changeRingTypeDesc.setTypeface(tf);
		changeRingTypeDesc.setText("");
		
		currentDeviceRing = (TextView) this.findViewById(R.id.currentDeviceRing);
		currentDeviceRing.setTypeface(tf);
		currentDeviceRing.setText(getCurrentDeviceRing());
	
		change_device_ring = (TextView) this.findViewById(R.id.change_device_ring);
		change_device_ring.setTypeface(tf);
		change_device_ring.setText("");
		
		setChangeStartBtn(true);		
	}
	
	/**
	 * Shows a stored alarm. The set-time label shows the alarm's own time and the countdown is
	 * recomputed in whole minutes, but settingTimeVo restarts at now, so later plus and minus
	 * clicks work from the current time rather than from the stored one.
	 */
	private void set(AlarmVo vo){
		
		currenttime = (TextView) this.findViewById(R.id.currenttime);
		currenttime.setTypeface(tf);
		currenttime.setText(Time.getShowCurrentTime().substring(0, 18));

		settingTimeVo = Time.continueTimeParser(Time.getDefaultCurrentTime());
		currentSettime = (TextView) this.findViewById(R.id.currentSettime);
		currentSettime.setTypeface(tf);
		currentSettime.setText(Time.continueTimeParser(vo.getAlarmTime()).toString());
		
		changeRingTypeDesc = (TextView) this.findViewById(R.id.changeRingTypeDesc);
		changeRingTypeDesc.setTypeface(tf);
		SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
		// No try surrounds this parse, so an exception from it propagates out of onResume.
		long gap = (minute.parse(vo.getAlarmTime().substring(0, 12), new ParsePosition(0)).getTime()
				- minute.parse(Time.getDefaultCurrentTime().substring(0, 12), new ParsePosition(0)).getTime()) / 60000;
		currentDay = (int) (gap / 1440);
		currentHour = (int) (gap / 60 % 24);
		currentMin = (int) (gap % 60);

		String msg = String.format(getResources().getString(R.string.desc),
									getDeviceSetting(Integer.parseInt(vo.getMessage())), 
									String.valueOf(currentDay), String.valueOf(currentHour),String.valueOf(currentMin));							
		changeRingTypeDesc.setText(msg);
		setChangeStartBtn(false);

		currentDeviceRing = (TextView) this.findViewById(R.id.currentDeviceRing);
		currentDeviceRing.setTypeface(tf);
		currentDeviceRing.setText(getCurrentDeviceRing());
		
		change_device_ring = (TextView) this.findViewById(R.id.change_device_ring);
		change_device_ring.setTypeface(tf);
		// The stored mode picks the label, and any value other than silent or vibrate is shown as
		// bell.
		if(Integer.parseInt(vo.getMessage()) == AudioManager.RINGER_MODE_SILENT){
			change_device_ring.setText(getResources().getString(R.string.mute));
		}else if(Integer.parseInt(vo.getMessage()) == AudioManager.RINGER_MODE_VIBRATE){
			change_device_ring.setText(getResources().getString(R.string.vibrate));
		}else{
			change_device_ring.setText(getResources().getString(R.string.bell));
		}
				
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setPlusHour:
					// The hour field may go out of its range here (23 becomes 24); the result is
					// passed through Time.plusTime before it is shown.
					int hour = Integer.parseInt(settingTimeVo.getHour()) + 1;
					settingTimeVo.setHour("" + hour);
					
					settingTimeVo = Time.plusTime(settingTimeVo);	
					setChangeSettingDate(settingTimeVo, currentSettime);
			
					// The countdown hour rolls into the day count only after it has reached 24,
					// restarting at 1, so successive clicks read 23 hours, 24 hours, then 1 day 1
					// hour.
					if(currentHour == 24){
						currentDay++;
						currentHour = 1;
					}else{
						currentHour++;
					}
					setChangeText();
				break;
			case R.id.setMinusHour:
				// There are three cases: hours left to remove; an empty hour that borrows from a
				// day, so 1 day 0 hours becomes 0 days 23 hours; or nothing to borrow, where only
				// the hour and minute counters are zeroed and settingTimeVo stays unchanged.
				if(currentDay >= 0 && currentHour > 0){
					int hourMinus = Integer.parseInt(settingTimeVo.getHour()) - 1;
					settingTimeVo.setHour("" + hourMinus);
					
					settingTimeVo = Time.minusTime(settingTimeVo, currentDeviceRing);	
					setChangeSettingDate(settingTimeVo, currentSettime);
					
					currentHour--;
					setChangeText();
				}else if(currentDay > 0 && currentHour == 0){
					int hourMinus = Integer.parseInt(settingTimeVo.getHour()) - 1;
					settingTimeVo.setHour("" + hourMinus);
					
					settingTimeVo = Time.minusTime(settingTimeVo, currentDeviceRing);	
					setChangeSettingDate(settingTimeVo, currentSettime);
					
					currentDay--;
					currentHour = 23;
					setChangeText();
				}else{
					currentHour = 0;
					currentMin = 0;
					setChangeText();
				}
				break;
			case R.id.setPlusMin:
					// Only the minute counter grows here, with no carry into currentHour, so
					// repeated clicks can take it past 59.
					currentMin++;
					int min = Integer.parseInt(settingTimeVo.getMin()) + 1;
					settingTimeVo.setMin("" + min);
					
					settingTimeVo = Time.plusTime(settingTimeVo);
					setChangeSettingDate(settingTimeVo, currentSettime);
					
					setChangeText();
				break;
			case R.id.setMinusMin:
				// Mirrors the hour case one level down, so 1 hour 0 minutes becomes 0 hours 59
				// minutes. With nothing left, the counters are zeroed and the set time stays put;
				// currentDay is neither checked nor changed here.
				if(currentHour >= 0 && currentMin > 0){
					int minMinus = Integer.parseInt(settingTimeVo.getMin()) - 1;
					settingTimeVo.setMin("" + minMinus);
				
					settingTimeVo =  Time.minusTime(settingTimeVo, currentDeviceRing);
					setChangeSettingDate(settingTimeVo, currentSettime);
				
					currentMin--;
					setChangeText();
				}else if(currentHour > 0  && currentMin == 0){
					int minMinus = Integer.parseInt(settingTimeVo.getMin()) - 1;
					settingTimeVo.setMin("" + minMinus);
					
					settingTimeVo =  Time.minusTime(settingTimeVo, currentDeviceRing);
					setChangeSettingDate(settingTimeVo, currentSettime);
					
					currentHour--;
					currentMin = 59;
					setChangeText();
				}else{
					currentHour = 0;
					currentMin = 0;
					setChangeText();
				}
				break;
			case R.id.setMute:
				setMute.setBackgroundResource(R.drawable.mute_);
				setBell.setBackgroundResource(R.drawable.ring);
				setVir.setBackgroundResource(R.drawable.vi);
				setDeviceMute();
				break;
		
			case R.id.setVir:
				setMute.setBackgroundResource(R.drawable.mute);
				setBell.setBackgroundResource(R.drawable.ring);
				setVir.setBackgroundResource(R.drawable.vi_);
				setDeviceVir();
				break;
		
			case R.id.setBell:
				setMute.setBackgroundResource(R.drawable.mute);
				setBell.setBackgroundResource(R.drawable.ring_);
				setVir.setBackgroundResource(R.drawable.vi);
				setDeviceBell();
				break;
				
			case R.id.start:
				// Start needs a chosen ringer mode and a countdown above zero; otherwise a toast
				// explains why nothing was scheduled.
				if(deviceSound == -1){
					Toast.makeText(this,getResources().getString(R.string.warring1),
							Toast.LENGTH_LONG).show();					
				}else if(currentDay <= 0 && currentHour <= 0 && currentMin <=0 ){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.warring2), Toast.LENGTH_LONG).show();
				}else{
					// The chosen mode travels as the message argument and DEVICE_SOUND as the work
					// content, while the phone number and package name stay empty. The screen then
					// closes.
					Bell alarm = new Bell(getApplicationContext());
					alarm.add( settingTimeVo.getYear(), settingTimeVo.getMonth(), 
								settingTimeVo.getDay(), settingTimeVo.getHour(), 
								settingTimeVo.getMin(), settingTimeVo.getSec(), 
								"", "" + deviceSound, "", "DEVICE_SOUND");
					setChangeStartBtn(false);
					setChangeText();
					finish();
				}
				break;
				
			case R.id.stop:
				try{
					// The alarm is cancelled through Bell before the rows are deleted, because
					// Bell rebuilds the matching PendingIntent from the stored alarm.
					Database.init(getApplicationContext());
					AlarmVo alarmVo = Database.getLastAlarm();
					new Bell(getApplicationContext()).stopAlarm(alarmVo);
					Database.init(getApplicationContext());
					Database.deleteAll();
					// The labels go back to now but settingTimeVo is untouched; reset rebuilds it
					// through init.
					currenttime.setText(Time.getShowCurrentTime().substring(0, 18));
					currentSettime.setText(Time.getShowCurrentTime().substring(0, 18));
					currentHour = 0;
					currentMin = 0;
					setChangeText();
					setChangeStartBtn(true);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				break;
				
			case R.id.reset:
				init();
				break;
			default:
				break;
		}			
	}
	
	/**
	 * Posts the text change to the UI thread, rendering the TimeVo through its toString.
	 */
	private void setChangeSettingDate(final TimeVo timeVo, final TextView textView){
		this.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				textView.setText(timeVo.toString());
			}
		});		
	}
	
	/**
	 * Reads the device's current ringer mode; a mode matching none of the three leaves the empty
	 * string.
	 */
	private String getCurrentDeviceRing(){
		getAudioManager();
		String currentSetting = "";
		
		if(audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			currentSetting = getResources().getString(R.string.mute);
		if(audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			currentSetting = getResources().getString(R.string.vibrate);
		if(audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
			currentSetting = getResources().getString(R.string.bell);
		
		return currentSetting;
	}
	
	/**
	 * Maps a chosen or stored mode to its label; any other value, such as the initial -1, gives a
	 * single space.
	 */
	private String getDeviceSetting(int device){
		getAudioManager();
		String currentSetting = "";
		switch(device){
			case AudioManager.RINGER_MODE_SILENT:
				currentSetting = getResources().getString(R.string.mute);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				currentSetting = getResources().getString(R.string.vibrate);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				currentSetting = getResources().getString(R.string.bell);
				break;
			default :
				currentSetting = " ";
				break;
		}
		return currentSetting;
	}
	
	private void setDeviceMute(){
		deviceSound = AudioManager.RINGER_MODE_SILENT;
		setChangeText();
	}

	private void setDeviceVir(){
		deviceSound = AudioManager.RINGER_MODE_VIBRATE;
		setChangeText();
	}
	
	private void setDeviceBell(){
		deviceSound = AudioManager.RINGER_MODE_NORMAL;
		setChangeText();
	}
	
	/**
	 * Fetches the audio service once and caches it in the audio field.
	 */
	private AudioManager getAudioManager(){
		if(audio == null)
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);		
		return audio;
	}

	/**
	 * Rebuilds the description from deviceSound and the counters. A countdown that is zero or less
	 * in every part clears the text instead.
	 */
	private void setChangeText(){
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = String.format(getResources().getString(R.string.desc),
						getDeviceSetting(deviceSound),String.valueOf(currentDay), 
						String.valueOf(currentHour),String.valueOf(currentMin));
				
				if (currentDay <= 0 && currentHour <= 0 && currentMin <= 0) { 
					msg = "";
				}
				
				changeRingTypeDesc.setText(msg);
			}
		});
	}
	
	/**
	 * Exactly one of start and stop is visible: start while no alarm is active, stop while one is.
	 */
	private void setChangeStartBtn(boolean isStart){
		if(isStart){
			start.setVisibility(View.VISIBLE);
			stop.setVisibility(View.GONE);
		}else{
			start.setVisibility(View.GONE);
			stop.setVisibility(View.VISIBLE);
		}
	}
}

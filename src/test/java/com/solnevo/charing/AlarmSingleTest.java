/*
 * Drives AlarmSingle through its buttons under Robolectric and checks what it shows, stores and
 * schedules. Small static helpers open the activity, read a TextView, click views in order, check
 * visibility and reach the shadow AlarmManager, and AlarmTest reuses them. The activity and
 * Database.init bind the static Database to the current application. The tests expect its table to
 * be empty at the start.
 */
package com.solnevo.charing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.solnevo.charing.util.Database;
import com.solnevo.charing.vo.AlarmVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * AlarmSingle as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSingleTest {
	/**
	 * Minute-level pattern of the time labels, used to parse and compare them.
	 */
	static final SimpleDateFormat SHOWN = new SimpleDateFormat("yyyy. MM. dd HH:mm", Locale.US);

	static AlarmSingle open() {
		return Robolectric.setupActivity(AlarmSingle.class);
	}

	static String text(AlarmSingle activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks run in argument order, so a sequence such as mode, plus, start mirrors what a user
	 * would tap.
	 */
	static void click(AlarmSingle activity, int... ids) {
		for(int id : ids){
			activity.findViewById(id).performClick();
		}
	}

	static boolean shown(AlarmSingle activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Shadow of the application's AlarmManager, used to inspect what the activity scheduled.
	 */
	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** The shown set time moved by the given minutes. */
	static String shownPlus(String shown, int minutes) throws Exception {
		// Calendar carries over hour and day boundaries. For example, 10:58 plus 62 minutes gives
		// 12:00.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(SHOWN.parse(shown));
		calendar.add(Calendar.MINUTE, minutes);
		return SHOWN.format(calendar.getTime());
	}

	/**
	 * The ringer is set before opening so the label shows it on creation. With no pending alarm,
	 * start is visible and stop is hidden.
	 */
	@Test
	public void opensAtNowWithTheDeviceRinger() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		AlarmSingle activity = open();
		assertTrue(text(activity, R.id.currenttime).matches("\\d{4}\\. \\d\\d\\. \\d\\d \\d\\d:\\d\\d"));
		assertEquals(text(activity, R.id.currenttime), text(activity, R.id.currentSettime));
		assertEquals("vibrate", text(activity, R.id.currentDeviceRing));
		assertEquals("mute", text(activity, R.id.setMute));
		assertTrue(shown(activity, R.id.start));
		assertFalse(shown(activity, R.id.stop));
		assertTrue(shown(activity, R.id.adView));
		assertTrue(activity.getSupportActionBar().isShowing());
	}

	/**
	 * Choosing vibrate swaps its background to the chosen drawable while mute keeps its plain one.
	 * Choosing mute afterwards moves the choice, and the description follows the mode.
	 */
	@Test
	public void pickedModeShowsChosenAndNamesTheDescription() {
		AlarmSingle activity = open();
		click(activity, R.id.setVir, R.id.setPlusMin);
		assertEquals(R.drawable.vi_, shadowOf(activity.findViewById(R.id.setVir).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.mute, shadowOf(activity.findViewById(R.id.setMute).getBackground()).getCreatedFromResId());
		assertEquals("vibrate in 0 days 0 hours 1 minutes", text(activity, R.id.changeRingTypeDesc));
		click(activity, R.id.setMute);
		assertEquals(R.drawable.mute_, shadowOf(activity.findViewById(R.id.setMute).getBackground()).getCreatedFromResId());
		assertEquals("mute in 0 days 0 hours 1 minutes", text(activity, R.id.changeRingTypeDesc));
	}

	/**
	 * Trace: +60 +1 +1 is 62 minutes, and three minus steps leave 59. Two hour steps down would
	 * fall below now, so the set time stays at +59 and the description is cleared.
	 */
	@Test
	public void countdownMovesTheSetTimeAndStopsAtZero() throws Exception {
		AlarmSingle activity = open();
		String now = text(activity, R.id.currentSettime);
		click(activity, R.id.setBell, R.id.setPlusHour, R.id.setPlusMin, R.id.setPlusMin);
		assertEquals(shownPlus(now, 62), text(activity, R.id.currentSettime));
		assertEquals("bell in 0 days 1 hours 2 minutes", text(activity, R.id.changeRingTypeDesc));
		click(activity, R.id.setMinusMin, R.id.setMinusMin, R.id.setMinusMin);
		assertEquals(shownPlus(now, 59), text(activity, R.id.currentSettime));
		assertEquals("bell in 0 days 0 hours 59 minutes", text(activity, R.id.changeRingTypeDesc));
		click(activity, R.id.setMinusHour, R.id.setMinusHour);
		assertEquals(shownPlus(now, 59), text(activity, R.id.currentSettime));
		assertEquals("", text(activity, R.id.changeRingTypeDesc));
	}

	/**
	 * Start with no mode gives warring1. With a mode but no countdown it gives warring2. Neither
	 * stores a row or finishes the activity.
	 */
	@Test
	public void startIsRefusedWithoutModeOrCountdown() {
		AlarmSingle activity = open();
		click(activity, R.id.start);
		assertEquals(activity.getString(R.string.warring1), ShadowToast.getTextOfLatestToast());
		click(activity, R.id.setMute, R.id.start);
		assertEquals(activity.getString(R.string.warring2), ShadowToast.getTextOfLatestToast());
		// The activity has already bound Database to this application, so init here reads the same
		// table.
		Database.init(activity);
		assertNull(Database.getLastAlarm());
		assertFalse(activity.isFinishing());
	}

	/**
	 * After one hour and one minute, the stored alarmTime parses back to the shown minute. Mute is
	 * stored as DEVICE_SOUND with message "0", with an empty phone number, and success finishes
	 * the activity.
	 */
	@Test
	public void startStoresAndSchedulesAtTheSetTime() throws Exception {
		AlarmSingle activity = open();
		click(activity, R.id.setMute, R.id.setPlusHour, R.id.setPlusMin);
		String shown = text(activity, R.id.currentSettime);
		click(activity, R.id.start);
		Database.init(activity);
		AlarmVo alarm = Database.getLastAlarm();
		assertEquals("0", alarm.getMessage());
		assertEquals("DEVICE_SOUND", alarm.getContent());
		assertEquals("", alarm.getPhoneNo());
		long at = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(alarm.getAlarmTime()).getTime();
		assertEquals(shown, SHOWN.format(at));
		// The 1500 ms delta lets the scheduled trigger differ slightly from the stored second.
		assertEquals(at, alarms().peekNextScheduledAlarm().triggerAtTime, 1500);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Twenty-four hours minus one minute puts the alarm 23:59 ahead. A second open finds the
	 * stored alarm and shows stop instead of start. Stop clears both the AlarmManager entry and
	 * every row.
	 */
	@Test
	public void reopenShowsThePendingAlarmAndStopCancelsIt() {
		AlarmSingle setting = open();
		click(setting, R.id.setMute);
		for(int i = 0; i < 24; i++){
			click(setting, R.id.setPlusHour);
		}
		click(setting, R.id.setMinusMin, R.id.start);
		AlarmSingle activity = open();
		assertTrue(shown(activity, R.id.stop));
		assertFalse(shown(activity, R.id.start));
		assertEquals("mute", text(activity, R.id.change_device_ring));
		assertEquals("mute in 0 days 23 hours 59 minutes", text(activity, R.id.changeRingTypeDesc));

		click(activity, R.id.stop);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertTrue(Database.getAll().isEmpty());
		assertTrue(shown(activity, R.id.start));
		assertFalse(shown(activity, R.id.stop));
	}

	/**
	 * A row whose alarmTime is in 2000 is already past. Opening the activity deletes it and offers
	 * start again.
	 */
	@Test
	public void reopenWipesAPastAlarm() {
		Database.init(RuntimeEnvironment.getApplication());
		AlarmVo past = new AlarmVo();
		past.setInputTime(20000101000000L);
		past.setAlarmTime("20000101001000");
		past.setMessage("0");
		Database.insert(past);
		AlarmSingle activity = open();
		assertTrue(Database.getAll().isEmpty());
		assertTrue(shown(activity, R.id.start));
		assertFalse(shown(activity, R.id.stop));
	}

	/**
	 * Reset brings the set time back to now and clears the description but keeps the chosen bell
	 * mode, as the later one-minute step shows.
	 */
	@Test
	public void resetGoesBackToNow() throws Exception {
		AlarmSingle activity = open();
		click(activity, R.id.setBell, R.id.setPlusHour, R.id.reset);
		assertEquals(text(activity, R.id.currenttime), text(activity, R.id.currentSettime));
		assertEquals("", text(activity, R.id.changeRingTypeDesc));
		click(activity, R.id.setPlusMin);
		assertEquals(shownPlus(text(activity, R.id.currenttime), 1), text(activity, R.id.currentSettime));
		assertEquals("bell in 0 days 0 hours 1 minutes", text(activity, R.id.changeRingTypeDesc));
	}
}

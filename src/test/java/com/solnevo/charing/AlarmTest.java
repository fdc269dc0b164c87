/*
 * Follows a fired alarm back into the app and checks that AlarmService reschedules from the table.
 * store inserts a DEVICE_SOUND row with message "1" into the current application's database, and
 * DatabaseTest reuses it. The service steps show that the newest row is scheduled when it lies
 * ahead and removed when it is past.
 */
package com.solnevo.charing;

import static com.solnevo.charing.AlarmSingleTest.alarms;
import static com.solnevo.charing.AlarmSingleTest.click;
import static com.solnevo.charing.AlarmSingleTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.solnevo.charing.service.AlarmService;
import com.solnevo.charing.util.Database;
import com.solnevo.charing.vo.AlarmVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm going off, and the service scheduling the stored alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	public static AlarmVo store(long inputTime, String alarmTime) {
		Database.init(RuntimeEnvironment.getApplication());
		AlarmVo alarm = new AlarmVo();
		alarm.setInputTime(inputTime);
		alarm.setAlarmTime(alarmTime);
		alarm.setContent("DEVICE_SOUND");
		alarm.setMessage("1");
		Database.insert(alarm);
		return alarm;
	}

	@Test
	public void alarmSwitchesTheRingerAndIsRemoved() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		click(open(), R.id.setMute, R.id.setPlusMin, R.id.start);
		// Sends the scheduled PendingIntent as if the alarm fired. Idling the main looper lets the
		// receiver run before the checks.
		alarms().getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Mute was stored as ringer mode 0, so the receiver sets silent and deletes the row by its
		// inputTime.
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertTrue(Database.getAll().isEmpty());
	}

	@Test
	public void serviceSchedulesTheStoredAlarmAndRemovesAPastOne() {
		// Each step stores a row and starts the service again. The newest row decides what
		// happens.
		store(20261216101500L, "20991231235900");
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
		assertEquals(1, alarms().getScheduledAlarms().size());

		// The past row is newest, so the service removes it and the 2099 row becomes last again.
		store(20261216102000L, "20000101000000");
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 2);
		assertEquals(1, Database.getAll().size());
		assertEquals("20991231235900", Database.getLastAlarm().getAlarmTime());

		// A second future row adds a second scheduled alarm rather than replacing the first. It
		// fires a minute earlier, so peekNext returns it with its inputTime.
		store(20261216111500L, "20991231235800");
		Robolectric.buildService(AlarmService.class).create().startCommand(0, 3);
		assertEquals(2, alarms().getScheduledAlarms().size());
		assertEquals(20261216111500L, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent().getLongExtra(Bell.INPUT_TIME, 0));
	}
}

/*
 * Starting the service has Bell schedule the stored alarm again. It returns START_STICKY so the
 * system recreates it after killing it, and it allows no binding.
 */
package com.solnevo.charing.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solnevo.charing.Bell;

/**
 * Schedules the stored alarm again when started.
 */
public class AlarmService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Bell(getApplicationContext()).startAlarm();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package com.solnevo.charing.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solnevo.charing.Bell;

/**
 * Reached by Bell's alarm: switches the ringer to the stored mode and removes the fired alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if("DEVICE_SOUND".equals(intent.getStringExtra(Bell.CONTENT))){
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			audio.setRingerMode(Integer.parseInt(intent.getStringExtra(Bell.MESSAGE)));
		}
		new Bell(context).deleteAlarm(intent.getLongExtra(Bell.INPUT_TIME, 0));
	}
}

/*
 * Keeps the alarms in one SQLite table, opened through a helper and held in static fields that
 * every caller shares. init must run before any other call, because until then db is null. Each
 * row is written column by column from an AlarmVo and read back newest first by rowid, so
 * getLastAlarm returns the most recently inserted row whatever its alarm time. Rows are removed
 * either by inputTime or all at once.
 */
package com.solnevo.charing.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solnevo.charing.vo.AlarmVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarms, in one SQLite table. Callers call init first.
 */
public class Database {
	private static final String TABLE = "alarm";
	private static Context appContext;
	private static SQLiteDatabase db;

	public static void init(Context context){
		// The database is reopened only when the application context differs. A later call with
		// the same application keeps the handle already open.
		if(appContext != context.getApplicationContext()){
			if(db != null){
				db.close();
			}
			appContext = context.getApplicationContext();
			db = new Helper(appContext).getWritableDatabase();
		}
	}

	public static void insert(AlarmVo alarmVo){
		ContentValues values = new ContentValues();
		values.put("inputTime", alarmVo.getInputTime());
		values.put("alarmTime", alarmVo.getAlarmTime());
		values.put("content", alarmVo.getContent());
		values.put("occupied", alarmVo.getOccupied());
		values.put("appPkgName", alarmVo.getAppPkgName());
		values.put("phoneNo", alarmVo.getPhoneNo());
		values.put("message", alarmVo.getMessage());
		db.insert(TABLE, null, values);
	}

	/**
	 * The alarm stored last, or null when there is none.
	 */
	public static AlarmVo getLastAlarm(){
		List<AlarmVo> list = query("1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static List<AlarmVo> getAll(){
		return query(null);
	}

	public static void deleteAll(){
		db.delete(TABLE, null, null);
	}

	/**
	 * 0 once the alarm of that input time is removed, -1 when there was none.
	 */
	public static int deleteEntry(long inputTime){
		// Removes every row with that inputTime, so duplicates go together. Zero deleted rows maps
		// to -1.
		int rows = db.delete(TABLE, "inputTime = ?", new String[]{ String.valueOf(inputTime) });
		return rows > 0 ? 0 : -1;
	}

	private static List<AlarmVo> query(String limit){
		List<AlarmVo> list = new ArrayList<AlarmVo>();
		// There is no filter, and rows come newest first by rowid. A limit of "1" keeps only that
		// row, and null keeps all of them.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "rowid desc", limit);
		while(cursor.moveToNext()){
			AlarmVo vo = new AlarmVo();
			vo.setInputTime(cursor.getLong(cursor.getColumnIndexOrThrow("inputTime")));
			vo.setAlarmTime(cursor.getString(cursor.getColumnIndexOrThrow("alarmTime")));
			vo.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
			vo.setOccupied(cursor.getString(cursor.getColumnIndexOrThrow("occupied")));
			vo.setAppPkgName(cursor.getString(cursor.getColumnIndexOrThrow("appPkgName")));
			vo.setPhoneNo(cursor.getString(cursor.getColumnIndexOrThrow("phoneNo")));
			vo.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("message")));
			list.add(vo);
		}
		// Closed after the loop, once each row has become its own AlarmVo in descending rowid
		// order.
		cursor.close();
		return list;
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context){
			super(context, "charing.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db){
			db.execSQL("create table " + TABLE + " (inputTime integer, alarmTime text, content text, "
					+ "occupied text, appPkgName text, phoneNo text, message text)");
		}

		/**
		 * Empty, so if the version passed to super were raised, the existing table would stay as
		 * it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		}
	}
}

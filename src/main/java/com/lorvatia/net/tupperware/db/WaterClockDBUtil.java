/*
 * Records a daily water count per date in the water clock table. One instance, made on the first
 * getInstance call, opens the database and keeps the column names in a static array whose first
 * three entries serve as date, count and success flag. saveWaterByDay reads the current row
 * through hasDate and getDayTag, then inserts a new row or updates the existing one. add writes
 * every listed column as text.
 */
package com.lorvatia.net.tupperware.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据处理类
 * 
 */
public class WaterClockDBUtil {
	private static WaterClockDBUtil instance;
	SQLiteDatabase db;
	/**
	 * Static and set only by the constructor, so add and the query methods depend on getInstance
	 * having run first.
	 */
	static String from[];

	private WaterClockDBUtil(Context context, String[] from) {
		db = new WaterClockDBHelper(context, from).getWritableDatabase();
		WaterClockDBUtil.from = from;
	}

	/**
	 * The array from the first call is kept; arrays passed on later calls are ignored.
	 */
	public static WaterClockDBUtil getInstance(Context context, String[] from) {
		if (instance == null) {
			instance = new WaterClockDBUtil(context, from);
		}
		return instance;
	}

	/**
	 * 新增records
	 * 
	 * @param al
	 */
	public void add(ArrayList<HashMap<String, Object>> al) {
		if (al != null) {
			int length = al.size();
			for (int i = 0; i < length; i++) {
				ContentValues cv = new ContentValues();
				HashMap<String, Object> map = al.get(i);
				for (int j = 0; j < from.length; j++) {
					Object data = map.get(from[j]);
					if (data != null) {
						cv.put(from[j], data.toString());
					} else {
						cv.put(from[j], "");
					}
				}
				long result = db.insert(DBContants.TABLE_WATERCLOCK, null, cv);
				System.out.println("result:::" + result);

			}
		}
	}

	/**
	 * 根据selected记录喝水情况
	 * 
	 * @param date
	 * @param selected
	 */
	public void saveWaterByDay(String date, boolean selected) {
		int count = hasDate(date);
		// A stored -1 (not drunk) is also read as -1: only a day with no row at all is new.
		if (count == -1 && getDayTag(date) == 0) {
			// 没有数据,新增
			ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// A new day starts at count 0 (-1 when not drunk, as below), not successful.
			map.put(from[0], date);
			map.put(from[1], selected ? "0" : "-1");
			map.put(from[2], "0");
			al.add(map);
			this.add(al);
		} else {
			// Example: a stored count of 6 with selected true becomes 7 and marks the day
			// successful; selected false stores -1 whatever the count was.
			count++;
			if (!selected) {
				count = -1;
			}
			ContentValues cv = new ContentValues();
			cv.put(from[0], date);
			cv.put(from[1], count);
			if (count >= 7) {
				// 成功
				cv.put(from[2], "1");
			} else {
				// 失败
				cv.put(from[2], "0");
			}
			// Updates every row whose date column equals the given date.
			int update = db.update(DBContants.TABLE_WATERCLOCK, cv,
					from[0] + "=?", new String[] { date });
			System.out.println("update:::" + update);
		}
	}

	/**
	 * 查找date,返回饮水量
	 * 
	 * @param date
	 * @return
	 */
	public int hasDate(String date) {
		Cursor cursor = db.query(DBContants.TABLE_WATERCLOCK, null,
				" " + from[0] + " = ? ", new String[] { date }, null, null,
				null);
		int result = -1;
		// Only the first matching row is read.
		if (cursor != null && cursor.getCount() >= 1) {
			cursor.moveToNext();
			// Column 1 holds the count; Integer.valueOf throws on a value that is not a number,
			// such as the empty string add stores for a missing key.
			result = Integer.valueOf(cursor.getString(1));
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 返回成功与否, 1成功, 2失败, 0不能点击
	 * 
	 * @param date
	 * @return
	 */
	public int getDayTag(String date) {
		Cursor cursor = db.query(DBContants.TABLE_WATERCLOCK, null,
				" " + from[0] + " = ? ", new String[] { date }, null, null,
				null);
		// 0 means no row exists for the date.
		if (cursor == null) {
			return 0;
		} else {
			if (cursor.getCount() < 1) {
				cursor.close();
				return 0;
			} else {
				cursor.moveToNext();
				// Column 2 holds the success flag; any value other than "1", including null, is
				// reported as 2.
				String string = cursor.getString(2);
				cursor.close();
				if ("1".equals(string)) {
					return 1;
				} else {
					return 2;
				}
			}
		}
	}
}

/*
 * Stores and reads magazine page records as lists of string-keyed maps. A single instance, made on
 * the first getInstance call, keeps one writable database opened through DBHelper. add copies six
 * known keys from each map into a new row. query returns the rows matching both a magazine id and
 * a flag, with every column read back as a string.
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
public class DBUtil {
	private static DBUtil instance;
	SQLiteDatabase db;

	private DBUtil(Context context) {
		db = new DBHelper(context).getWritableDatabase();
	}

	/**
	 * Lazy singleton with no locking; the Context passed on the first call is the one whose
	 * database is opened, and contexts passed later are ignored.
	 */
	public static DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	/**
	 * 新增records
	 * 
	 * @param al
	 */
	public void add(ArrayList<HashMap<String, Object>> al) {
		// A null list inserts nothing; a missing or null value in a map is stored as an empty
		// string, so every inserted row has all six text columns filled.
		if (al != null) {
			int length = al.size();
			for (int i = 0; i < length; i++) {
				ContentValues cv = new ContentValues();
				HashMap<String, Object> map = al.get(i);

				// 杂志id
				Object magazine_id = map.get(DBContants.MAGAZINE_ID);
				if (magazine_id != null) {
					cv.put(DBContants.MAGAZINE_ID, magazine_id.toString());
				} else {
					cv.put(DBContants.MAGAZINE_ID, "");
				}

				// 大图片
				Object image = map.get(DBContants.IMAGE);
				if (image != null) {
					cv.put(DBContants.IMAGE, image.toString());
				} else {
					cv.put(DBContants.IMAGE, "");
				}

				// 缩略图
				Object thumb = map.get(DBContants.THUMB);
				if (thumb != null) {
					cv.put(DBContants.THUMB, thumb.toString());
				} else {
					cv.put(DBContants.THUMB, "");
				}

				// 视频地址
				Object video_url = map.get(DBContants.VIDEO_URL);
				if (video_url != null) {
					cv.put(DBContants.VIDEO_URL, video_url.toString());
				} else {
					cv.put(DBContants.VIDEO_URL, "");
				}

				// 页码
				Object page = map.get(DBContants.PAGE);
				if (page != null) {
					cv.put(DBContants.PAGE, page.toString());
				} else {
					cv.put(DBContants.PAGE, "");
				}

				// 知识还是精彩
				Object flag = map.get(DBContants.FLAG);
				if (flag != null) {
					cv.put(DBContants.FLAG, flag.toString());
				} else {
					cv.put(DBContants.FLAG, "");
				}

				// Each map becomes its own insert, with no surrounding transaction; the id column
				// is filled by autoincrement.
				db.insert(DBContants.TABLE_MAGAZINE, null, cv);
			}
		}
	}

	/**
	 * 通过杂志id查找
	 * 
	 * @param magazine_id
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> query(String magazine_id,
			String flag) {
		// Both values are bound as selection arguments and must match exactly; no sort order is
		// given.
		Cursor cursor = db.query(DBContants.TABLE_MAGAZINE, null,
				DBContants.MAGAZINE_ID + " = ? and " + DBContants.FLAG
						+ " = ? ", new String[] { magazine_id, flag }, null,
				null, null);
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		while (cursor.moveToNext()) {
			// 通过游标逐条获取数据
			// "id", "magazine_id", "big_pic", "small_pic", "video_url",
			// "page", "flag"
			HashMap<String, Object> hs = new HashMap<String, Object>();
			// Columns are read by position, in the order DBHelper.onCreate creates them, so
			// reordering the schema would shift these keys; the integer id is read as a string
			// too.
			hs.put(DBContants.ID, cursor.getString(0));
			hs.put(DBContants.MAGAZINE_ID, cursor.getString(1));
			hs.put(DBContants.IMAGE, cursor.getString(2));
			hs.put(DBContants.THUMB, cursor.getString(3));
			hs.put(DBContants.VIDEO_URL, cursor.getString(4));
			hs.put(DBContants.PAGE, cursor.getString(5));
			hs.put(DBContants.FLAG, cursor.getString(6));
			al.add(hs);
		}
		cursor.close();
		return al;
	}
}

/*
 * Opens or creates the magazine database file and defines its single table: an autoincrement
 * integer id followed by six text columns, all named from DBContants.
 */
package com.lorvatia.net.tupperware.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库处理类关联
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on a database created with a lower
	 * version.
	 */
	private static final int VERSION = 3;
	private static final String NAME = "magazine.db";

	public DBHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append(" create table ").append(DBContants.TABLE_MAGAZINE)
				.append("(").append(DBContants.ID)
				.append(" Integer primary key autoincrement,")
				.append(DBContants.MAGAZINE_ID).append(" text, ")
				.append(DBContants.IMAGE).append(" text, ")
				.append(DBContants.THUMB).append(" text, ")
				.append(DBContants.VIDEO_URL).append(" text, ")
				.append(DBContants.PAGE).append(" text, ")
				.append(DBContants.FLAG).append(" text); ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and rebuilds it, so stored rows are lost on upgrade;
		// onCreate is reused so the schema is defined in one place.
		db.execSQL(" drop table if exists " + DBContants.TABLE_MAGAZINE + " ; ");
		this.onCreate(db);
	}

}

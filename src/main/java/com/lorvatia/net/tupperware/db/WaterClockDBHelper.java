/*
 * Creates the water clock database, whose single table has one text column per name in the array
 * passed in, so the caller's array decides the schema.
 */
package com.lorvatia.net.tupperware.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库处理类关联
 * 
 */
public class WaterClockDBHelper extends SQLiteOpenHelper {
	private static final int VERSION = 3;
	private static final String NAME = "water_clock.db";
	private String from[];

	public WaterClockDBHelper(Context context, String[] from) {
		super(context, NAME, null, VERSION);
		this.from = from;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append(" create table ").append(DBContants.TABLE_WATERCLOCK)
				.append("(");
		// For names {a, b, c} this builds " create table table_water_clock(a text, b text, c
		// text); "; only the last name closes the parenthesis, so the list needs at least one
		// name.
		for (int i = 0; i < from.length; i++) {
			if (i == from.length - 1) {
				sb.append(from[i]).append(" text); ");
			} else {
				sb.append(from[i]).append(" text, ");
			}
		}
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and rebuilds it from the same array, so stored days are lost.
		db.execSQL(" drop table if exists " + DBContants.TABLE_WATERCLOCK
				+ " ; ");
		this.onCreate(db);
	}

}

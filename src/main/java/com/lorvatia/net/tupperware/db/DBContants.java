/*
 * Holds the table and column names shared by the database helpers and utilities, so the create
 * statements, inserts and queries all use the same strings.
 */
package com.lorvatia.net.tupperware.db;

public class DBContants {
	public static final String TABLE_MAGAZINE = "table_magazine";
	public static final String TABLE_WATERCLOCK = "table_water_clock";
	// 列名
	public static final String MAGAZINE_ID = "magazine_id";
	public static final String IMAGE = "big_pic";
	public static final String THUMB = "small_pic";
	public static final String VIDEO_URL = "video_url";
	public static final String PAGE = "page";
	public static final String FLAG = "flag";
	public static final String ID = "id";
}

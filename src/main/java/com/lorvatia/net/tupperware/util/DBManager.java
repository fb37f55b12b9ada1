/*
 * Opens a bundled SQLite file and looks up region ids by name. The constructor sets the shared
 * static DB_PATH under FDFileUtil's root path. openDatabase copies the pydata.db asset there on
 * first use and then opens it. Each query method reopens the database if it is null or closed,
 * reads region_id from the first matching employee row and closes the database again, so every
 * query does a fresh open.
 */
package com.lorvatia.net.tupperware.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.briveto.net.fastdevelop.utils.FDFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager
{
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.lorvatia.net.carhall";
	public static String DB_PATH;
	public static final String DB_NAME = "pydata.db";
	private SQLiteDatabase database;
	private Context context;

	public DBManager(Context context)
	{
		this.context = context;
		// DB_PATH is static, so each new DBManager overwrites it for all instances.
		DB_PATH = FDFileUtil.getRootPath(context) + "/" + "Tupperware" + "/";
	}

	public void openDatabase()
	{
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	private SQLiteDatabase openDatabase(String dbfile)
	{
		try
		{

			// The asset is copied only when no file exists, so a copy already on disk is reused as
			// it is.
			if (!(new File(dbfile).exists()))
			{
				InputStream is = this.context.getResources().getAssets()
						.open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			return SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);

		}
		catch (FileNotFoundException e)
		{
			Log.e("Database", "File not found");
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}

		// Reached only after a copy failure; openDatabase() then stores null in database.
		return null;
	}

	public void closeDatabase()
	{
		this.database.close();
	}

	public String query_city_byname(String city_name){

		if(database==null||database.isOpen()==false){
			openDatabase();
		}

		System.out.println("0:::"+( database==null));
		System.out.println("1:::"+city_name);
		String r_id = "";
		Cursor cur = database.query("employee", new String[]{"region_id"}, "region_name=? and region_type=2"
				, new String[]{String.valueOf(city_name)}, null, null, null);
		// With no matching row, r_id stays "", which is what callers get for an unknown name.
		if(cur!=null&&cur.moveToFirst()){
			r_id = cur.getString(cur.getColumnIndex("region_id"));
		}
		cur.close();
		closeDatabase();
		return r_id;
	}

	public String query_region_byname(String region_name){

		if(database==null||database.isOpen()==false){
			openDatabase();
		}

		String r_id = "";
		Cursor cur = database.query("employee", new String[]{"region_id"}, "region_name=? and region_type=1"
				, new String[]{String.valueOf(region_name)}, null, null, null);
		if(cur!=null&&cur.moveToFirst()){
			r_id = cur.getString(cur.getColumnIndex("region_id"));
		}
		cur.close();
		closeDatabase(); 
		return r_id;
	}
}

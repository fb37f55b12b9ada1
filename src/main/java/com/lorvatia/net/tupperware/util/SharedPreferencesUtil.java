/*
 * Persists lists in the "Tupperware" shared preferences file by flattening them into numbered keys
 * plus a keyName_count entry. One save/get pair stores rows of maps, writing each listed field of
 * row i under keyName + field + i. The other pair keeps a most-recent-first list of at most three
 * strings under keyName + i. Reads stop at the stored count, so a save and its get must use the
 * same keyName and field list.
 */
package com.lorvatia.net.tupperware.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorvatia.net.tupperware.model.Constants;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPreferencesUtil {

	/**
	 * 
	 * @param from
	 *            被保存数据中每一项的key
	 * @param context
	 * @param array
	 * @param keyName
	 *            标识每一条被保存数据的key
	 * @return true or false
	 */
	public static boolean saveArray(String from[], Context context,
			ArrayList<HashMap<String, Object>> array, String keyName) {
		SharedPreferences sp = FDSharedPreferencesUtil.getSharedPreferences(context, "Tupperware");
		Editor editor = sp.edit();
		// Only this count bounds reading, so rows left over from an earlier, longer save stay in
		// the file but are not read back.
		editor.putInt(keyName + "_" + "count", array.size());
		for (int i = 0; i < array.size(); i++) {
			HashMap<String, Object> map = array.get(i);
			for (int j = 0; j < from.length; j++) {
				editor.remove(keyName + from[j] + i);
				// Every value is stored as text, and a missing or null field becomes the string
				// "null".
				editor.putString((keyName + from[j] + i), "" + map.get(from[j]));
			}
		}
		return editor.commit();
	}

	/**
	 * 
	 * @param context
	 * @param from
	 * @param keyName
	 * @return HashMap<String, Object>
	 */
	public static ArrayList<HashMap<String, Object>> getArray(Context context,
			String from[], String keyName) {
		SharedPreferences sp = FDSharedPreferencesUtil.getSharedPreferences(context, "Tupperware");
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		int count = sp.getInt(keyName + "_" + "count", 0);
		for (int i = 0; i < count; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (int j = 0; j < from.length; j++) {
				// Values come back as Strings whatever type was saved, and an absent key gives "".
				map.put(from[j],
						sp.getString(
								(keyName + from[j] + i), ""));
			}
			list.add(map);
		}
		return list;
	}

	public static boolean saveArray(String images, Context context, String keyName) {
		SharedPreferences sp = FDSharedPreferencesUtil.getSharedPreferences(context, "Tupperware");
		ArrayList<String> array = getArray(context, keyName);
		Editor editor = sp.edit();
		
		// Moves an existing entry to the front. For example, saving b into [a, b, c] gives [b, a,
		// c], and saving d drops c and gives [d, a, b].
		if (array.contains(images)) {
			array.remove(images);
		}
		if(array.size()>2){
			array.remove(array.size() - 1);
			array.add(0, images);
		}else{
			array.add(0, images);
		}
		editor.putInt(keyName + "_" + "count", array.size());
		
		for (int i = 0; i < array.size(); i++) {
				editor.remove(keyName + i);
				editor.putString((keyName +  i), array.get(i));
		}
		return editor.commit();
	}

	/**
	 * 
	 * @param context
	 * @param keyName
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getArray(Context context, String keyName) {
		SharedPreferences sp = FDSharedPreferencesUtil.getSharedPreferences(context, "Tupperware");
		ArrayList<String> list = new ArrayList<String>();
		int count = sp.getInt(keyName + "_" + "count", 0);
		for (int i = 0; i < count; i++) {
			// Empty entries are skipped, so the list can be shorter than the count.
			if(!sp.getString(
					(keyName + i), "").equals("")){
				
			list.add(sp
					.getString((keyName + i), ""));
			}
		}
		return list;
	}
	
	public ArrayList<HashMap<String, Object>> queryByMonth(Context context, String year, String month){
		// Returns every row saved under water_clock, whatever year and month are given.
		return getArray(context, Constants.from,"water_clock");
	}
	
	public void saveWaterByDay(Context context, String year, String month, String day, boolean isDrink){
		getArray(context, Constants.from,"water_clock");
	}
}

/*
 * Builds and stores eight alarm times spread evenly between a start and an end time of day.
 * saveDates fills the static arrays dates (HH:mm text) and millis (epoch ms) for today, and
 * sequence overwrites one slot from HH:mm text. saveDatesToXML and getDatesToXML move the slots to
 * and from the "Tupperware" preferences, and getNextClock finds the nearest future stored time.
 * The arrays are process-wide, so saveDates or getDatesToXML has to fill them before they are
 * read.
 */
package com.lorvatia.net.tupperware.util;

import android.content.Context;

import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

	/**
	 * Index 0 is the start slot and index 7 the last; dates[i] and millis[i] describe the same
	 * time.
	 */
	public static String dates[] = new String [8];
	public static long millis[] = new long [8];

	/**
	 * 根据启始时间和结束时间生成档位号<br>
	 * 档位一共是8位
	 * @param start 开始时间
	 * @param end 结束时间
	 */
	public static boolean saveDates(String start,String end) {

		Calendar ca = Calendar.getInstance();
		// Joins today's zero-padded yyyyMMdd with start and "00" seconds, so start must be
		// four-digit HHmm to fit the yyyyMMddHHmmss parse.
		String startDateTime = ca.get(Calendar.YEAR) + 
				((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1?(String.valueOf(ca.get(Calendar.MONTH) + 1)):"0" + String.valueOf(ca.get(Calendar.MONTH) + 1)) + 
				(String.valueOf(ca.get(Calendar.DAY_OF_MONTH)).length() > 1?String.valueOf(ca.get(Calendar.DAY_OF_MONTH)):"0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH))) +
				start + "00";

		String endDateTime = ca.get(Calendar.YEAR) + 
				((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1?(String.valueOf(ca.get(Calendar.MONTH) + 1)):"0" + String.valueOf(ca.get(Calendar.MONTH) + 1)) + 
				(String.valueOf(ca.get(Calendar.DAY_OF_MONTH)).length() > 1?String.valueOf(ca.get(Calendar.DAY_OF_MONTH)):"0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH))) +
				end + "00";

		System.out.println("startDateTime:::" + startDateTime);
		System.out.println("endDateTime:::" + endDateTime);

		try{
			ca.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(startDateTime)); // 开始时间
			long startL = ca.getTimeInMillis();

			ca.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(endDateTime)); // 结束时间
			// One hour is taken off the end, so the slots run from start to one hour before end;
			// for 0800 to 1800 they span 08:00 to 17:00.
			long endL = ca.getTimeInMillis() - 1000 * 60 * 60;

			// 相差时间差小于一个小时，没有启动意义
			if(endL - startL < - 60 * 60 * 1000 && endL - startL > - 24 * 60 * 60 * 1000 || endL - startL > 0){

			}else{
				// Accepts endL after startL, or endL between 24 and 1 hours before startL, which
				// is an end earlier in the day than start, taken as overnight. Start 2200 with end
				// 0600 gives -17 hours and passes; equal start and end give -1 hour and fail.
				return false;
			}

			if(endL - startL < 0){
				// Moves end to tomorrow by writing day+1 into the text. Day 32 still parses,
				// because SimpleDateFormat is lenient by default and rolls it into the next month.
				// For 2200 to 0600, endL becomes 05:00 tomorrow.
				endDateTime = ca.get(Calendar.YEAR) + 
						((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1?(String.valueOf(ca.get(Calendar.MONTH) + 1)):"0" + String.valueOf(ca.get(Calendar.MONTH) + 1)) + 
						(String.valueOf(ca.get(Calendar.DAY_OF_MONTH) + 1).length() > 1?String.valueOf(ca.get(Calendar.DAY_OF_MONTH) + 1):"0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH) + 1)) +
						end + "00";
				ca.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(endDateTime)); // 结束时间
				endL = ca.getTimeInMillis() - 1000 * 60 * 60;
			}
			// Seven gaps for eight slots. The extra minute absorbs the truncating division: for a
			// 10-hour span without it, 36,000,000/7 = 5,142,857, and seven steps end 1 ms before
			// endL, one minute early. For 22:00 to 05:00 the step is 3,608,571 ms.
			long step = (endL - startL + 1000 * 60) / 7;

			ca.setTimeInMillis(startL);
			millis[0]=startL;
			// HH:mm is read after moving the Calendar to the slot's millis, so a slot past
			// midnight shows as 00:00, not 24:00.
			dates[0] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[1]=startL;
			ca.setTimeInMillis(startL);
			dates[1] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[2]=startL;

			ca.setTimeInMillis(startL);
			dates[2] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[3]=startL;

			ca.setTimeInMillis(startL);
			dates[3] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[4]=startL;

			ca.setTimeInMillis(startL);
			dates[4] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[5]=startL;

			ca.setTimeInMillis(startL);
			dates[5] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[6]=startL;

			ca.setTimeInMillis(startL);
			dates[6] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));
			startL = startL + step;
			millis[7]=startL;

			ca.setTimeInMillis(startL);
			dates[7] = (String.valueOf(ca.get(Calendar.HOUR_OF_DAY)).length() > 1 ? String.valueOf(ca
					.get(Calendar.HOUR_OF_DAY)) : "0" + ca.get(Calendar.HOUR_OF_DAY))
					+ ":"
					+ (String.valueOf(ca.get(Calendar.MINUTE)).length() > 1 ? String
							.valueOf(ca.get(Calendar.MINUTE)) : "0" + ca.get(Calendar.MINUTE));

		}catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 修改某一个坐标点
	 * @param date
	 * @param index
	 */
	public static void sequence(String date,int index){
		// Only this slot changes. date must be HH:mm, and millis become today at that time. If
		// parsing fails, ca still holds the current time, and that is stored.
		dates[index] = date;
		Calendar ca = Calendar.getInstance();
		String startDateTime = ca.get(Calendar.YEAR) + 
				((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1?(String.valueOf(ca.get(Calendar.MONTH) + 1)):"0" + String.valueOf(ca.get(Calendar.MONTH) + 1)) + 
				(String.valueOf(ca.get(Calendar.DAY_OF_MONTH)).length() > 1?String.valueOf(ca.get(Calendar.DAY_OF_MONTH)):"0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH))) +
				date.split(":")[0]+date.split(":")[1] + "00";
		try {
			ca.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(startDateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		millis[index] = ca.getTimeInMillis(); // 开始时间
	}

	/**
	 * 存储时间
	 */
	public static void saveDatesToXML(Context context){
		for(int i=0;i<DateUtil.dates.length;i++){
			// Null, empty or literal "null" slots are skipped, leaving what the preferences
			// already hold for that index.
			if(DateUtil.dates[i]!=null&&!"null".equals(DateUtil.dates[i])&&!"".equals(DateUtil.dates[i])){
				FDSharedPreferencesUtil.save(context,"Tupperware", "date_"+i, DateUtil.dates[i]);
				FDSharedPreferencesUtil.save(context,"Tupperware", "millis_"+i, DateUtil.millis[i]+"");
			}
		}
	}

	/**
	 * 获取时间
	 */
	public static void getDatesToXML(Context context){
		for(int i=0;i<DateUtil.dates.length;i++){
			// Only empty slots are loaded, so slots already set in memory keep their values.
			if(DateUtil.dates[i]==null||"null".equals(DateUtil.dates[i])||"".equals(DateUtil.dates[i])){
				try {
					DateUtil.dates[i] = FDSharedPreferencesUtil.get(context,"Tupperware","date_"+i);
					DateUtil.millis[i] =  Long.valueOf(FDSharedPreferencesUtil.get(context,"Tupperware","millis_"+i));
					// Rolls a past time forward one day at a time until it is no longer before
					// now, for at most 10,000 days; yesterday's 08:00 becomes today's 08:00 if
					// that is still ahead, otherwise tomorrow's.
					for(int n=0;n<10000;n++){ //如果时间小于当前时间 自动加一天推延到当前时间的情况
						if(DateUtil.millis[i]<System.currentTimeMillis()){
							DateUtil.millis[i]= DateUtil.millis[i]+86400000;
							continue;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	/**
	 * 判断 下一次闹钟 的 大致 时间
	 */
	public static long getNextClock(Context context) {
		String[] dates = new String[8];
		long resultL = 0;
		long currentL = System.currentTimeMillis();

		try {
			for (int n = 0; n < dates.length; n++) {
				// Reads the preferences, not the in-memory arrays. A value without a colon throws,
				// which ends the search with whatever was found so far.
				dates[n] = FDSharedPreferencesUtil.get(context, "Tupperware", "date_" + n);
			}
			Calendar ca = Calendar.getInstance();

			for (int n = 0; n < 8; n++) {
				String startDateTime = ca.get(Calendar.YEAR)
						+ ((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1 ? (String.valueOf(ca.get(Calendar.MONTH) + 1))
								: "0" + String.valueOf(ca.get(Calendar.MONTH) + 1))
								+ (String.valueOf(ca.get(Calendar.DAY_OF_MONTH)).length() > 1 ? String.valueOf(ca
										.get(Calendar.DAY_OF_MONTH)) : "0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH)))
										+ dates[n].split(":")[0] + dates[n].split(":")[1] + "00";
				ca.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(startDateTime)); // 开始时间
				long startL = ca.getTimeInMillis();
				// Keeps the smallest positive gap from now. With now at 09:30 and slots at 08:00
				// and 10:00, resultL becomes 30 minutes.
				if (startL - currentL > 0 && (resultL == 0 || (resultL != 0 && startL - currentL < resultL))) {
					resultL = startL - currentL;
				}
			}

			// 今天已无剩余时间点，取第二天的
			if (resultL == 0) {
				for (int n = 0; n < 8; n++) {
					// ca was set by the last parse above and holds today's date (this loop leaves
					// it), so day+1 means tomorrow for every slot.
					String startDateTime = ca.get(Calendar.YEAR)
							+ ((String.valueOf(ca.get(Calendar.MONTH) + 1)).length() > 1 ? (String.valueOf(ca
									.get(Calendar.MONTH) + 1)) : "0" + String.valueOf(ca.get(Calendar.MONTH) + 1))
									+ (String.valueOf(ca.get(Calendar.DAY_OF_MONTH) + 1).length() > 1 ? String.valueOf(ca
											.get(Calendar.DAY_OF_MONTH) + 1) : "0" + String.valueOf(ca.get(Calendar.DAY_OF_MONTH) + 1))
											+ dates[n].split(":")[0] + dates[n].split(":")[1] + "00";
					long startL = new SimpleDateFormat("yyyyMMddHHmmss").parse(startDateTime).getTime(); // 开始时间
					if (startL - currentL > 0 && (resultL == 0 || (resultL != 0 && startL - currentL < resultL))) {
						resultL = startL - currentL;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("a:::" + (resultL + currentL));
		// Returns an absolute time. If no future slot was found today or tomorrow, resultL is 0
		// and the current time comes back.
		return resultL+currentL;
	}
}

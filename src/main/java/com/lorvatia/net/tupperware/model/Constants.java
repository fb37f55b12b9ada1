/*
 * Shared constants for the app: the preferences file name, a default map position, SD-card
 * subfolders for images and zip files, string keys for stored values, paging and timeout values,
 * and integer result codes for map searches.
 */
package com.lorvatia.net.tupperware.model;

import com.amap.api.maps.model.LatLng;

public class Constants {
	
	public final static String spName = "Tupperware";
	
	/**
	 * Default map position as a latitude and longitude pair for the map library.
	 */
	public final static LatLng GUANGZHOU = new LatLng(23.130582, 113.367742);
	public final static String imageSubDirInSDCard = "Tupperware"; // 图片放置的子文件夹
	/**
	 * Each subfolder path is built from imageSubDirInSDCard, so they all sit under that one
	 * folder.
	 */
	public final static String imageSubDirInSDCardCook = imageSubDirInSDCard + "/Cook"; // 菜谱图片放置的子文件夹
	public final static String waterSubDirInSDCard = imageSubDirInSDCard + "/water"; // 图片放置的子文件夹
	public final static String zipSubDirInSDCard = imageSubDirInSDCard + "/zip"; // 压缩包放置的子文件夹
	
	public final static String CookbookShelfData = "CookbookShelfData";
	public final static String MagazineShelfData = "MagazineShelfData";
	public final static String firstGotoMagazineShelf = "firstGotoMagazineShelf";
	public final static String firstGotoAd= "firstGotoAd";
	public final static String magazineHomeBitmap = "magazineHomeBitmap";
	public final static String magazineHomeIndex = "magazineHomeIndex";
	public final static String adPicUrls = "adPicUrls";
	/**
	 * Field keys used together as one group of names, in this order.
	 */
	public final static String[] from={"date","count","isGood"};
	public final static String COUNT_PER_PAGE="20";
	public final static String water_clock = "water_clock";
	public final static int CONNECTION_OUT_TIME = 20000;
	
	/**
	 * Integer codes in the 1000, 2000 and 5000 ranges; each needs a distinct value so a receiver
	 * can tell the results apart.
	 */
	public final static int ERROR = 1001;		//地图错误返回
	public final static int POISEARCH = 1000;		//地图搜索返回
	public final static int ROUTE_START_SEARCH = 2000;
	public final static int ROUTE_END_SEARCH = 2001;
	public final static int ROUTE_SEARCH_ERROR = 2004;
	public final static int ROUTE_SEARCH_RESULT = 2002;
	public final static int POISEARCH_NEXT = 5000;
	public final static String hasSound="hasSound";

}

/*
 * Server addresses for the app's HTTP calls. Most endpoints are the base URL followed by an
 * endpoint name. The game package link is the only full address that does not use it.
 */
package com.lorvatia.net.tupperware.model;

/**
 * 公共接口
 *
 */
public interface Interfaces {
	/**
	 * The base URL ends with a slash, so endpoint names can be joined directly. Changing it moves
	 * every endpoint below except game_url.
	 */
	public static final String baseUrl = "http://203.0.113.10/tupperware/admin.php/interface/";
	
	public static final String magazine_list = baseUrl+"magazine_list";		//获取杂志列表
	public static final String magazine_info = baseUrl+"magazine_info";		//获取杂志内容
	public static final String offline_upload = baseUrl+"offline_upload";		//离线上传
	public static final String android = baseUrl+"android";
	public static final String cookbook = baseUrl+"cookbook_type";		//菜谱分类列表
	public static final String cooklist = baseUrl+"cookbook_list";		//菜谱列表
	public static final String cookdetail = baseUrl+"cookbook_detail";		//菜谱详细内容
	public static final String advt_list = baseUrl+"advt_list";		//广告列表
	public static final String cooksearch = baseUrl+"cookbook_search";		//按名字查菜谱
	public static final String water_knowledge_list = baseUrl+"water_knowledge_list";		//获取科学用水知识
	public static final String water_pollute_list = baseUrl+"water_pollute_list";		//获取水污染图片
	public static final String city_subbranch_list = baseUrl+"city_subbranch_list";		//获取城市分公司
	public static final String get_ranking = baseUrl+"get_ranking";		//获取排行榜
	public static final String get_apk = baseUrl+"get_apk";		//获取安装包
	/**
	 * A full address to a package file, not built from baseUrl, so it does not follow baseUrl when
	 * that changes.
	 */
	public static final String game_url = "http://203.0.113.10/TupperwareGame.apk";		//游戏安装包
	public static final String water_pollute_bigpic = baseUrl+"water_pollute_bigpic";		//获取水污染大图
	public static final String save_drycargo_score = baseUrl+"save_drycargo_score";		//保存干货得分
	public static final String welcome_pic = baseUrl+"welcome_pic";		//获取欢迎图片
}

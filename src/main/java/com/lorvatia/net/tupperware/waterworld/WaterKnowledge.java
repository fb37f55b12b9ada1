/*
 * Shows a paged list of water-knowledge entries fetched from a remote interface, seven per page,
 * and opens a detail screen for a tapped entry. onCreate wires the XListView and calls loadData,
 * which resets both lists, shows a progress dialog and starts loadInterface. That background
 * thread posts either a WHAT_LOAD_COMPLETE message carrying the parsed map or a WHAT_LOAD_EXCPTION
 * message carrying a text. handlerKnowledge applies the message on the main thread by appending
 * the page to allData and having loadList rebuild the adapter's rows. onRefresh and onLoadMore set
 * page and isRefresh before each request, and the handler reads both to decide whether to clear or
 * append.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.listview.XListView;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.custom.FDAdapter;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WaterKnowledge extends Activity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	XListView mLvKnowledge;
	public static final int WHAT_LOAD_COMPLETE = 1001;
	public static final int WHAT_LOAD_EXCPTION = 1002;
	public static final String IV_LIST_ITEM_KNOW = "iv_list_item_know";
	public static final String TV_LIST_ITEM_KNOW_TITLE = "tv_list_item_know_title";
	public static final String TV_LIST_ITEM_KNOW_CONTENT = "tv_list_item_know_content";
	public static final String INDEX = "index";
	public static final String INTENT_DATA = "intent_data";
	

	
	/**
	 * Keys of the parsed response: total_page holds the page count (cast to Integer below) and
	 * result holds the entry list; the water_kno_* keys name fields inside each entry.
	 */
	public static final String total_page = "total_page";
	public static final String result = "result";
	public static final String water_kno_id = "water_kno_id";
	public static final String water_kno_title = "water_kno_title";
	public static final String water_kno_introduce = "water_kno_introduce";
	public static final String water_kno_detail = "water_kno_detail";
	public static final String water_kno_pic = "water_kno_pic";
	public static final int COUNT_PER_PAGE = 7;
	
	/**
	 * 当前页数
	 */
	public int page;
	/**
	 * 总页数
	 */
	public int countPage;
	Dialog dialog;

	/**
	 * Starts true so the first response is handled as a refresh, which clears allData and enables
	 * the load-more footer.
	 */
	boolean isRefresh = true;
	/**
	 * Display rows keyed by the TV_/IV_ constants; the adapter is bound to this list object, while
	 * allData keeps the raw entries.
	 */
	ArrayList<HashMap<String , Object>> data;
	FDAdapter fdAdapter;
	
	/**
	 * Created during field initialisation on the thread that builds the activity, so the network
	 * thread's messages are handled on that thread's looper.
	 */
	private Handler handlerKnowledge = new Handler(){
		public void handleMessage(Message msg) {
			if (dialog != null) dialog.dismiss();
			switch (msg.what) {
			case WHAT_LOAD_COMPLETE:
				@SuppressWarnings("unchecked")
				HashMap<String , Object> msgData  = (HashMap<String, Object>) msg.obj;
				// The parsed map must carry total_page as an Integer for this unboxing cast.
				countPage = (Integer) msgData.get(total_page);
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String , Object>> maps = (ArrayList<HashMap<String, Object>>) msgData.get(result);
				if (null != maps) {
					if (isRefresh) {
						if (null != allData) {
							allData.clear();
						}
						mLvKnowledge.setPullLoadEnable(true);
						mLvKnowledge.stopRefresh();
					}else {
						mLvKnowledge.stopLoadMore();
						// With page counted from 0, the last page is countPage - 1; there the
						// load-more footer is switched off.
						if (page >= countPage - 1) {
							Log.d("hg", "当前页："+page + ",总页数："+countPage);
							mLvKnowledge.setPullLoadEnable(false);
						}
					}
					for (int i = 0; i < maps.size(); i++) {
						allData.add(maps.get(i));
					}
					Log.d("hg", "allData："+ allData.size() + ",isRefresh:"+isRefresh);
					loadList();
				}else {
					mLvKnowledge.stopLoadMore();
					mLvKnowledge.setPullLoadEnable(false);
				}
				
				break;
			case WHAT_LOAD_EXCPTION:
				FDToastUtil.show(WaterKnowledge.this, msg.obj);
				// A failed load-more stops its footer and asks for the same page again next time.
				if (!isRefresh) {
					mLvKnowledge.stopLoadMore();
					page--;
				}
				break;
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_water_knowledge);
		TitleUtil.setTitle(WaterKnowledge.this, "水知识", null);
		mLvKnowledge = (XListView) findViewById(R.id.lv_knowledge);
        mLvKnowledge.setPullLoadEnable(true);
        mLvKnowledge.setPullRefreshEnable(false);
	    mLvKnowledge.setXListViewListener(this);
	    mLvKnowledge.setOnItemClickListener(this);
	    // page is still 0 here, so the first request asks for page 0.
	    loadData();
	}

	ArrayList<HashMap<String , Object>> allData;
	/**
	 * 加载数据
	 */
	private void loadData() {
		// fdAdapter is null on this first call, so loadList will bind the adapter to this new data
		// list.
		data = new ArrayList<HashMap<String,Object>>();
		allData = new  ArrayList<HashMap<String,Object>>();
		
		dialog = FDDialogUtil.create(WaterKnowledge.this, null, null, null, null, 0);
		dialog.show();
		loadInterface();
		
	}

	/**
	 * 加载界面
	 */
	private void loadList() {
		if (isRefresh){
			mLvKnowledge.setRefreshTime(new SimpleDateFormat().format(new Date().getTime()));
			data.clear();
		}
		if (null != allData) {
			// Rows are rebuilt from every entry each time, e.g. page 0 with 7 entries plus page 1
			// with 5 gives 12 rows.
			data.clear();
			for (int  i= 0; i < allData.size(); i++) {
				String imageUrl = (String) allData.get(i).get(water_kno_pic);
				String title = (String) allData.get(i).get(water_kno_title);
				String content = (String) allData.get(i).get(water_kno_introduce);
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put(TV_LIST_ITEM_KNOW_TITLE, title);
				item.put(TV_LIST_ITEM_KNOW_CONTENT, content);
				item.put(IV_LIST_ITEM_KNOW, imageUrl);
				data .add(item);
			}
			
		}
		Log.d("hg", "列表数据长度:"+data.size());
		FDImageLoader fdImageLoader = FDImageLoader.getInstance(WaterKnowledge.this);
		fdImageLoader.setImageSubDirInSDCard("Tupperware");

		String from[] = {IV_LIST_ITEM_KNOW, TV_LIST_ITEM_KNOW_TITLE, TV_LIST_ITEM_KNOW_CONTENT};
		int to[] = {R.id.iv_list_item_know, R.id.tv_list_item_know_title, R.id.tv_list_item_know_content};

		// 创建适配器 (once: later pages refill data in place, so the list keeps its scroll position)
		if (fdAdapter == null) {
			fdAdapter = new FDAdapter(WaterKnowledge.this, data, R.layout.list_item_knowledge, from, to);
			fdAdapter.setFDImageLoader(fdImageLoader);
			mLvKnowledge.setAdapter(fdAdapter);
		}
		fdAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 查询水知识
	 * 传入参数: page 查询页数, count_per_page 每页显示记录数
	 */
	public void loadInterface(){
		// page is read when the thread runs, so callers must set it before calling.
		new Thread(){
			public void run() {
				String keys [] = {"page","count_per_page" };
				// Page 2, for example, is sent as page=2, count_per_page=7.
				String values []= {String.valueOf(page),String.valueOf(COUNT_PER_PAGE)};
				HashMap<String, Object> dataInterface = new HashMap<String, Object>();
				String url = "http://203.0.113.10/app/admin.php/interface/water_knowledge_list";
				dataInterface = (HashMap<String, Object>) new FDJsonUtil().parseJson(WaterKnowledge.this, keys, values, url, 30000,
						new FDNetworkExceptionListener() {
							
							public void resultIsNull() {
								sendHandle("服务器没有返回数据");
							}
							
							public void networkException() {
								sendHandle("网络异常");
							}
							
							public void networkDisable() {
								sendHandle("网络连接错误，请检查网络连接");
							}
							
							public void connectionTimeOut() {
								sendHandle("连接超时");
							}

							private void sendHandle(String mes){
								Message msg = new Message();
								msg.what = WHAT_LOAD_EXCPTION;
								msg.obj = mes;
								handlerKnowledge.sendMessage(msg);
							}
						});
				// On a null result only the dialog is closed; the listener's callbacks are the
				// path that posts error text.
				if (dataInterface != null) {
					Message msg = new Message();
					msg.what = WHAT_LOAD_COMPLETE;
					msg.obj = dataInterface;
					handlerKnowledge.sendMessage(msg);
				}else {
					if (null != dialog) {
						dialog.dismiss();
					}
				}
			};
		}.start();
	}
	
	//返回
	public void back(View view){
		finish();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(WaterKnowledge.this, MoreKnowledge.class);
		// The whole raw entry list goes to MoreKnowledge with the index, so the detail screen sees
		// all loaded entries.
		intent.putExtra(INTENT_DATA, allData);
		// Row position 1 maps to allData index 0.
		intent.putExtra(INDEX, position-1);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		 isRefresh = true;
		 page = 0;
		 Log.d("hg", "刷新动作");
		 loadInterface();
	}

	@Override
	public void onLoadMore() {
		 isRefresh = false;
		 // The page advances before the request; the error branch of the handler moves it back.
		 page++;
		 loadInterface();
		
	}
	
	
}

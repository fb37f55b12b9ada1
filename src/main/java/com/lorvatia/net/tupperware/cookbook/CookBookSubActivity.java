/*
 * Shows a paged grid of cookbook entries for the category id passed in the launching intent,
 * fetched 20 at a time from a remote JSON interface. initView sizes the cells and starts
 * CookBookThread for page currPage (0). Its handleMessage stores pages_quantity in pagesize and
 * the content list in dataList, then attaches CookGridAdapter, which draws every cell from
 * dataList. When scrolling stops on the last item and more pages remain, onScrollStateChanged
 * advances currPage and starts CookBookNextPageThread, which appends the reply to dataList;
 * flagForScroll blocks a second request until that reply is handled. Tapping a cell opens
 * CookBookDetailActivity for that entry.
 */
package com.lorvatia.net.tupperware.cookbook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDStringOperateUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 烹饪界面的gridView部分 Activity
 */
public class CookBookSubActivity extends FDActivity implements
		View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	
	Button back_btn;
	Button search_btn;
	private GridView grid_cookbook;
	private Dialog loadingDialog;
	
	/**
	 * Category id from the intent, sent as type_id on every page request.
	 */
	private String cookbook_id;
	private String cookbook_title;
	private TextView title;
	private int screenWidth;
	private int screenHeight;
	int hspace;		//gridview的每个cell的横向间距
	int vspace;		//gridview的每个cell的纵向间距
	int imageViewWidth;		// gridview空间中ImageView的宽度
	int imageViewHeight;	// gridview空间中ImageView的高度
	
	/**
	 * Each network failure callback in both threads sets this to false.
	 */
	boolean tipCountFlag = true;

	CookGridAdapter adapter;
	FDJsonUtil fdjsonutil;
	String[] from = new String[] { "cookbook_id","cookbook_name" ,"cookbook_small_pic" };
	HashMap<String, Object> data;
	ArrayList<HashMap<String, Object>> cooklist;
	public ArrayList<HashMap<String, Object>> cooklist_page;
    /**
     * Zero-based page index, 0 by default; advanced before a next-page request and stepped back
     * when that page comes back empty.
     */
    int currPage;// 当前页
    /**
     * Taken from the first reply's pages_quantity; the next-page guard compares currPage against
     * it.
     */
    private int pagesize;// 总页数
    private int visibleLastIndex; // 最后的可视项索引
    /**
     * Holds every loaded page in order; the adapter and onItemClick index into it by grid
     * position.
     */
    private ArrayList<HashMap<String, Object>> dataList;//当前页所有信息
    
    /**
     * False while a next-page request is in flight, so repeated idle scroll events do not start
     * duplicate requests.
     */
    boolean flagForScroll = true;
    
    //是否是健康饮水
    boolean isHealthWater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook);
		// Must follow setContentView, since initView looks up its views with findViewById.
		initView();
	}

	public void initView() {
		back_btn = (Button) findViewById(R.id.cookbook_back_btn);
		search_btn = (Button) findViewById(R.id.search_cookbook_btn);
		grid_cookbook = (GridView) findViewById(R.id.grid_cookbook);
		title = (TextView) findViewById(R.id.top_title_tv);
		
		back_btn.setOnClickListener(CookBookSubActivity.this);
		search_btn.setOnClickListener(CookBookSubActivity.this);
		
		// 获取传递过来的cookbook_id
        cookbook_id = (String) getIntent().getSerializableExtra("cookbook_id");
		cookbook_title = (String) getIntent().getSerializableExtra("cookbook_list_title");
		//获取加載菜谱数据的提示框
		loadingDialog = FDDialogUtil.create(CookBookSubActivity.this, null, null, null, null, 1);
		title.setText(cookbook_title);
		//获取屏幕宽度
		screenWidth = DisplayMetricsUtil.getWidth(CookBookSubActivity.this);
		//获取屏幕高度
		screenHeight = DisplayMetricsUtil.getHeight(CookBookSubActivity.this);
		
		hspace = FDUnitUtil.dp2px(CookBookSubActivity.this, 7f);
		vspace = FDUnitUtil.dp2px(CookBookSubActivity.this, 7f);
		// Each image is half the screen width with height in a 310:266 ratio, e.g. 1080 px wide
		// gives 540, then 266*540/310 = 463.35 truncated to 463.
		imageViewWidth = (int) (screenWidth / 2f);
		imageViewHeight = (int) (266f * imageViewWidth / 310f);
		
		grid_cookbook.setHorizontalSpacing(hspace);
		grid_cookbook.setVerticalSpacing(vspace);
		grid_cookbook.setOnScrollListener(this);
		grid_cookbook.setOnItemClickListener(this);
		
		// In health-water mode the search button is hidden and the top bar and back button use the
		// water backgrounds; the flag is also passed on to the detail page.
		isHealthWater = getIntent().getBooleanExtra("isHealthWater", false);
		if(isHealthWater){
			search_btn.setVisibility(View.GONE);
			findViewById(R.id.top_layout).setBackgroundResource(R.drawable.water_top_bar_bg);
			back_btn.setBackgroundResource(R.drawable.water_top_back);
		}
		
		// currPage is still 0 here, so the first request asks for page "0".
		new CookBookThread(handler, fdThreadListener,cookbook_id,currPage+"").start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cookbook_back_btn:
			// Clears the "cookbook_detail" preferences before closing.
			FDSharedPreferencesUtil.clear(CookBookSubActivity.this, "cookbook_detail");
			finish();
			break;
		case R.id.search_cookbook_btn:
			Intent intent = new Intent(CookBookSubActivity.this,CookBookSearchActivity.class);
			startActivity(intent);
			break;

		}

	}

    /**
     * gridview的OnScroll事件，记录最后的可视项索引
     */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible cell, e.g. first 4 with 6 visible gives 9.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

    /**
     * 滑动停止且到达最底部时，进行页面读取，往下翻页
     */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads more only when scrolling is idle, the last loaded item is visible, a later page
		// exists (with pagesize 3, only while currPage is 0 or 1), and no request is pending.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == dataList.size() - 1 
				&&currPage<pagesize-1 && flagForScroll) {
			//turn to the next page
			flagForScroll = false;
			FDToastUtil.show(CookBookSubActivity.this, R.string.loading_next);
			// Incremented before the thread starts because CookBookNextPageThread reads currPage
			// in run.
			currPage++;
			new CookBookNextPageThread(handler, fdThreadListener, cookbook_id,currPage+"").start();
		}

	}

    /**
     * gridview点击事件，转到烹饪详情页面
     */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(CookBookSubActivity.this, CookBookDetailActivity.class);
		// Positions match dataList indexes one to one, since getCount is dataList.size().
		String cookbook_id = (String) dataList.get(arg2).get("cookbook_id");
		String cookbook_list_name = (String) dataList.get(arg2).get("cookbook_name");
        //把菜谱id、菜谱标题和是否健康饮水传递到详情页面
        intent.putExtra("cookbook_id", cookbook_id);
        intent.putExtra("cookbook_list_title", cookbook_list_name);
        intent.putExtra("isHealthWater", isHealthWater);
        startActivity(intent);
		
	}

	// gridview的Adapter适配器
    class CookGridAdapter extends BaseAdapter {
    	/**
    	 * 12dp converted to pixels once; applied with COMPLEX_UNIT_PX so it is not scaled again.
    	 */
    	int textSize = FDUnitUtil.dp2px(CookBookSubActivity.this, 12);
    	FDImageLoader fdImageloder;
    	
    	public CookGridAdapter(){
    		fdImageloder = FDImageLoader.getInstance(CookBookSubActivity.this);
    		fdImageloder.setImageUpperLimitPix(400);
            // Image cache subdirectory for this screen.
            fdImageloder.setImageSubDirInSDCard("HomeStore/Cook");
            fdImageloder.setBitmapShow(true);
    	}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entry; callers read dataList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid supplies one.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_gridview_cookbook, null);
			}
			
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_cookbook);
			//设置ImageView的宽和高(等分屏幕宽度)
			RelativeLayout.LayoutParams paramsIV =new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
			
			imageView.setLayoutParams(paramsIV);
			
			TextView textView = (TextView) convertView.findViewById(R.id.tv_cookbook);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.BLACK);
			// Alpha 100 of 255 gives a translucent black band behind the name.
			textView.getBackground().setAlpha(100);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			// A missing picture becomes an empty string before URL encoding.
			String path_cover =dataList.get(position).get("cookbook_small_pic") == null?"":dataList.get(position).get("cookbook_small_pic").toString();
			
			textView.setText(dataList.get(position).get("cookbook_name") == null?"":dataList.get(position).get("cookbook_name").toString());
			
			//在ImageView中显示网络图片
            fdImageloder.displayImage(FDStringOperateUtil.encodeChineseUrl(path_cover), imageView);
			
			return convertView;
		}
  
    }

    // 首先从网络获取数据
	class CookBookThread extends FDThread implements FDHandlerListener,
			FDNetworkExceptionListener {
		// 请求参数
		String page = 0+"";
		/**
		 * Page size 20, matching the value the next-page thread sends.
		 */
		String pageCount = 20+"";
		Handler handler;
		private String cookbook_id;
		
		public CookBookThread(Handler handler,
				FDThreadListener fdThreadListener,String cookbook_id, String page_current) {
			super(handler, fdThreadListener);
			this.handler = handler;
			this.page = page_current;
			this.cookbook_id = cookbook_id;
			// Registers this thread with the activity as its FDHandlerListener; handleMessage
			// below reads the data field that run fills.
			CookBookSubActivity.this.setFDHandlerListener(this);
		}

		@Override
		public void run() {
			// Runs on the worker thread and stores the reply in the shared data field, then posts
			// 6009 so handleMessage reads it on the handler's thread.
			fdjsonutil = new FDJsonUtil();
			String[] keys = new String[] { "type_id", "page", "count_per_page" };
			String[] values = new String[] { cookbook_id,page, pageCount };
			data = (HashMap<String, Object>) fdjsonutil.parseJson(
					CookBookSubActivity.this,keys, values,
					"http://203.0.113.10/homestore/admin.php/interface/cookbook_list",
					Constants.CONNECTION_OUT_TIME,
					null);
			System.out.println("CookBookThread result:::" + data);
			handler.sendEmptyMessage(6009);
			super.run();
		}
		
		//对接口反馈的数据进行处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6009:
				// If data is null, the dialog stays open and dataList is still null, so the check
				// below shows the no-data toast and closes the activity.
				if (data != null) {	
					loadingDialog.dismiss();
					
					Object content = data.get("content");
					// A boolean false in content means no list; the toast shows and the adapter is
					// not set.
					if (content == Boolean.FALSE) {
						Toast.makeText(CookBookSubActivity.this, TIP_NO_DATA, Toast.LENGTH_SHORT).show();
						break;
					} else {
						pagesize  = (Integer) data.get("pages_quantity");
						dataList = (ArrayList<HashMap<String, Object>>) data.get("content");
					}
				}
				if (dataList == null || dataList.size() <= 0) {
		        	FDToastUtil.show(CookBookSubActivity.this, TIP_NO_DATA);   	
		            finish();
		        }else{
					// Created once here; the next-page thread only notifies this same adapter.
					adapter = new CookGridAdapter();
					grid_cookbook.setAdapter(adapter);
				}
				break;
			}
	
		}

		/**
		 * 复制一份菜谱列表
		 */
		public ArrayList<HashMap<String, Object>> addCookBookList(ArrayList<HashMap<String, Object>> cook){
			// Copies the list, but the maps inside are the same objects.
			ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String,Object>>();
			result.addAll(cook);
			
			return result;
		}
		
		
		/**
		 * 请求型网络时长超过规定时间
		 */
		@Override
		public void connectionTimeOut(){
			// Each failure callback clears tipCountFlag and posts its own code to the handler.
			tipCountFlag = false;
			handler.sendEmptyMessage(10001);
		}

		/**
		 * 网络异常，请检查网络状态
		 */
		@Override
		public void networkException(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10002);
		}

		/**
		 * 未获取到网络数据
		 */
		@Override
		public void resultIsNull(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10008);
		}

		/**
		 * 网络不可用
		 */
		@Override
		public void networkDisable(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10004);
		}
		
	}
	
	//监听该页面的手机滑动事件（滚动到底端，对翻页请求数据进行）
	class CookBookNextPageThread  extends FDThread implements FDHandlerListener,
	FDNetworkExceptionListener {
		
		/**
		 * Stays null unless a reply carries a content list, which sends handleMessage to the
		 * no-data branch.
		 */
		private ArrayList<HashMap<String, Object>> datalist_page;	//用于接收请求到的新一页数据
		private HashMap<String,Object> data_page;
		Handler handler;
		private String cookbook_id;
		
		public CookBookNextPageThread(Handler handler,
				FDThreadListener fdThreadListener,String cookbook_id,String page_current){
			super(handler, fdThreadListener);
			this.handler = handler;
			this.cookbook_id = cookbook_id;
			// Registers this thread as the listener, so its handleMessage handles the 6009 posted
			// by run.
			CookBookSubActivity.this.setFDHandlerListener(this);
		}
		
		
		@Override
		public void run() {
			fdjsonutil = new FDJsonUtil();
			String[] keys = new String[] {"type_id","page", "count_per_page"};
			// Sends the outer currPage, which onScrollStateChanged has already advanced; the
			// constructor's page_current is not stored.
			String[] values = new String[] {cookbook_id,currPage+"", 20+"" };
			data_page = (HashMap<String, Object>) fdjsonutil.parseJson(
					CookBookSubActivity.this,keys, values,
					"http://203.0.113.10/homestore/admin.php/interface/cookbook_list",
					Constants.CONNECTION_OUT_TIME,
					null);
			System.out.println("CookBookNextPageThread result:::" + data_page);
			handler.sendEmptyMessage(6009);
			super.run();
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6009:
				if(data_page != null){				
					Object content = data_page.get("content");
					// Steps currPage back and re-enables scrolling, so the same page can be
					// requested again.
					if (content == Boolean.FALSE) {
						Toast.makeText(CookBookSubActivity.this, TIP_NO_DATA, Toast.LENGTH_SHORT).show();
						currPage--;
						flagForScroll = true;
						break;
					} else {
						datalist_page = (ArrayList<HashMap<String, Object>>) data_page.get("content");
					}
				}
				if(datalist_page !=null  && datalist_page.size() > 0){
					// Appending grows getCount, e.g. 20 loaded plus 20 new gives 40 cells after
					// the notify.
					dataList.addAll(datalist_page);
					adapter.notifyDataSetChanged();
				}else{
					FDToastUtil.show(CookBookSubActivity.this, TIP_NO_DATA);   
					// Steps back so the empty page is not counted as loaded.
					currPage--;
				}
				// Re-enables paging after a reply with data or an empty one.
				flagForScroll = true;
				
				break;
			}

		}
		
		/**
		 * 请求型网络时长超过规定时间
		 */
		@Override
		public void connectionTimeOut(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10001);
		}

		/**
		 * 网络异常，请检查网络状态
		 */
		@Override
		public void networkException(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10002);
		}

		/**
		 * 未获取到网络数据
		 */
		@Override
		public void resultIsNull(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10008);
		}

		/**
		 * 网络不可用
		 */
		@Override
		public void networkDisable(){
			tipCountFlag = false;
			handler.sendEmptyMessage(10004);
		}
		
	
	}
	
    
}

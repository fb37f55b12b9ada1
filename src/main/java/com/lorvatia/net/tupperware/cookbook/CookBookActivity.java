/*
 * Shows cookbook categories in a grid with two columns and about three visible rows. Setup waits
 * for the grid's first pre-draw, because cell sizes are derived from its measured height. initView
 * sizes the cells and starts CookBookThread. That thread fetches the category list, caches it in
 * shared preferences under CookbookShelfData and posts message 6009. On that message, the list is
 * read back from the cache and attached through CookGridAdapter. Tapping a cell opens
 * CookBookSubActivity with that category's id and name.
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.lorvatia.net.tupperware.util.SharedPreferencesUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CookBookActivity extends FDActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	FDJsonUtil fdjsonutil;

	Button back_btn;
	Button search_btn;
	private TextView title;
	private String cookbook_id;
	private int screenHeight ;
	private int screenWidth ;


	private GridView grid_cookbook;
	
	boolean tipCountFlag = true;

	ArrayList<HashMap<String, Object>> data;
	ArrayList<HashMap<String, Object>> cooklist;
    // 保存字段是哪几个：分类ID，分类名称，分类图片地址
	String[] from = new String[] { "type_id","type_name","type_pic"};

	int hspace;
	int vspace;
	int imageViewWidth;
	int imageViewHeight;
	/**
	 * Grid height in pixels, captured just before the first draw; it is the basis for each row's
	 * image height.
	 */
	int gridViewHeight;
	private Dialog loadingDialog;
	/**
	 * Makes the pre-draw callback run setup only once, since pre-draw fires before every frame.
	 */
	boolean flag=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook);
		grid_cookbook=(GridView) findViewById(R.id.grid_cookbook);
		ViewTreeObserver vto= grid_cookbook.getViewTreeObserver();
		// The grid has no height until layout is done, so setup is deferred from onCreate to the
		// first pre-draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(flag){
					flag=false;
					gridViewHeight = grid_cookbook.getHeight();
					System.out.println("gridViewHeight:::"+gridViewHeight);
					initView();
				}
				// Returning true lets every draw go ahead; after the first frame the listener
				// stays attached but does nothing.
				return true;
			}
		});
		
	}

	public void initView() {
		back_btn = (Button) findViewById(R.id.cookbook_back_btn);
		search_btn = (Button) findViewById(R.id.search_cookbook_btn);
		title = (TextView) findViewById(R.id.top_title_tv);
		title.setText(R.string.cookbook_shelf);
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		grid_cookbook.setOnItemClickListener(this);
		loadingDialog = FDDialogUtil.create(this, null, null, null, null, 1);
		screenWidth = DisplayMetricsUtil.getWidth(this);
		screenHeight = DisplayMetricsUtil.getHeight(this);
		hspace= FDUnitUtil.dp2px(this, 7f);
		vspace= FDUnitUtil.dp2px(this, 7f);
		// Cells take half the screen width, and three rows share the grid height less two vertical
		// gaps. For example, a 1080 px wide screen gives 540 px, and a 1500 px grid with 21 px
		// gaps gives (1500 - 42) / 3 = 486 px.
		imageViewWidth=(int) (screenWidth/2f);
		imageViewHeight=(int) ((gridViewHeight - vspace*2)/3f);
		
		grid_cookbook.setHorizontalSpacing(hspace);
		grid_cookbook.setVerticalSpacing(vspace);
		
		// 采用异步的方式加载菜谱分类数据
		new CookBookThread(handler, fdThreadListener).start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.cookbook_back_btn:
			// Clears the stored cookbook_detail preferences before leaving.
			FDSharedPreferencesUtil.clear(this, "cookbook_detail");
			finish();
			break;
		case R.id.search_cookbook_btn:
			Intent intent = new Intent(this, CookBookSearchActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, CookBookSubActivity.class);
		// Reads the tapped cell's id and name from cooklist, the same list the adapter draws from,
		// so positions line up.
		cookbook_id = (String) cooklist.get(arg2).get("type_id");
		String cookbook_list_name = (String) cooklist.get(arg2).get("type_name");
		intent.putExtra("cookbook_id", cookbook_id);
		intent.putExtra("cookbook_list_title", cookbook_list_name);
		startActivity(intent);
	}

	/**
	 * Background loader: run() fetches off the UI thread and posts 6009. handleMessage then builds
	 * the grid on the handler's thread. Failure callbacks post their own codes to the same
	 * handler.
	 */
	class CookBookThread extends FDThread implements FDHandlerListener,
			FDNetworkExceptionListener {
		Handler handler;

		public CookBookThread(Handler handler,
				FDThreadListener fdThreadListener) {
			super(handler, fdThreadListener);
			this.handler = handler;
			setFDHandlerListener(this);
		}

		private ArrayList<HashMap<String, Object>> datalist;

		@Override
		public void run() {
			
			fdjsonutil = new FDJsonUtil(); 
			// No request keys or values are sent, and the result is cast to a list with one map
			// per category.
			data = (ArrayList<HashMap<String, Object>>) fdjsonutil.parseJson(
					CookBookActivity.this,
					null,
					null,
					"http://203.0.113.10/tupperware/admin.php/interface/cookbook_type",
					Constants.CONNECTION_OUT_TIME, null);
			System.out.print("132454" + data);
			// 判断返回的数据是否为空，不为空就缓存到本地
			if (data != null) {
				loadingDialog.dismiss();
				// 浅拷贝克隆数据
				datalist = (ArrayList<HashMap<String, Object>>) data.clone();
				// 把数据保存（缓存）到本地
				SharedPreferencesUtil.saveArray(from, CookBookActivity.this,
						datalist, "CookbookShelfData");
			}
			// 6009 is sent whether or not the fetch succeeded, because handleMessage reads from
			// the cache, not from data.
			handler.sendEmptyMessage(6009);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 6009:
				// The grid is always built from the cached copy under CookbookShelfData, so its
				// contents are whatever was last saved there.
				cooklist = SharedPreferencesUtil.getArray(CookBookActivity.this,
						from, "CookbookShelfData");
				grid_cookbook.setAdapter(new CookGridAdapter());
				break;
			}
		}

		/**
		 * Each failure callback posts a distinct code (10001, 10002, 10008, 10004); this class's
		 * handleMessage switch only matches 6009.
		 */
		@Override
		public void connectionTimeOut() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10001);
		}

		@Override
		public void networkException() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10002);

		}

		@Override
		public void resultIsNull() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10008);
		}

		@Override
		public void networkDisable() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10004);

		}
	}

	/**
	 * Draws each category as an image sized to the cell dimensions computed in initView. The
	 * category name is overlaid on a translucent black strip.
	 */
	class CookGridAdapter extends BaseAdapter {
		FDImageLoader fdImageloder;
		int textSize = 22;

		public CookGridAdapter() {
			// 获得FDImageLoader
			fdImageloder = FDImageLoader.getInstance(CookBookActivity.this);
			// 设置图片上限像素（即：加载最大的图片）
			fdImageloder.setImageUpperLimitPix(200);
			// 设置图片保存到SDCard的子目录
			fdImageloder.setImageSubDirInSDCard("Tupperware/Cook");
		}

		@Override
		public int getCount() {
			// cooklist must be set before this adapter is attached, which handleMessage ensures by
			// assigning it first.
			return cooklist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map; item clicks read cooklist directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 首先判断convertView是否为空，为空就获得item布局
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_gridview_cookbook, null);

			}

			HashMap<String, Object> map = cooklist.get(position);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.iv_cookbook);
			// Layout params are applied on every call, so recycled views also get the computed
			// cell size.
			RelativeLayout.LayoutParams paramsIV = new RelativeLayout.LayoutParams(//
					imageViewWidth, imageViewHeight);
			
			imageView.setLayoutParams(paramsIV);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_cookbook);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.BLACK);
			// An alpha of 100 out of 255 leaves the black strip partly see-through over the image.
			textView.getBackground().setAlpha(100);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			// Missing keys become empty strings, so neither the text view nor the image loader is
			// given null.
			String path_cover = map.get("type_pic") == null ? "" : map.get(
					"type_pic").toString();
			String textInfo = map.get("type_name") == null ? "" : map.get(
					"type_name").toString();
			textView.setText(textInfo);
			// 通过FDImageLoader加载图片并保存到SDCard
			fdImageloder.displayImage(path_cover, imageView);
			return convertView;
		}
	}

}

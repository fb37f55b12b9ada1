/*
 * Searches cookbooks by keyword and shows the results in a grid of image cells half the screen
 * wide, with paging as the user scrolls. A search from the button or the keyboard's enter key
 * resets currPage to 0 and starts CookBookThread, whose handleMessage replaces dataList and
 * installs a new CookGridAdapter. When the grid stops scrolling at its last item,
 * onScrollStateChanged raises currPage and starts CookBookNextPageThread, which appends the next
 * page to dataList. Both threads read search_key and currPage from the activity and post message
 * 6009 after parsing, and they share pagesize and flagForScroll, which gate further paging.
 * Tapping a cell opens CookBookDetailActivity for that item.
 */
package com.lorvatia.net.tupperware.cookbook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class CookBookSearchActivity extends FDActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	/**
	 * Keys each result map is expected to carry; the adapter and onItemClick read the same keys by
	 * literal name.
	 */
	String[] from = { "cookbook_id", "cookbook_name", "cookbook_small_pic" };
	private Dialog loadingDialog;
	private Button back_btn;
	private Button search_btn;
	private EditText search_edittext;
	private GridView gridCookbook;
	private String search_key;
	/**
	 * Zero-based; reset to 0 by each new search and raised by one for each next-page request.
	 */
	int currPage;// 请求的页码
	/**
	 * Page count the server reports under pages_quantity; paging stops once currPage reaches
	 * pagesize - 1, and while it is still 0 no next page is requested.
	 */
	private int pagesize;
	public FDJsonUtil fdjsonutil;

	private int screenWidth;
	private int screenHeight;
	int imageViewWidth;
	int imageViewHeight;
	int hspace, vspace;

	HashMap<String, Object> data;
	private String cookbook_id;

	CookGridAdapter adapter;

	public ArrayList<HashMap<String, Object>> cooklist_page;
	/**
	 * Cleared by every network failure callback of both threads; nothing in this class sets it
	 * back to true.
	 */
	public boolean tipCountFlag;

	ArrayList<HashMap<String, Object>> cooklist;
	/**
	 * Backing list of the grid: replaced by a new search, appended to by each next page, and
	 * indexed directly by position in onItemClick and the adapter.
	 */
	private ArrayList<HashMap<String, Object>> dataList;

	/**
	 * Index of the last cell on screen, updated on every scroll callback and compared with
	 * dataList's last index when scrolling stops.
	 */
	private int visibleLastIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookbook_search);
		initView();

	}

	public void initView() {
		back_btn = (Button) findViewById(R.id.search_back_btn);
		search_btn = (Button) findViewById(R.id.search_bn);
		search_edittext = (EditText) findViewById(R.id.search_edittext);
		gridCookbook = (GridView) findViewById(R.id.grid_cookbook);

		screenWidth = DisplayMetricsUtil.getWidth(this);
		screenHeight = DisplayMetricsUtil.getHeight(this);

		// Gaps of 7 dp are converted to pixels because the grid's spacing setters take pixels.
		hspace = FDUnitUtil.dp2px(this, 7.0F);
		vspace = FDUnitUtil.dp2px(this, 7.0F);
		// Each image is half the screen wide with a 310:266 aspect; on a 1080 px wide screen that
		// gives 540 by 463 px (266 × 540 / 310 = 463.35, truncated).
		imageViewWidth = (int) (screenWidth / 2.0F);
		imageViewHeight = (int) ((266.0F * imageViewWidth) / 310.0F);
		gridCookbook.setHorizontalSpacing(hspace);
		gridCookbook.setVerticalSpacing(vspace);
		gridCookbook.setOnItemClickListener(this);

		// Scroll callbacks drive the automatic loading of the next page.
		gridCookbook.setOnScrollListener(this);
		back_btn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		/**
		 * 设置响应软键盘的回车键
		 */
		search_edittext.setOnEditorActionListener(enterClickListener);

	}

	/**
	 * 设置响应软盘的回车键
	 */
	TextView.OnEditorActionListener enterClickListener = new TextView.OnEditorActionListener() {
		private Dialog loadingDialog2;

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Same validation as the search button, but the current results are not cleared here
			// first; they are replaced when the thread's 6009 message brings a result list.
			search_key = search_edittext.getText().toString();
			if (search_key == null || "".equals(search_key)) {
				Toast.makeText(CookBookSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog2 = FDDialogUtil.create(CookBookSearchActivity.this, null, null, null, null, 1);
				currPage = 0; // 新的搜索从第一页开始
				// The page argument "0" matches the currPage just reset; the thread itself reads
				// currPage and search_key from the activity when it runs.
				new CookBookThread(handler, fdThreadListener, search_key, "0", loadingDialog2).start();
				loadingDialog2.dismiss();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_btn.getWindowToken(), 0);
			// Returning true consumes the editor action for any actionId, so every enter or IME
			// action starts this path.
			return true;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bn:
			// The old results are emptied and the existing adapter refreshed so the grid goes
			// blank before the new search returns.
			if (dataList != null && dataList.size() > 0) {
				dataList.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			search_key = search_edittext.getText().toString();
			if (search_key == null || "".equals(search_key)) {
				Toast.makeText(CookBookSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				loadingDialog = FDDialogUtil.create(CookBookSearchActivity.this, null, null, null, null, 1);
				currPage = 0; // 新的搜索从第一页开始
				new CookBookThread(handler, fdThreadListener, search_key, currPage + "", loadingDialog).start();

			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_btn.getWindowToken(), 0);
			break;
		case R.id.search_back_btn:
			// The cookbook_detail preferences are cleared before the screen closes.
			FDSharedPreferencesUtil.clear(CookBookSearchActivity.this, "cookbook_detail");
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(CookBookSearchActivity.this, CookBookDetailActivity.class);

		// The position maps straight into dataList because the adapter's getCount is
		// dataList.size().
		cookbook_id = (String) dataList.get(position).get("cookbook_id");
		String cookbook_list_name = (String) dataList.get(position).get("cookbook_name");

		intent.putExtra("cookbook_id", cookbook_id);
		intent.putExtra("cookbook_list_title", cookbook_list_name);

		startActivity(intent);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 12 with 8 visible cells gives 19, the last index of a
		// 20-item list.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	boolean flagForScroll = true;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部停止时自动请求下一页的数据
		if (SCROLL_STATE_IDLE == scrollState && visibleLastIndex == dataList.size() - 1 && currPage < pagesize - 1
				&& flagForScroll) {

			// The flag is closed here and reopened in CookBookNextPageThread's handleMessage, so
			// repeated idle states at the bottom start one request at a time. With pagesize 3,
			// pages 1 and 2 are fetched and the check currPage < 2 then stops paging.
			flagForScroll = false;
			FDToastUtil.show(this, R.string.loading_next);
			// 开启线程请求下一页的数据
			currPage++;
			// The thread reads currPage when it runs, so this increment selects the page; on an
			// empty reply handleMessage steps it back.
			new CookBookNextPageThread(handler, fdThreadListener, search_key, currPage + "").start();

		}

	}

	/**
	 * Fetches one more page for the current search_key and currPage in the background, then
	 * appends it to dataList on the handler side; data_page and datalist_page hold the parsed
	 * reply between run and handleMessage.
	 */
	class CookBookNextPageThread extends FDThread implements FDHandlerListener, FDNetworkExceptionListener {
		Handler handler;
		private HashMap<String, Object> data_page;
		private ArrayList<HashMap<String, Object>> datalist_page;

		public CookBookNextPageThread(Handler handler, FDThreadListener fdThreadListener, String searchKey,
				String page_current) {
			super(handler, fdThreadListener);
			this.handler = handler;
			// Registers this thread with the activity as its FDHandlerListener before run posts
			// 6009, which this class's handleMessage handles.
			CookBookSearchActivity.this.setFDHandlerListener(this);
		}

		@Override
		public void run() {

			fdjsonutil = new FDJsonUtil();
			String keys[] = { "search", "page", "count_per_page" };
			// Asks for 20 results per page; the search text and page number come from the
			// activity's fields at run time, not from the constructor arguments.
			String values[] = { search_key, currPage + "", "20" };

			data_page = (HashMap<String, Object>) fdjsonutil.parseJson(CookBookSearchActivity.this, keys, values,
					"http://203.0.113.10/tupperware/admin.php/interface/cookbook_search", Constants.CONNECTION_OUT_TIME, null);

			// Parsing runs off the UI thread; the 6009 message hands the result to handleMessage,
			// which is where the list and adapter are touched.
			handler.sendEmptyMessage(6009);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 6009:
				if (data_page != null) {
					Object content = data_page.get("content");

					// A content value of Boolean.FALSE means the server found no results. The list
					// is left unchanged, the page counter steps back and paging opens again.
					if (content == Boolean.FALSE) {
						Toast.makeText(CookBookSearchActivity.this, TIP_NO_DATA, Toast.LENGTH_SHORT).show();
						currPage--;
						flagForScroll = true;
						break;
					}

					pagesize = (Integer) data.get("pages_quantity");
					datalist_page = (ArrayList<HashMap<String, Object>>) data_page.get("content");

				}
				// A non-empty page is appended to the existing list so the grid grows in place; an
				// empty or absent page steps currPage back so the same page is asked for on the
				// next scroll.
				if (datalist_page != null && datalist_page.size() > 0) {

					dataList.addAll(datalist_page);

					adapter.notifyDataSetChanged();

				} else {
					FDToastUtil.show(CookBookSearchActivity.this, TIP_NO_DATA);
					currPage--;
				}
				// Paging reopens whether or not the page added anything.
				flagForScroll = true;
				break;

			default:
				break;
			}
		}

		@Override
		public void connectionTimeOut() {
			// Each failure callback clears tipCountFlag and posts its own code to the handler;
			// handleMessage here acts only on 6009.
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
	 * Runs a first-page search into the activity's data field and, on 6009, replaces dataList with
	 * the reply's content list and attaches a fresh adapter.
	 */
	class CookBookThread extends FDThread implements FDHandlerListener, FDNetworkExceptionListener {

		Handler handler;
		Dialog loadingDialog_thread;

		public CookBookThread(Handler handler, FDThreadListener fdThreadListener, String searchKey,
				String page_current, Dialog dialog) {
			super(handler, fdThreadListener);
			this.handler = handler;
			loadingDialog_thread = dialog;
			CookBookSearchActivity.this.setFDHandlerListener(this);
		}

		@Override
		public void run() {

			fdjsonutil = new FDJsonUtil();
			String keys[] = { "search", "page", "count_per_page" };
			String values[] = { search_key, currPage + "", "20" };
			/**
			 * 解析失败返回的是null
			 */
			data = (HashMap<String, Object>) fdjsonutil.parseJson(CookBookSearchActivity.this, keys, values,
					"http://203.0.113.10/tupperware/admin.php/interface/cookbook_search", Constants.CONNECTION_OUT_TIME, null);

			handler.sendEmptyMessage(6009);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 6009:
				// The loading dialog passed in is dismissed before any outcome is handled,
				// including the no-result return.
				loadingDialog_thread.dismiss();
				if (data != null) {
					Object content = data.get("content");

					// A Boolean.FALSE content means no match: only a toast is shown, and the
					// current grid and pagesize stay as they were.
					if (content == Boolean.FALSE) {
						Toast.makeText(CookBookSearchActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();

						return;
					} else {
						dataList = (ArrayList<HashMap<String, Object>>) data.get("content");
						pagesize = (Integer) data.get("pages_quantity");

					}

				}
				// An empty list here closes the whole activity after the toast instead of showing
				// an empty grid.
				if (dataList != null && dataList.size() > 0) {
					// A new adapter per search also clears the image loader's file cache through
					// its constructor.
					adapter = new CookGridAdapter();
					gridCookbook.setAdapter(adapter);
				} else {
					FDToastUtil.show(CookBookSearchActivity.this, "未查询到数据");
					finish();
				}

				break;

			default:
				break;
			}
		}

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
	 * Draws each result as an image with a translucent caption, reading directly from dataList so
	 * appended pages appear after notifyDataSetChanged.
	 */
	class CookGridAdapter extends BaseAdapter {

		FDImageLoader fdImageloder = FDImageLoader.getInstance(CookBookSearchActivity.this);

		int textSize = FDUnitUtil.dp2px(CookBookSearchActivity.this, 12.0F);

		public CookGridAdapter() {

			this.fdImageloder.setImageUpperLimitPix(400); // 设置加载到内存图片的最大像素，单位为像素
			this.fdImageloder.setImageSubDirInSDCard("Tupperware/Cook"); // 设置存放到SDCard中的文件模块的路径，成员以“/”为间隔
			this.fdImageloder.setBitmapShow(true); // 设置是否显示图片
			// The file cache is wiped each time an adapter is built, which happens once per search
			// that returns a non-empty list.
			this.fdImageloder.clearFileCache();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the result map; callers use dataList for the
			// data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views are reused as they are, so every attribute below is set again on
				// each call.
				convertView = getLayoutInflater().inflate(R.layout.item_gridview_cookbook, null);
			}

			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_cookbook);
			RelativeLayout.LayoutParams paramsIV = new RelativeLayout.LayoutParams(imageViewWidth, imageViewHeight);
			imageView.setLayoutParams(paramsIV);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_cookbook);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.BLACK);
			// Alpha 100 of 255 leaves the black caption background about 39% opaque.
			textView.getBackground().setAlpha(100);

			// textSize was already converted from 12 dp to pixels, so it is applied in pixel units
			// to avoid scaling it twice.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Missing picture or name values become empty strings so toString is never called on
			// null; the picture path then goes through encodeChineseUrl before loading.
			String path_cover = dataList.get(position).get("cookbook_small_pic") == null ? "" : dataList
					.get(position).get("cookbook_small_pic").toString();
			textView.setText(dataList.get(position).get("cookbook_name") == null ? "" : dataList.get(position)
					.get("cookbook_name").toString());

			fdImageloder.displayImage(FDStringOperateUtil.encodeChineseUrl(path_cover), imageView);
			return convertView;
		}

	}
}

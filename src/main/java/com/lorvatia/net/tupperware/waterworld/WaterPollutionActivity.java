/*
 * Shows water-pollution items in a two-column grid, loading them page by page from a remote
 * interface. WaterPollutionThread posts 10010 to show the loading dialog. It then fetches page
 * currPage, stores pageData and total_page, pauses 3 seconds and posts 10009. handleMessage,
 * registered through setFDHandlerListener, builds the grid for the first page or appends later
 * pages, then advances currPage and reopens flag. The grid's scroll listener starts the next
 * thread once scrolling stops on the last item and pages remain. Rows of type "1" show a play
 * button that opens video_url, and rows of type "2" open a detail screen.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDOtherUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 水污染界面
 */
public class WaterPollutionActivity extends FDActivity implements FDHandlerListener{
	ArrayList<HashMap<String, Object>> data;
	/**
	 * The page the next request asks for; it rises by one after each response.
	 */
	int currPage = 0;//页码
	String count_per_page = "20";//每页个数
	/**
	 * Kept as text and parsed when deciding whether more pages remain; "1" lets the first request
	 * run.
	 */
	String total_page = "1";//总页数
	ArrayList<HashMap<String, Object>> pageData;
	MAdapter adapter;
	FrameLayout.LayoutParams ivLayoutParam;//图片布局参数
	/**
	 * lastItemPosition and totalItemCount are written by onScroll and read by
	 * onScrollStateChanged.
	 */
	int lastItemPosition;
	int totalItemCount;
	
	String[] keys = new String[]{"page","count_per_page"};
	/**
	 * 刷新标示
	 */
	boolean flag = true;
	
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_pollution);
		TitleUtil.setTitle(WaterPollutionActivity.this, "水污染", "");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int windowWidth = displayMetrics.widthPixels;
		// Subtracts 12 px, including the 10 px column spacing set below, and halves it: a 720 px
		// screen gives (720-12)/2 = 354 wide and 354*280/315 = 314 high.
		int ivWidth = (windowWidth - 2 - 10) / 2;
		int ivHeight = ivWidth*280/315;
		ivLayoutParam = new FrameLayout.LayoutParams(ivWidth, ivHeight);
		this.setFDHandlerListener(this);
		data = new ArrayList<HashMap<String, Object>>();
		// currPage is 0 here, so the response goes through initGridView.
		new WaterPollutionThread(handler, fdThreadListener).start();
	}
	
	/**
	 * 初始化GridView
	 */
	private void initGridView(){
		// An empty page decrements currPage, cancelling handleMessage's increment so the same page
		// is asked for next; on page 0 the grid stays unbuilt.
		if(pageData == null || pageData.size() < 1){
			FDToastUtil.show(this, TIP_NO_DATA);
			currPage--;
		}else{
			data.addAll(pageData);
			GridView gridView = (GridView) findViewById(R.id.grid_view);
			gridView.setHorizontalSpacing(10);
			gridView.setVerticalSpacing(10);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// A missing type counts as "", so only rows of type "2" open the detail
					// screen.
					String type = data.get(position).get("type") == null ?"":data.get(position).get("type").toString();
					if("2".equals(type)){
						Intent intent = new Intent(WaterPollutionActivity.this, WaterPollutionDetailActivity.class);
						intent.putExtra("water_pollute_id", data.get(position).get("water_pollute_id").toString());
						startActivity(intent);
					}
				}
			});
			gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState == SCROLL_STATE_IDLE && flag){
						// Loads only when the last item is visible and pages remain, e.g.
						// total_page "3" stops once currPage reaches 3.
						if(lastItemPosition == totalItemCount - 1 && currPage < Integer.parseInt(total_page)){
							flag = false;
							new WaterPollutionThread(handler, fdThreadListener).start();
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					lastItemPosition = firstVisibleItem + visibleItemCount - 1;
					WaterPollutionActivity.this.totalItemCount = totalItemCount;
				}
			});
			adapter = new MAdapter();
			gridView.setAdapter(adapter);
		}
	}
	
	private void updateGridView(){
		if(pageData == null || pageData.size() < 1){
			FDToastUtil.show(this, TIP_NO_DATA);
			currPage--;
		}else{
			data.addAll(pageData);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示加载中
	 */
	private void showLoading(){
		if(loadingDialog == null){
			loadingDialog = FDDialogUtil.create(WaterPollutionActivity.this, null, null, null, null, 0);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}
	}
	
	private void dismessLoading(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view){
		finish();
	}
	
	/**
	 * 播放Video
	 * @param view
	 */
	public void play(View view){
		// The tag is the row position set in getView, and only type "1" rows get a visible, tagged
		// play button.
		String url = data.get((Integer) view.getTag()).get("video_url").toString();
		if(url.startsWith("http")){
			FDOtherUtil.openURLByBrowser(url, this);
		}else{
			FDToastUtil.show(this, "视频连接格式错误");
		} 
		
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10009:
			if(currPage == 0){
				initGridView();
			}else{
				updateGridView();
			}
			// Runs even for an empty page, after init/update has already decremented, so the net
			// change is zero.
			currPage++;
			flag = true;
			dismessLoading();
			break;
        case 10010:
        	showLoading();
			break;
		default:
			break;
		}
	}
	
	class MAdapter extends BaseAdapter{
		FDImageLoader fdImageLoader = FDImageLoader.getInstance(WaterPollutionActivity.this);
		
		public MAdapter() {
			super();
			fdImageLoader.setImageSubDirInSDCard("Tupperware/water");
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_gridview_water_pollution, null);
				// Size is set only on inflation; recycled views keep these parameters.
				convertView.findViewById(R.id.iv_pic).setLayoutParams(ivLayoutParam);
			}
			HashMap<String, Object> map = data.get(position);
			map.get("video_url");
			fdImageLoader.displayImage(map.get("water_pollute_small_pic") == null ? "" : map.get("water_pollute_small_pic").toString(), convertView.findViewById(R.id.iv_pic));
			// type must be present here, as toString is called on it directly.
			if("1".equals(map.get("type").toString())){
				convertView.findViewById(R.id.iv_play).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.iv_play).setTag(position);
			}else{
				convertView.findViewById(R.id.iv_play).setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	

	class WaterPollutionThread extends FDThread{

		public WaterPollutionThread(Handler handler,
				FDThreadListener fdThreadListener) {
			super(handler, fdThreadListener);
		}

		@Override
		public void run() {
			
			try {
				// Shows the loading dialog through handleMessage before the request.
				handler.sendEmptyMessage(10010);
				
				if(fdJsonUtil == null){
					fdJsonUtil = new FDJsonUtil();
				}
				
				// currPage is read at run time, after any decrement from an empty page.
				String values[] = new String[]{currPage + "",count_per_page};
				
				@SuppressWarnings("unchecked")
				HashMap<String, Object> result = (HashMap<String, Object>) fdJsonUtil.parseJson(WaterPollutionActivity.this, keys, values, "http://203.0.113.10/app/admin.php/interface/water_pollute_list", Constants.CONNECTION_OUT_TIME, fdNetworkExceptionListener);
				
				System.out.println("WaterPollutionThread result:::" + result);
				
				// A null or empty response leaves pageData null, which the handlers report as no
				// data.
				if(result != null && !result.isEmpty()){
					pageData = (ArrayList<HashMap<String, Object>>) result.get("result");
					total_page = result.get("total_page") == null? "" : result.get("total_page").toString();
				}else{
					pageData = null;
				}
				
				// If interrupted, 10009 is never sent, so flag stays false and no further page
				// loads start.
				Thread.sleep(3000);
				
				handler.sendEmptyMessage(10009);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			super.run();
		}
	}
}

/*
 * Shows one magazine page by page in a ViewPager, with a thumbnail gallery for jumping to a page.
 * In "online" mode MagazineDetailRunnable downloads the data into the static map on a background
 * thread, and the handler then builds the pages on the UI thread; in "offline" mode ready page
 * lists arrive in the intent. initViewPage picks the portrait or landscape list, inflates one page
 * view per entry and installs both adapters. Page and orientation are kept in the
 * "magazine_detail" preferences, so a rebuild after rotation lands on the matching page; leaving
 * clears them.
 */
package com.lorvatia.net.tupperware.magazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.MViewPager;
import com.lorvatia.net.tupperware.model.Constants;
import com.briveto.net.fastdevelop.custom.FDAlignLeftGallery;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDImageLoaderListener;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDOtherUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;
import com.briveto.net.fastdevelop.utils.FDValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineDetailActivity extends Activity implements
		DDScaleView.DDScaleViewListener, FDAlignLeftGallery.IOnItemClickListener,
		AdapterView.OnItemSelectedListener {

	//当前页数
	int selected = 0;
	//静态成员变量
	public static MViewPager viewPager;
	public static boolean doubleClickFlag = false;
	//常量
	final static int HANDLER_TOGGLE_GALLERY = 123;
	/**
	 * The preference file and keys record which one-time tip images were already shown; the value
	 * "1" means shown.
	 */
	private static final String spName_For_Magazine_Tip = "spName_For_Magazine_Tip";
	private static final String isFirstForTip1 = "isFirstForTip1";

	private static final String isFirstForTip2 = "isFirstForTip2";

	/**
	 * Written by the background fetch and read by initViewPage after message 10009; initViewPage
	 * reads the keys "portrait", "landscape", "cover", "cover_thumb", "bottom" and "bottom_thumb".
	 */
	static HashMap<String, Object> map;
	ArrayList<HashMap<String, Object>> verticalOffList;
	ArrayList<HashMap<String, Object>> horizontalOffList;

	/**
	 * One inflated page per entry of list, at the same index; MPagerAdapter hands these views to
	 * the pager instead of inflating new ones.
	 */
	ArrayList<View> views;
	/**
	 * Entries currently shown; each map may hold "big_pic", "small_pic" and "video_url".
	 */
	ArrayList<HashMap<String, Object>> list;
	FDJsonUtil fdJsonUtil;
	FDAlignLeftGallery gallery;
	FDImageLoader fdImageLoaderForBigPic;
	FDImageLoader fdImageLoaderForSmallPic;
	LayoutInflater inflater;

	LinearLayout ll;

	Dialog loadingDialog;
	Dialog videoDialog;
	String magazineID;

	/**
	 * The handler is created with the activity on the main thread, so messages posted from
	 * MagazineDetailRunnable run on the UI thread. Each error code shows a toast and closes the
	 * screen.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_TOGGLE_GALLERY:
				gallery.setVisibility(gallery.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

				// The second tip appears only the first time the gallery is ever toggled; on later
				// toggles the tip image is hidden instead.
				if (!"1".equals(FDSharedPreferencesUtil.get(
						MagazineDetailActivity.this, spName_For_Magazine_Tip,
						isFirstForTip2))) {
					FDSharedPreferencesUtil.save(MagazineDetailActivity.this,
							spName_For_Magazine_Tip, isFirstForTip2, "1");
					ImageView imageView = (ImageView) findViewById(R.id.tip_iv);
					imageView.setVisibility(View.VISIBLE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						imageView
								.setBackgroundResource(R.drawable.tip2_for_magazine_horizontal);
					} else {
						imageView
								.setBackgroundResource(R.drawable.tip2_for_magazine_vertical);
					}
				} else {
					findViewById(R.id.tip_iv).setVisibility(View.GONE);
				}

				break;
			case HANDLER_LOADING_OFFLINE_STOP:

				break;
			case 10001:
				FDToastUtil.show(MagazineDetailActivity.this,
						getString(R.string.connection_timeout));
				finish();
				break;
			case 10002:
				FDToastUtil.show(MagazineDetailActivity.this,
						getString(R.string.network_exception));
				finish();
				break;
			case 10008:
				FDToastUtil.show(MagazineDetailActivity.this,
						getString(R.string.no_date));
				finish();
				break;
			case 10009:
				// Fetch finished: the loading dialog is closed and the pages are built for the
				// orientation current at this moment.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (views == null) { // 页面已关闭（onDestroy之后）
					break;
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					initViewPage(2);
				} else {
					initViewPage(1);
				}
				break;
			case 10004:
				FDToastUtil.show(MagazineDetailActivity.this,
						getString(R.string.network_disable));

				finish();
				break;
			case 10007:
				FDToastUtil.show(MagazineDetailActivity.this,
						getString(R.string.servicer_error));
				finish();
				break;
			}
			return false;
		}
	});
	String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magazine_detail);
		inflater = getLayoutInflater();
		ll = (LinearLayout) findViewById(R.id.ll);
		gallery = (FDAlignLeftGallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		views = new ArrayList<View>();
		flag = getIntent().getStringExtra("flag");

		// Online mode shows a loading dialog and builds nothing until the fetch posts 10009;
		// offline mode builds the pages at once from the two lists in the intent.
		if ("online".equals(flag)) {
			loadingDialog = FDDialogUtil.create(this, null, null, null, null,
					1);
			magazineID = getIntent().getExtras().getString("magazineID");
			new Thread(new MagazineDetailRunnable()).start();
		} else if ("offline".equals(flag)) {
			verticalOffList = (ArrayList<HashMap<String, Object>>) getIntent()
					.getExtras().get("verticalOffList");
			horizontalOffList = (ArrayList<HashMap<String, Object>>) getIntent()
					.getExtras().get("horizontalOffList");
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				initViewPage(2);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				initViewPage(1);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		views.clear();
		views = null;
		inflater = null;
		viewPager = null;
		// Both image loaders are null-checked because they exist only after the pager and gallery
		// adapters have been created.
		if (fdImageLoaderForBigPic != null) {
			fdImageLoaderForBigPic.clearMemoryCache();
			fdImageLoaderForBigPic = null;
		}
		if (fdImageLoaderForSmallPic != null) {
			fdImageLoaderForSmallPic.clearMemoryCache();
			fdImageLoaderForSmallPic = null;
		}

		super.onDestroy();
	}

	public void back(View v) {
		// Clearing "magazine_detail" drops the saved page and orientation, so the next opening
		// starts at the first page instead of restoring this one.
		FDSharedPreferencesUtil.clear(MagazineDetailActivity.this,
				"magazine_detail");
		finish();
	}

	public void playVideo(View v) {
		videoDialog = new AlertDialog.Builder(this).create();
		videoDialog.setCanceledOnTouchOutside(false);
		// setContentView comes after show() because AlertDialog installs its own layout when it is
		// first shown, which would replace content set earlier.
		videoDialog.show();
		videoDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_video, null));
	}

	public void surePlayVideo(View v) {
		if (list != null) {
			// The index is checked against the list size before reading the entry; a missing
			// "video_url" does nothing.
			if (selected < list.size()) {
				Object object = list.get(selected).get("video_url");
				if (object != null) {
					String url = object.toString();
					// Only URLs beginning with "http" (which includes "https") are opened in the
					// browser; anything else gets an error toast. The dialog is closed in every
					// case.
					if (url.startsWith("http")) {
						FDOtherUtil.openURLByBrowser(url, this);
					}else{
						FDToastUtil.show(MagazineDetailActivity.this, "视频连接格式错误！");
					}
				}
			}
		}
		if (videoDialog != null && videoDialog.isShowing()) {
			videoDialog.dismiss();
		}
	}

	public void cancelPlayVideo(View v) {
		if (videoDialog != null && videoDialog.isShowing()) {
			videoDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears the same saved position as the back button; super still
		// handles finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FDSharedPreferencesUtil.clear(MagazineDetailActivity.this,
					"magazine_detail");
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViewPage(int orientation) {

		// In online mode, a null or empty map produces the "no data" toast through message 10008
		// and closes the screen.
		if ("online".equals(flag)) {
			if (map == null) {
				handler.sendEmptyMessage(10008);
				finish();
				return;
			} else {
				if (map.size() < 1) {
					handler.sendEmptyMessage(10008);
					finish();
					return;
				}
			}
		}

		// Callers pass 1 for portrait and 2 for landscape.
		if (orientation == 1) {
			if ("online".equals(flag))
				list = new ArrayList<HashMap<String, Object>>( // 复制：封面封底只加到显示的list
						(ArrayList<HashMap<String, Object>>) map.get("portrait"));
			else if ("offline".equals(flag))
				list = verticalOffList;
		} else {
			if ("online".equals(flag))
				list = new ArrayList<HashMap<String, Object>>( // 复制：封面封底只加到显示的list
						(ArrayList<HashMap<String, Object>>) map.get("landscape"));
			else if ("offline".equals(flag))
				list = horizontalOffList;
		}

		/*
		 * 左右末尾添加图片
		 */
		if ("online".equals(flag)) {
			// Online lists get a cover page inserted at index 0 and a back page appended, each
			// with an empty "video_url" so no video icon shows. For example, 10 portrait pages
			// become 12 entries, cover at 0 and back at 11. Offline lists are used as they are.
			Object cover = map.get("cover");
			Object coverThumb = map.get("cover_thumb");
			HashMap<String, Object> coverMap = new HashMap<String, Object>();
			if (cover != null) {
				coverMap.put("big_pic", cover.toString());
			}
			if (coverThumb != null) {
				coverMap.put("small_pic", coverThumb.toString());
			}
			coverMap.put("video_url", "");
			list.add(0, coverMap);

			Object bottom = map.get("bottom");
			Object bottomThumb = map.get("bottom_thumb");
			HashMap<String, Object> bottomMap = new HashMap<String, Object>();
			if (bottom != null) {
				bottomMap.put("big_pic", bottom.toString());
			}
			if (bottomThumb != null) {
				bottomMap.put("small_pic", bottomThumb.toString());
			}
			bottomMap.put("video_url", "");

			System.out.println("map2:::" + bottomMap);
			list.add(bottomMap);
		}

		// A rebuild after rotation starts from an empty layout and an empty views list, so pages
		// from the previous orientation are not kept.
		ll.removeAllViews();
		if (views != null) {
			views.clear();
		}

		if (list != null) {
			// The first tip is shown once ever, the first time pages are built, with the image
			// matching the current orientation.
			if (!"1".equals(FDSharedPreferencesUtil.get(
					MagazineDetailActivity.this, spName_For_Magazine_Tip,
					isFirstForTip1))) {
				FDSharedPreferencesUtil.save(MagazineDetailActivity.this,
						spName_For_Magazine_Tip, isFirstForTip1, "1");
				ImageView imageView = (ImageView) findViewById(R.id.tip_iv);
				imageView.setVisibility(View.VISIBLE);
				if (1 == orientation) {
					imageView
							.setBackgroundResource(R.drawable.tip1_for_magazine_vertical);
				} else if (2 == orientation) {
					imageView
							.setBackgroundResource(R.drawable.tip1_for_magazine_horizontal);
				}
			}

			System.out.println("list:::" + list);

			int size = list.size();

			// Each page gets this activity as its DDScaleView listener, so a tap on any page calls
			// click().
			for (int i = 0; i < size; i++) {
				View view = inflater.inflate(R.layout.item_magazion_detail,
						null);
				DDScaleView ddscaleView = (DDScaleView) view
						.findViewById(R.id.ddsv);

				ddscaleView.setDDScaleViewListener(MagazineDetailActivity.this);
				views.add(view);
			}

			// A new pager is created on each build; constructing MPagerAdapter reconfigures the
			// big-picture loader and clears its memory cache.
			viewPager = new MViewPager(this);
			ll.addView(viewPager);
			viewPager.setAdapter(new MPagerAdapter());

			int selectPosition = 0;
			String positionStr = FDSharedPreferencesUtil.get(this,
					"magazine_detail", "position");
			String orientationStr = FDSharedPreferencesUtil.get(this,
					"magazine_detail", "orientation");
			System.out.println("positionStr:::" + positionStr);
			System.out.println("orientationStr:::" + orientationStr);
			int lastOrientation = orientation;
			// With no stored orientation, lastOrientation equals the current one and the stored
			// position is used unchanged.
			if (!(FDValidateUtil.isEmptyString(orientationStr))) {
				lastOrientation = Integer.parseInt(orientationStr);
			}

			if (FDValidateUtil.isEmptyString(positionStr)) {
				positionStr = "0";
			}

			int posititon = Integer.parseInt(positionStr);

			// 横竖屏切换时换算页码：竖屏一页对应横屏半页
			if (orientation == 1 && lastOrientation == 2) {
				// Examples: landscape page 3 becomes portrait page 6; portrait page 5 becomes
				// landscape page 5 / 2 = 2 by integer division.
				selectPosition = posititon * 2;
			} else if (orientation == 2 && lastOrientation == 1) {
				selectPosition = posititon / 2;
			} else {
				selectPosition = posititon;
			}

			if (selectPosition > size) {
				selectPosition = size;
			}

			// The converted position and the current orientation are stored right away, so another
			// rotation before any page change converts from the correct base.
			FDSharedPreferencesUtil.save(MagazineDetailActivity.this,
					"magazine_detail", "position", "" + selectPosition);
			FDSharedPreferencesUtil.save(MagazineDetailActivity.this,
					"magazine_detail", "orientation", "" + orientation);

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Each page change saves the position together with the current orientation (2
					// landscape, 1 portrait), which initViewPage reads after the next rotation.
					selected = position;
					FDSharedPreferencesUtil.save(MagazineDetailActivity.this,
							"magazine_detail", "position", "" + position);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						FDSharedPreferencesUtil.save(
								MagazineDetailActivity.this, "magazine_detail",
								"orientation", "2");
					} else {
						FDSharedPreferencesUtil.save(
								MagazineDetailActivity.this, "magazine_detail",
								"orientation", "1");
					}

					findViewById(R.id.tip_iv).setVisibility(View.GONE);

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// The restored page is applied after the listener is attached, so the listener is
			// notified of the change.
			viewPager.setCurrentItem(selectPosition);
		}

		gallery.setAdapter(new GalleryAdapter());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turned while the pages load: they are built in the new orientation when they arrive.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return;
		}

		// Pages are rebuilt for the new orientation, restoring the page converted from the saved
		// position.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initViewPage(2);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initViewPage(1);
		}
	}

	@Override
	public void click() {
		// A tap on a page reaches this method; the gallery toggle and tip handling go through the
		// handler.
		handler.sendEmptyMessage(HANDLER_TOGGLE_GALLERY);

	}

	boolean isFirstSelection = true;

	/**
	 * The adapter registers itself as the big-picture loader's listener, so decoded images come
	 * back through bitmap(Bitmap, View).
	 */
	class MPagerAdapter extends PagerAdapter implements FDImageLoaderListener {

		public MPagerAdapter() {
			fdImageLoaderForBigPic = FDImageLoader.getInstance(MagazineDetailActivity.this);
			fdImageLoaderForBigPic.setFDImageLoaderListener(this);
			fdImageLoaderForBigPic.setImageSubDirInSDCard("Tupperware");
			fdImageLoaderForBigPic.setImageUpperLimitPix(960);
			fdImageLoaderForBigPic.setBitmapShow(true);
			fdImageLoaderForBigPic.clearMemoryCache();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager viewpager = (ViewPager) container;
			// Views stay in the views list after removal; releasing the DDScaleView here lets
			// instantiateItem load the picture again when the page returns.
			View view = views.get(position);
			DDScaleView ddscaleView = (DDScaleView) view.findViewById(R.id.ddsv);
			ddscaleView.release();
			viewpager.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager viewpager = (ViewPager) container;
			View view = views.get(position);
			
			// The progress bar stays visible until the bitmap callback hides it.
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
			pb.setVisibility(View.VISIBLE);
			View videoIV = view.findViewById(R.id.video_iv);
			HashMap<String, Object> map = list.get(position);

			Object object = map.get("video_url");
			// The video icon appears only when "video_url" is present and non-empty, so the added
			// cover and back pages never show it.
			if (object == null || (object != null && "".equals(object.toString()))) {
				videoIV.setVisibility(View.GONE);
			} else {
				videoIV.setVisibility(View.VISIBLE);
			}

			Object bigPic = map.get("big_pic");
			String url_of_big = "";

			if (bigPic != null) {
				url_of_big = bigPic.toString();
			}
			// The whole page view, not an ImageView, is passed as the target; the loader's
			// callback receives it, and bitmap() finds the DDScaleView and progress bar inside it.
			// A missing "big_pic" is passed as an empty URL.
			fdImageLoaderForBigPic.displayImage(url_of_big, view);
			viewpager.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// This count matches list.size(), because initViewPage inflates exactly one view per
			// entry.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view.equals(obj);
		}

		@Override
		public void bitmap(Bitmap url_bitmap, View url_imageview) {
			DDScaleView ddscaleView = (DDScaleView) url_imageview
					.findViewById(R.id.ddsv);
			// reset() runs after the new bitmap is set, so each page starts from its initial
			// scale.
			ddscaleView.setBitmap(url_bitmap);
			ddscaleView.reset();
			ProgressBar pb = (ProgressBar) url_imageview.findViewById(R.id.pb);
			pb.setVisibility(View.GONE);
		}

		@Override
		public void bitmap(Bitmap url_bitmap, String url_OR_filepath) {

		}
	}

	class GalleryAdapter extends BaseAdapter {
		public GalleryAdapter() {
			// Thumbnails use a 200-pixel upper limit and a default placeholder image while they
			// load.
			fdImageLoaderForSmallPic = FDImageLoader.getInstance(MagazineDetailActivity.this);
			fdImageLoaderForSmallPic.setImageSubDirInSDCard("Tupperware");
			fdImageLoaderForSmallPic.setImageUpperLimitPix(200);
			fdImageLoaderForSmallPic
					.setDefaultImage(R.drawable.default_pic_for_magazinedetail_gallery);
			fdImageLoaderForSmallPic.setBitmapShow(true);
			fdImageLoaderForSmallPic.clearMemoryCache();
		}

		@Override
		public int getCount() {
			return list.size();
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_magazion_thumb, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb);

			// A missing "small_pic" is passed to the loader as an empty URL.
			Object object = list.get(position).get("small_pic");
			String url_of_small = "";

			if (object != null) {
				url_of_small = object.toString();
			}
			fdImageLoaderForSmallPic.displayImage(url_of_small, iv);
			return convertView;
		}
	}

	class MagazineDetailRunnable implements Runnable, FDNetworkExceptionListener {

		@Override
		public void run() {
			// Runs off the UI thread. 10009 is posted once parseJson returns; the listener
			// callbacks below post their own codes, and each of those closes the screen.
			String[] names = new String[] { "magazine_id" };
			String[] values = new String[] { magazineID };
			FDJsonUtil fdJsonUtil = new FDJsonUtil();
			map = (HashMap<String, Object>) fdJsonUtil.parseJson(
					getApplicationContext(), names, values,
					"http://203.0.113.10/tupperware/admin.php/interface/magazine_info",
					Constants.CONNECTION_OUT_TIME, this);

			System.out.println("MagazineDetailRunnable result:::" + map);
			handler.sendEmptyMessage(10009);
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
			handler.sendEmptyMessage(10007);
		}

		@Override
		public void networkDisable() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10004);
		}

	}

	boolean tipCountFlag = true;

	/**
	 * Gallery and pager use the same index, because both read entries from list in the same order.
	 */
	@Override
	public void onItemClick(int position) {
		viewPager.setCurrentItem(position);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The first selection event is ignored so a tip shown on entry stays visible; every later
		// selection hides it.
		if (isFirstSelection) {
			isFirstSelection = false;
		} else {
			findViewById(R.id.tip_iv).setVisibility(View.GONE);
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	class OfflineRunnable implements Runnable {

		@Override
		public void run() {
			handler.sendEmptyMessage(HANDLER_LOADING_OFFLINE_STOP);
			
		}
		
	}
	static final int HANDLER_LOADING_OFFLINE_STOP = 456;

}

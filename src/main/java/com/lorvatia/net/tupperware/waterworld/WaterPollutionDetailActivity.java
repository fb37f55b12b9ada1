/*
 * Shows a water pollution record as full-screen, zoomable image pages, with a strip of thumbnails
 * for jumping between pages. onCreate reads the record id from the intent and starts a background
 * thread that fetches the record as a map. The handler then either closes the screen with a toast
 * on failure or builds the pages for the current orientation. The map holds one page list for
 * portrait and one for landscape, and initViewPage rebuilds the pager, its page views and the
 * thumbnail adapter from the list for the current orientation, also after a turn. The current page
 * and orientation are kept in the "magazine_detail" preferences so a rebuild after a turn can
 * convert the page index, and leaving by back clears them.
 */
package com.lorvatia.net.tupperware.waterworld;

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
import com.lorvatia.net.tupperware.magazine.DDScaleView;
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

/**
 * 槽污图数据
 */
public class WaterPollutionDetailActivity extends Activity implements
		DDScaleView.DDScaleViewListener, FDAlignLeftGallery.IOnItemClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Both loaders are set up by the adapter constructors, and onDestroy clears their memory
	 * caches.
	 */
	FDImageLoader fdImageLoaderForBigPic, fdImageLoaderForSmallPic;
	/**
	 * Replaced by a new pager on each initViewPage and set to null in onDestroy; being static, it
	 * is shared by every instance of this activity.
	 */
	public static MViewPager viewPager;
	/**
	 * Holds one inflated page per entry of list, in the same order, and MPagerAdapter hands these
	 * views out by position. Set to null in onDestroy, which the load-complete message checks.
	 */
	ArrayList<View> views;
	LayoutInflater inflater;
	LinearLayout ll;
	/**
	 * list is the page list for the current orientation, taken from map by initViewPage; its
	 * entries are read for the keys big_pic, small_pic and video_url.
	 */
	ArrayList<HashMap<String, Object>> list, horizontalOffList,
			verticalOffList;
	FDAlignLeftGallery gallery;
	/**
	 * Index of the page last reported by onPageSelected; surePlayVideo reads the video of this
	 * page.
	 */
	int selected = 0;
	/**
	 * Result of the fetch, written on the loader thread and read on the main thread after message
	 * 10009; holds the portrait and landscape page lists.
	 */
	static HashMap<String, Object> map;
	/**
	 * Message code for toggling the thumbnail strip, sent by click().
	 */
	static final int VISIBLE = 123;
	public static boolean doubleClickFlag = false;
	/**
	 * Preference file and keys that record, as the value "1", that each of the two tips has been
	 * shown.
	 */
	private static final String spName_For_Magazine_Tip = "spName_For_Magazine_Tip";
	private static final String isFirstForTip1 = "isFirstForTip1";
	private static final String isFirstForTip2 = "isFirstForTip2";
	FDJsonUtil fdJsonUtil;
	Dialog loadingDialog;
	/**
	 * Created on the main thread, so every message, including those from the loader thread, is
	 * handled there. Each of the five error codes shows a toast and closes the screen.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				FDToastUtil
						.show(WaterPollutionDetailActivity.this,
								getString(R.string.connection_timeout));
				finish();
				break;
			case 10002:
				FDToastUtil.show(WaterPollutionDetailActivity.this,
						getString(R.string.network_exception));
				finish();
				break;
			case 10007:
				FDToastUtil.show(WaterPollutionDetailActivity.this,
						getString(R.string.servicer_error));
				finish();
				break;
			case 10004:
				FDToastUtil.show(WaterPollutionDetailActivity.this,
						getString(R.string.network_disable));
				finish();
				break;
			case 10008:
				FDToastUtil.show(WaterPollutionDetailActivity.this,
						getString(R.string.no_date));
				finish();
				break;
			case 10009:
				// 数据获取完成
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Left before the data came: the screen is destroyed and its views are gone.
				if (views == null) {
					break;
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					initViewPage(Configuration.ORIENTATION_LANDSCAPE);
				} else {
					initViewPage(Configuration.ORIENTATION_PORTRAIT);
				}
				break;
			// Sent when a page reports a click: toggles the thumbnail strip and, while the
			// preference is unset, shows the second tip image for the current orientation.
			case VISIBLE:
				gallery.setVisibility(gallery.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
				// 显示提示
				if (!"1".equals(FDSharedPreferencesUtil.get(
						WaterPollutionDetailActivity.this, spName_For_Magazine_Tip,
						isFirstForTip2))) {
					FDSharedPreferencesUtil.save(
							WaterPollutionDetailActivity.this,
							spName_For_Magazine_Tip, isFirstForTip2, "1");
					// 获得提示图片
					ImageView tipiImageView = (ImageView) findViewById(R.id.tip_iv);
					tipiImageView.setVisibility(View.VISIBLE);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						tipiImageView
								.setBackgroundResource(R.drawable.tip2_for_magazine_horizontal);
					} else {
						tipiImageView
								.setBackgroundResource(R.drawable.tip2_for_magazine_vertical);
					}
				} else {
					// Once the tip has been shown, later clicks hide any tip image still on
					// screen.
					findViewById(R.id.tip_iv).setVisibility(View.GONE);
				}
				break;
			}
			return false;
		}
	});
	/**
	 * initViewPage checks for empty data only when flag equals "online", and flag starts empty.
	 * water_pollute_id comes from the intent and is sent with the request.
	 */
	String flag = "", water_pollute_id;
	Dialog videoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_magazine_detail);
		inflater = getLayoutInflater();
		ll = (LinearLayout) findViewById(R.id.ll);
		gallery = (FDAlignLeftGallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		views = new ArrayList<>();

		// Created here; message 10009 dismisses it if it is showing.
		loadingDialog = FDDialogUtil.create(this, null, null, null, null, 1);

		// getExtras() must be non-null, so the starting intent has to carry extras.
		water_pollute_id = getIntent().getExtras().getString("water_pollute_id");
		// The fetch runs off the main thread, and its result comes back through handler.
		new Thread(new WaterPollutionRunnable()).start();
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
		// Clearing and nulling views lets a late 10009 message see that the screen is gone.
		views.clear();
		views = null;
		inflater = null;
		viewPager = null;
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

	/**
	 * Layout click handler: clears the saved page and orientation so the next opening starts
	 * fresh, then closes.
	 */
	public void back(View v) {
		// 清除缓存
		FDSharedPreferencesUtil.clear(this, "magazine_detail");
		finish();
	}

	/**
	 * Opens a dialog with the dialog_video layout that a touch outside does not close;
	 * surePlayVideo and cancelPlayVideo dismiss it.
	 */
	public void playVideo(View v) {
		videoDialog = new AlertDialog.Builder(this).create();
		videoDialog.setCanceledOnTouchOutside(false);
		videoDialog.show();
		View view = getLayoutInflater().inflate(R.layout.dialog_video, null);
		videoDialog.setContentView(view);
	}

	/**
	 * Opens the video_url of the selected page in a browser when it starts with "http" and shows
	 * an error toast for any other value. It does nothing when the key is missing or selected is
	 * past the list, and it dismisses the dialog in every case.
	 */
	public void surePlayVideo(View v) {
		if (list != null && selected < list.size()) {
			Object video = list.get(selected).get("video_url");
			if (video != null) {
				String videoStr = video.toString();
				if (videoStr.startsWith("http")) {
					FDOtherUtil.openURLByBrowser(videoStr,
							WaterPollutionDetailActivity.this);
				} else {
					FDToastUtil.show(this, "视频连接格式错误！");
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
		switch (keyCode) {
		// The back key also clears the saved page state, as back() does, and then still runs the
		// default key handling.
		case KeyEvent.KEYCODE_BACK:
			// 清除缓存
			FDSharedPreferencesUtil.clear(this, "magazine_detail");
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the pager for the given orientation from map and restores the page; map must be
	 * non-null here, and both callers check this first.
	 */
	private void initViewPage(int orientation) {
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
		// The map holds separate page lists per orientation, so list is switched and every page
		// view is rebuilt.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			list = (ArrayList<HashMap<String, Object>>) map.get("portrait");
		} else {
			list = (ArrayList<HashMap<String, Object>>) map.get("landscape");
		}
		// The old pager and page views are dropped before new ones are built, so a rebuild never
		// stacks pagers in ll.
		ll.removeAllViews();
		if (views != null) {
			views.clear();
		}
		if (list != null) {
			// 第一次显示提示
			if (!"1".equals(FDSharedPreferencesUtil.get(
					WaterPollutionDetailActivity.this, spName_For_Magazine_Tip, isFirstForTip1))) {
				FDSharedPreferencesUtil.save(WaterPollutionDetailActivity.this,
						spName_For_Magazine_Tip, isFirstForTip1, "1");
				// 获得提示图片
				ImageView tipiImageView = (ImageView) findViewById(R.id.tip_iv);
				tipiImageView.setVisibility(View.VISIBLE);
				if (Configuration.ORIENTATION_PORTRAIT == orientation) {
					tipiImageView
							.setBackgroundResource(R.drawable.tip1_for_magazine_vertical);
				} else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
					tipiImageView
							.setBackgroundResource(R.drawable.tip1_for_magazine_horizontal);
				}
			}
			System.out.println("list:::" + list);
			int size = list.size();
			// Each page gets its own view up front; the adapter only adds and removes these and
			// never inflates.
			for (int i = 0; i < size; i++) {
				View view = inflater.inflate(R.layout.item_magazion_detail,
						null);
				DDScaleView ddScaleView = ((DDScaleView) view
						.findViewById(R.id.ddsv));
				ddScaleView.flagForFrom = true;
				ddScaleView.setDDScaleViewListener(this);
				views.add(view);
			}
			// A fresh pager and adapter are made each time, so the adapter's count matches the new
			// views list.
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
			// 根据上次的方向换算要恢复的位置
			int lastOrientation = orientation;
			if (!FDValidateUtil.isEmptyString(orientationStr)) {
				lastOrientation = Integer.parseInt(orientationStr);
			}
			if (FDValidateUtil.isEmptyString(positionStr)) {
				positionStr = "0";
			}
			int posititon = Integer.parseInt(positionStr);
			// Converts the saved index across a turn: landscape page 3 becomes portrait page 6,
			// and portrait page 5 becomes landscape page 2 by integer division. When the saved
			// orientation equals the current one, neither branch runs and selectPosition stays 0.
			if (orientation == Configuration.ORIENTATION_PORTRAIT
					&& lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				selectPosition = posititon * 2;
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE
					&& lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
				selectPosition = posititon / 2;
			}
			// An index above size is lowered to size, so 6 with 4 pages becomes 4.
			if (selectPosition > size) {
				selectPosition = size;
			}
			// 保存当前 方向 和 当前恢复的位置
			FDSharedPreferencesUtil.save(this, "magazine_detail",
					"position", selectPosition + "");
			FDSharedPreferencesUtil.save(this, "magazine_detail",
					"orientation", orientation + "");

			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageSelected(int arg0) {
							// Each page change records the index and the orientation, which
							// initViewPage reads after a turn, and hides any tip.
							selected = arg0;
							// 记住当前显示的页
							FDSharedPreferencesUtil.save(
									WaterPollutionDetailActivity.this,
									"magazine_detail", "position",
									arg0 + "");
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
								FDSharedPreferencesUtil.save(
										WaterPollutionDetailActivity.this,
										"magazine_detail",
										"orientation",
										Configuration.ORIENTATION_LANDSCAPE
												+ "");
							} else {
								FDSharedPreferencesUtil.save(
										WaterPollutionDetailActivity.this,
										"magazine_detail",
										"orientation",
										Configuration.ORIENTATION_PORTRAIT
												+ "");
							}

							findViewById(R.id.tip_iv).setVisibility(View.GONE);
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
			viewPager.setCurrentItem(selectPosition);
		}
		// The thumbnail adapter is set even when list is null, and its count is then 0.
		gallery.setAdapter(new GalleryAdapter());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turned before the data came: the pages are built when it comes.
		if (map == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			initViewPage(Configuration.ORIENTATION_LANDSCAPE);
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			initViewPage(Configuration.ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void click() {
		handler.sendEmptyMessage(VISIBLE);
	}

	@Override
	public void onItemClick(int position) {
		viewPager.setCurrentItem(position);
	}

	/**
	 * Set to false by each failure callback of the loader thread.
	 */
	boolean tipCountFlag = true;

	/**
	 * Runs the fetch on a background thread and also acts as the network error listener; each
	 * failure callback posts its own code, so the handler shows the matching message and closes.
	 */
	class WaterPollutionRunnable implements Runnable, FDNetworkExceptionListener {
		@Override
		public void run() {
			String[] keys = { "water_pollute_id" };
			String[] values = { water_pollute_id };
			FDJsonUtil fdJsonUtil = new FDJsonUtil();
			// Sends water_pollute_id as the only parameter and parses the reply into a map; a null
			// result is left in map.
			map = (HashMap<String, Object>) fdJsonUtil.parseJson(getApplicationContext(), keys, values,
					"http://203.0.113.10/tupperware/admin.php/interface/water_pollute_bigpic", Constants.CONNECTION_OUT_TIME, this);
			System.out.println("WaterPollutionRunnable result:::" + map);
			// A failure callback has already reported a null result and closed the screen.
			if (map != null) {
				handler.sendEmptyMessage(10009);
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
			handler.sendEmptyMessage(10007);
		}

		@Override
		public void networkDisable() {
			tipCountFlag = false;
			handler.sendEmptyMessage(10004);
		}
	}

	class GalleryAdapter extends BaseAdapter {

		/**
		 * Sets up the small image loader each time a new adapter is made, which is once per
		 * initViewPage, with a 200 pixel limit and a placeholder image, and empties its memory
		 * cache.
		 */
		public GalleryAdapter() {
			fdImageLoaderForSmallPic = FDImageLoader
					.getInstance(WaterPollutionDetailActivity.this);
			fdImageLoaderForSmallPic.setImageSubDirInSDCard("Tupperware");
			fdImageLoaderForSmallPic.setImageUpperLimitPix(200);
			fdImageLoaderForSmallPic
					.setDefaultImage(R.drawable.default_pic_for_magazinedetail_gallery);
			fdImageLoaderForSmallPic.setBitmapShow(true);
			fdImageLoaderForSmallPic.clearMemoryCache();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled thumbnail view when the gallery supplies one.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_magazion_thumb, null);
			}

			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb);

			// A missing small_pic is passed to the loader as an empty string.
			Object small_pic = list.get(position).get("small_pic");
			String picUrl = "";
			if (small_pic != null) {
				picUrl = small_pic.toString();
			}
			fdImageLoaderForSmallPic.displayImage(picUrl, iv);
			return convertView;
		}
	}

	/**
	 * viewPager 的适配器
	 */
	class MPagerAdapter extends PagerAdapter implements FDImageLoaderListener {

		/**
		 * Configures the large image loader with a 960 pixel limit and this adapter as its
		 * listener.
		 */
		public MPagerAdapter() {
			fdImageLoaderForBigPic = FDImageLoader
					.getInstance(WaterPollutionDetailActivity.this);
			fdImageLoaderForBigPic.setFDImageLoaderListener(this);
			fdImageLoaderForBigPic.setImageSubDirInSDCard("Tupperware");
			fdImageLoaderForBigPic.setImageUpperLimitPix(960);
			fdImageLoaderForBigPic.setBitmapShow(true);
			fdImageLoaderForBigPic.clearMemoryCache();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Releases the page's DDScaleView before removing it; the view stays in views and is
			// added again when the page returns.
			ViewPager viewPager = (ViewPager) container;
			View view = views.get(position);
			DDScaleView ddsv = (DDScaleView) view.findViewById(R.id.ddsv);
			ddsv.flagForFrom = true;
			ddsv.release();
			viewPager.removeView(view);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager viewPager = (ViewPager) container;

			// Uses the prebuilt view for the position and shows its progress bar until the bitmap
			// arrives; the video icon is hidden on every page.
			View view = views.get(position);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb);
			progressBar.setVisibility(View.VISIBLE);

			View videoIV = view.findViewById(R.id.video_iv);
			HashMap<String, Object> map = list.get(position);
			videoIV.setVisibility(View.GONE);

			Object big_pic = map.get("big_pic");
			String picStr = "";
			if (big_pic != null) {
				picStr = big_pic.toString();
			}
			// The page view is passed as the target, and bitmap(Bitmap, View) below puts the image
			// into its DDScaleView.
			fdImageLoaderForBigPic.displayImage(picStr, view);

			viewPager.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			// One page per prebuilt view, so the count equals the size of list.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so a page matches when its view equals the
			// key.
			return arg0.equals(arg1);
		}

		@Override
		public void bitmap(Bitmap bitmap, View view) {
			DDScaleView ddsv = (DDScaleView) view.findViewById(R.id.ddsv);
			ddsv.flagForFrom = true;
			ddsv.setBitmap(bitmap);
			ddsv.reset();
			((ProgressBar) view.findViewById(R.id.pb))
					.setVisibility(View.GONE);
		}

		@Override
		public void bitmap(Bitmap bitmap, String url_OR_filepath) {

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The first selection event leaves the first tip in place, and each later one hides it.
		// The flag is never reset, so this holds once per screen.
		if (isFirstSelection) {
			isFirstSelection = false;
		} else {
			findViewById(R.id.tip_iv).setVisibility(View.GONE);
		}
	}

	/**
	 * True until the gallery's first selection event.
	 */
	boolean isFirstSelection = true;

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}

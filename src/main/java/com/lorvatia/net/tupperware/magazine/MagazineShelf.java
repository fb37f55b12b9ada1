/*
 * Runs a magazine shelf screen. On the first visit it shows a guide image. After that it shows the
 * magazine list cached in preferences and refreshes it from the server, or waits on the server
 * when nothing is cached. The centred magazine's position is kept in index, and getCurrMagazineId
 * turns it into an id. Online viewing opens the detail screen with that id. Offline viewing reads
 * stored pages from DBUtil, or else runs a chain of worker threads: OfflineThread gets a zip link,
 * DownloadThread fetches it and UnzipThread extracts, scans, stores and re-reads the pages. Each
 * thread starts the next from its handleMessage, and they pass results through shared fields, so
 * index must not change while the chain runs.
 */
package com.lorvatia.net.tupperware.magazine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.MagazineHomeView;
import com.lorvatia.net.tupperware.db.DBUtil;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.unzip.FDZip;
import com.lorvatia.net.tupperware.util.SharedPreferencesUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.listener.FDDownLoadListener;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDOnJsonListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDNetUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MagazineShelf extends FDActivity implements MagazineHomeView.MagazineHomeListener {

	/**
	 * Built by UploadViewThread or MagazineShelfThread and null until then, which is why onDestroy
	 * and MagazineShelfThread check it before use.
	 */
	MagazineHomeView view;
	FrameLayout fl;
	LinearLayout bottom_ll;
	Dialog loadingDialog, downloadDialog;
	/**
	 * The same keys are used by getArray in onCreate and by saveArray after a refresh, so cached
	 * rows round-trip with these three entries only.
	 */
	String[] from = { "cover", "name", "id" };
	/**
	 * data is what the shelf shows and what getCurrMagazineId indexes; upData holds the raw server
	 * reply until handleMessage copies it into data.
	 */
	ArrayList<HashMap<String, Object>> data, upData;

	/**
	 * Position within data of the centred magazine, set by ScrollItem and read by every
	 * getCurrMagazineId call; starts at 0.
	 */
	int index;
	ProgressBar downloadPB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_shelf);
		bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
		fl = (FrameLayout) findViewById(R.id.fl);
		firstPic_iv = (ImageView) findViewById(R.id.firstPic_iv);
		// 是否第一次进入刊物首页
		if (FDSharedPreferencesUtil.get(this, "Tupperware", "firstGotoMagazineShelf").equals("")) {
			firstPic_iv.setVisibility(View.VISIBLE);		// 显示第一次进入刊物首页 的 说明引导图
		} else {
			// 1，首先 读取本地数据，若无 -- 获取网络数据
			data = SharedPreferencesUtil.getArray(this, from, "MagazineShelfData");
			// With a cached list the view is built from it at once and the refresh runs without a
			// loading dialog (isDialog false); with no cache the refresh shows a dialog because
			// the screen has nothing to show yet.
			if (data.size() > 0) {
				new UploadViewThread().start();
				new MagazineShelfThread(handler, false).start();
			} else {
				new MagazineShelfThread(handler, true).start();
			}
		}
		// Tapping the guide hides it, stores the flag so later onCreate calls skip it, and then
		// loads the list from the server with a dialog.
		firstPic_iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				firstPic_iv.setVisibility(View.GONE);
				FDSharedPreferencesUtil.save(MagazineShelf.this, "Tupperware", "firstGotoMagazineShelf", "1");
				new MagazineShelfThread(handler, true).start();
			}
		});
	}

	@Override
	public void ScrollItem(int position) {
		if (data != null) {
			// The view may report positions past the list size, so the modulo folds them back;
			// with 5 magazines, position 12 gives index 2.
			index = position % data.size();
		}
	}

	@Override
	protected void onDestroy() {
		if (view != null) {
			view.clear();
		}
		System.gc();
		super.onDestroy();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * 跳转至刊物详情页，在线方式进入
	 */
	public void online(View v) {
		// Only the "online" flag and the centred magazine's id are passed; no local files are read
		// on this path.
		Intent intent = new Intent(getApplicationContext(), MagazineDetailActivity.class);
		intent.putExtra("flag", "online");
		intent.putExtra("magazineID", getCurrMagazineId());
		startActivity(intent);
	}

	ImageView firstPic_iv;
	ArrayList<HashMap<String, Object>> verticalOffList, horizontalOffList;

	/**
	 * 离线方式进入 -- 判断，从数据库加载 ，若无则从服务器申请下载压缩包
	 */
	public void offline(View v) {
		String magazineID = getCurrMagazineId();
		// Rows are queried by flag: 1 for vertical pages and 2 for horizontal pages; 3 and 4 are
		// the cover and back rows written by addOther2AllFiles.
		verticalOffList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "1"); // flag-1 : 获取竖屏
		horizontalOffList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "2");// flag-2 : 获取横屏

		ArrayList<HashMap<String, Object>> coverList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "3");
		ArrayList<HashMap<String, Object>> bottomList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "4");
		if (coverList != null) { // flag-3 : 封面插入到竖屏list & 横屏list
			// The cover goes in at position 0 and the back is appended, so for cover C, pages P1
			// and P2, and back B each list reads [C, P1, P2, B].
			verticalOffList.addAll(0, coverList);
			horizontalOffList.addAll(0, coverList);
		}
		if (bottomList != null) {// flag-4 : 封底插入到竖屏list & 横屏list 结尾
			verticalOffList.addAll(bottomList);
			horizontalOffList.addAll(bottomList);
		}

		// -- DB中，有该刊物 若无则从服务器申请下载压缩包
		if ((verticalOffList != null && verticalOffList.size() > 0) || (horizontalOffList != null && horizontalOffList.size() > 0)) {
			Intent intent = new Intent(this, MagazineDetailActivity.class); // 进入刊物内容浏览页面
			intent.putExtra("flag", "offline");
			intent.putExtra("verticalOffList", verticalOffList);        // verticalFiles<HashMap<String,Object>>
			intent.putExtra("horizontalOffList", horizontalOffList);

			startActivity(intent);
		} else {
			// The dialog is shown first and only then given its custom layout; downloadPB is kept
			// in a field so DownloadThread's progress callback can move it.
			downloadDialog = new AlertDialog.Builder(this).create(); // 加载下载进度对话框
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.show();
			View view = getLayoutInflater().inflate(R.layout.dialog_download, null);
			downloadPB = (ProgressBar) view.findViewById(R.id.progressBar);
			downloadPB.setProgress(0);
			downloadDialog.setContentView(view);
			// 下载取消监听
			downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back key on press closes the dialog and the download connection; returning
					// false leaves the key event unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
						if (fdNetUtil != null) {
							fdNetUtil.closeConnection();
						}
					}
					return false;
				}
			});
			// 从服务器获取下载链接
			new OfflineThread(handler).start();
		}
	}

	/** 下载取消 -- 下载对话框消失，断开网络连接 */
	public void cancelDownload(View v) {
		// Does the same as the back-key listener in offline, for a button-driven cancel.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		if (fdNetUtil != null) {
			fdNetUtil.closeConnection();
		}
	}

	/** 点击进入 "全部期刊" */
	public void clickRightBtn(View v) {
		Intent intent = new Intent(this, MagazineAllActivity.class);
		// An empty list is passed instead of null when no list has loaded yet.
		intent.putExtra("dataList", data == null ? new ArrayList<HashMap<String, Object>>() : data);
		startActivity(intent);
	}

	// ------------------------------基础函数-----------------------------------------//

	/** 获取当前中心页 刊物ID */
	private String getCurrMagazineId() {
		// Needs data to hold a row at index; a row with no "id" yields an empty string.
		Object id = data.get(index).get("id");
		return id != null ? id.toString() : "";
	}

	// ------------------------------------函数-------------------------------------------//
	ArrayList<String> verticalFiles, horizontalFiles; // 竖屏图片、横屏图片路径 //
	HashMap<String, String> verticalThumbFiles, horizontalThumbFiles, otherFiles; // 竖屏缩图、横屏缩图、封皮、封底 路径 //

	ArrayList<HashMap<String, Object>> allFiles;
	ArrayList<HashMap<String, Object>> verticalVideos, horizontalVideos;
	HashMap<String, Object> offlineMap; // 下载链接

	/** 自动获取文件夹下的 所有的文件路径 递归法 */
	private void parseFiles(String dir) {
		System.out.println("dir:::" + dir);
		File file = new File(dir);
		File[] files = file.listFiles();
		// File implements Comparable by path name, so this orders files lexicographically by name
		// within one folder.
		Arrays.sort(files); // 按文件名排序：文件名顺序即页码顺序
		for (File f : files) {
			if (f.isFile()) {
				String path = f.getAbsolutePath();
				// The test uses dir, the folder path, so files in a deeper folder keep the group
				// as long as that folder's path still contains "vertical".
				if (dir.contains("vertical")) { // 竖屏
					if (path.contains("thumb")) {
						verticalThumbFiles.put(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path);
					} else {
						verticalFiles.add(path);
					}
				} else if (dir.contains("horizontal")) { // 横屏
					if (path.contains("thumb")) {
						horizontalThumbFiles.put(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path);
					} else {
						horizontalFiles.add(path);
					}
				} else { // 封面、封底
					// "cover_thumb" is tested before "cover" because a thumbnail path also
					// contains "cover"; the same holds for "bottom_thumb" and "bottom". Files
					// matching none are skipped.
					if (path.contains("cover_thumb")) {
						otherFiles.put("cover_thumb", path);
					} else if (path.contains("cover")) {
						otherFiles.put("cover", path);
					} else if (path.contains("bottom_thumb")) {
						otherFiles.put("bottom_thumb", path);
					} else if (path.contains("bottom")) {
						otherFiles.put("bottom", path);
					}
				}
			} else if (f.isDirectory()) {
				parseFiles(f.getAbsolutePath());
			}
		}
	}

	/** 添加所有文件，用于插入数据库 */
	private void add2AllFiles() {
		// Rebuilt on each call. Needs parseFiles to have filled the file fields and offlineMap to
		// hold the server reply. Rows go in cover and back first, then vertical, then horizontal.
		allFiles = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = (HashMap<String, Object>) offlineMap.get("content");
		if (map != null) {
			// Video lists come from the reply's "content" map; if it is absent, both stay as
			// before and the page loops treat null as zero videos.
			verticalVideos = (ArrayList<HashMap<String, Object>>) map.get("portrait");
			horizontalVideos = (ArrayList<HashMap<String, Object>>) map.get("landscape");
		}

		addOther2AllFiles();
		addVertical2Allfiles();
		addhorizontal2Allfiles();
	}

	/** 添加其他文件 */
	private void addOther2AllFiles() {
		// Always adds exactly two rows, flag 3 for the cover and 4 for the back; a missing image
		// is stored as an empty string instead of null.
		String magazineId = getCurrMagazineId();
		HashMap<String, Object> coverMap = new HashMap<String, Object>();
		coverMap.put("magazine_id", magazineId);
		coverMap.put("big_pic", otherFiles.get("cover") == null ? "" : otherFiles.get("cover"));
		coverMap.put("small_pic", otherFiles.get("cover_thumb") == null ? "" : otherFiles.get("cover_thumb"));
		coverMap.put("flag", "3");
		allFiles.add(coverMap);
		HashMap<String, Object> bottomMap = new HashMap<String, Object>();
		bottomMap.put("magazine_id", magazineId);
		bottomMap.put("big_pic", otherFiles.get("bottom") == null ? "" : otherFiles.get("bottom"));
		bottomMap.put("small_pic", otherFiles.get("bottom_thumb") == null ? "" : otherFiles.get("bottom_thumb"));
		bottomMap.put("flag", "4");
		allFiles.add(bottomMap);
	}

	/** 添加竖屏文件 */
	private void addVertical2Allfiles() {
		String magazineId = getCurrMagazineId();
		int size = verticalFiles.size();
		int verticalVideosSize = verticalVideos == null ? 0 : verticalVideos.size();
		for (int i = 0; i < size; i++) {
			String path = verticalFiles.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("magazine_id", magazineId);
			map.put("big_pic", path);
			// Rebuilds the thumbnail key that parseFiles used: ".../vertical/05.jpg" gives
			// "05_thumb", matching the entry made from "05_thumb.jpg"; with no such entry
			// small_pic is empty.
			String key = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + "_thumb";
			map.put("small_pic", verticalThumbFiles.get(key) == null ? "" : verticalThumbFiles.get(key));
			for (int j = 0; j < verticalVideosSize; j++) { // 视频：按页码page_num对应
				HashMap<String, Object> videoMap = verticalVideos.get(j);
				Object page_num = videoMap.get("page_num");
				// page_num counts from 1 while i counts from 0, so page_num "3" attaches its video
				// to i = 2. If several entries share a page, the last one wins, and a non-numeric
				// page_num throws NumberFormatException.
				if (page_num != null && i == Integer.parseInt(page_num.toString()) - 1) {
					map.put("video_url", videoMap.get("video_url"));
				}
			}
			// Flag "1" is the value offline and UnzipThread query to read vertical pages back.
			map.put("flag", "1");
			allFiles.add(map);
		}
	}

	/** 添加横屏文件 */
	private void addhorizontal2Allfiles() {
		String magazineId = getCurrMagazineId();
		int size = horizontalFiles.size();
		int horizontalVideosSize = horizontalVideos == null ? 0 : horizontalVideos.size();
		for (int i = 0; i < size; i++) {
			String path = horizontalFiles.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("magazine_id", magazineId);
			map.put("big_pic", path);
			String key = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + "_thumb";
			map.put("small_pic", horizontalThumbFiles.get(key) == null ? "" : horizontalThumbFiles.get(key));
			for (int j = 0; j < horizontalVideosSize; j++) { // 视频：按页码page_num对应
				HashMap<String, Object> videoMap = horizontalVideos.get(j);
				Object page_num = videoMap.get("page_num");
				if (page_num != null && i == Integer.parseInt(page_num.toString()) - 1) {
					map.put("video_url", videoMap.get("video_url"));
				}
			}
			map.put("flag", "2");
			allFiles.add(map);
		}
	}

	// ------------------------------------线程-------------------------------------------//
	/** 更新 View 线程 */
	class UploadViewThread extends Thread implements Handler.Callback {
		/**
		 * new Handler(this) binds to the looper of the thread that builds this object, so when it
		 * is created from onCreate, handleMessage runs on the UI thread while run sleeps on the
		 * worker.
		 */
		Handler handler = new Handler(this);
		Dialog dialog;

		@Override
		public void run() {
			// First message builds the view under a dialog; after one second the second closes the
			// dialog and attaches the scroll listener, so ScrollItem is not called before then.
			handler.sendEmptyMessage(6666);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 6666:
				System.out.println("777777777777777");
				dialog = FDDialogUtil.create(MagazineShelf.this, null, null, null, null, 1);
				// Inserted at child 0 of the FrameLayout, so it is drawn first, beneath bottom_ll
				// and the other children.
				view = new MagazineHomeView(MagazineShelf.this, data);
				fl.addView(view, 0);
				// The bottom bar is sized to the first item's width, 60 dp tall, placed at the
				// bottom with a 20 dp left margin.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getFristItemWidth(), FDUnitUtil.dp2px(MagazineShelf.this, 60));
				lp.leftMargin = FDUnitUtil.dp2px(MagazineShelf.this, 20);
				lp.gravity = Gravity.BOTTOM;
				bottom_ll.setLayoutParams(lp);
				bottom_ll.setVisibility(View.VISIBLE);
				break;
			case 6667:
				System.out.println("888888888888");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				view.setMagazineHomeListener(MagazineShelf.this); // 全局监听
				break;
			}
			return false;
		}
	}

	/** 从服务器 获取 最新的期刊 信息 */
	class MagazineShelfThread extends FDThread implements FDHandlerListener {
		Handler handler;
		boolean isDialog;

		public MagazineShelfThread(Handler handler, boolean isDialog) {
			super(handler, fdThreadListener);
			this.handler = handler;
			this.isDialog = isDialog;
			setFDHandlerListener(this);
		}

		@Override
		public void run() {
			// The request runs on the worker; 6666 before it and 6667 after it let handleMessage
			// show and then close the dialog.
			handler.sendEmptyMessage(6666);
			fdJsonUtil = new FDJsonUtil();
			upData = (ArrayList<HashMap<String, Object>>) fdJsonUtil.parseJson(MagazineShelf.this, null, null,
					"http://203.0.113.10/tupperware/admin.php/interface/magazine_list", Constants.CONNECTION_OUT_TIME, fdNetworkExceptionListener);
			System.out.println("MagazineShelfThread result===" + upData);
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6666:
				// The dialog goes into the activity's loadingDialog field, which the later threads
				// also check and dismiss.
				if (isDialog) {
					loadingDialog = FDDialogUtil.create(MagazineShelf.this, null, null, null, null, 1);
				}
				break;
			case 6667:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A null or empty reply leaves data and the cached list untouched, so the shelf
				// keeps showing what it had.
				if (upData != null && upData.size() > 0) { // 赋值
					// ArrayList.clone is shallow: data gets a new list holding the same row maps
					// as upData.
					data = (ArrayList<HashMap<String, Object>>) upData.clone();
					SharedPreferencesUtil.saveArray(from, MagazineShelf.this, data, "MagazineShelfData");
					// An existing view is cleared and refilled; otherwise a new one is built,
					// given the listener right away, and added beneath the other children.
					if (view != null) {
						view.clear();
						view.upData(data);
					} else {
						view = new MagazineHomeView(MagazineShelf.this, data);
						view.setMagazineHomeListener(MagazineShelf.this); // 全局监听
						fl.addView(view, 0);
					}
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(view.getFristItemWidth(), FDUnitUtil.dp2px(MagazineShelf.this, 60));
					lp.leftMargin = FDUnitUtil.dp2px(MagazineShelf.this, 20);
					lp.gravity = Gravity.BOTTOM;
					bottom_ll.setLayoutParams(lp);
					bottom_ll.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	/** 从服务器 获取 下载链接 */
	class OfflineThread extends FDThread implements FDHandlerListener, FDOnJsonListener {
		Handler handler;

		public OfflineThread(Handler handler) {
			super(handler, fdThreadListener);
			this.handler = handler;
			setFDHandlerListener(this);
		}

		@Override
		public void run() {
			// Posts the centred magazine's id and stores the parsed reply in offlineMap, which
			// add2AllFiles later reads for its "content" videos.
			handler.sendEmptyMessage(6666);
			fdJsonUtil = new FDJsonUtil();
			fdJsonUtil.setFDOnJsonListener(this);
			String[] keys = { "magazine_id" };
			String[] values = { getCurrMagazineId() };
			offlineMap = (HashMap<String, Object>) fdJsonUtil.parseJson(MagazineShelf.this, keys, values,
					"http://203.0.113.10/tupperware/admin.php/interface/offline_upload", Constants.CONNECTION_OUT_TIME, fdNetworkExceptionListener);
			System.out.println("OfflineThread result===" + offlineMap);
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6667:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 成功处理
				if (offlineMap != null) {
					// A "magazine_zip" link passes the same handler on to DownloadThread; a
					// missing link or a null reply closes the download dialog and ends the chain.
					Object magazine_zip = offlineMap.get("magazine_zip");
					if (magazine_zip != null) {
						new DownloadThread(handler, magazine_zip.toString()).start();
					} else {
						FDToastUtil.show(MagazineShelf.this, TIP_SERVER_ERROR);
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
					}
				} else {
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				}
				break;
			case 10007: // Json 解析出错
				FDToastUtil.show(MagazineShelf.this, TIP_SERVER_ERROR);
				break;
			}
		}

		@Override
		public void onJsonStringError(String jsonString) {
			// JSON errors are reported as 10007, which handleMessage turns into the server-error
			// toast.
			handler.sendEmptyMessage(10007);
		}
	}

	/** 下载文件线程 */
	class DownloadThread extends FDThread implements FDHandlerListener, FDDownLoadListener {
		Handler handler;
		String downLoadUrl;
		String result;

		public DownloadThread(Handler handler, String downLoadUrl) {
			super(handler, fdThreadListener);
			this.handler = handler;
			this.downLoadUrl = downLoadUrl;
			setFDHandlerListener(this);
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(6666);
			fdNetUtil = new FDNetUtil();
			String[] keys = { "magazine_id" };
			String[] values = { getCurrMagazineId() };
			// The file is saved under "Tupperware/zip" with the magazine id posted along; result
			// is what downloadFileFromInternet returns, and a non-null value starts UnzipThread
			// with it as the zip path.
			result = fdNetUtil.downloadFileFromInternet(MagazineShelf.this, keys, values, downLoadUrl, Constants.CONNECTION_OUT_TIME,
					fdNetworkExceptionListener, "Tupperware/zip", DownloadThread.this);
			System.out.println("DownLoadThread result===" + result);
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6667:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (result != null) {
					new UnzipThread(handler, result).start();
				} else {
					FDToastUtil.show(MagazineShelf.this, "下载失败");
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				}
				break;
			case 668: // 下载失败
				FDToastUtil.show(MagazineShelf.this, "下载失败");
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				break;
			}
		}

		@Override
		public void startDownLoad() {
		}

		@Override
		public void onDownLoadProgress(int progress) {
			// Moves the bar in the dialog that offline created.
			downloadPB.setProgress(progress);
		}

		@Override
		public void endDownLoad(String savePath) {
		}

		@Override
		public void downLoadFail() {
			// Failure is reported as 668, which shows the "download failed" toast and closes the
			// dialog.
			handler.sendEmptyMessage(668);
		}
	}

	/** 解压缩 线程 */
	class UnzipThread extends FDThread implements FDHandlerListener {
		Handler handler;
		String zipfilePath;
		boolean result;

		public UnzipThread(Handler handler, String zipfilePath) {
			super(handler, fdThreadListener);
			this.handler = handler;
			this.zipfilePath = zipfilePath;
			setFDHandlerListener(this);
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(6666);
			FDZip fdZip = new FDZip();
			// The target folder is the zip path cut at its first '.':
			// "/sdcard/Tupperware/zip/m12.zip" extracts into "/sdcard/Tupperware/zip/m12", and
			// pages are then looked for under ".../m12/data/magazine_pic/magazine<id>/".
			result = fdZip.unzip(zipfilePath, zipfilePath.substring(0, zipfilePath.indexOf(".")));
			if (result) {
				String dir = zipfilePath.substring(0, zipfilePath.indexOf(".")) + "/data/magazine_pic/magazine" + getCurrMagazineId()
						+ "/";
				// Without that folder the result is set to false and 6667 is sent before
				// returning, so handleMessage shows the failure toast.
				if (!new File(dir).isDirectory()) { // 压缩包中无该刊物文件夹：解压失败
					result = false;
					handler.sendEmptyMessage(6667);
					return;
				}
				// The collections are replaced here because parseFiles only adds to them;
				// leftovers from an earlier magazine would otherwise be mixed in.
				verticalFiles = new ArrayList<String>(); // 竖屏图片路径
				verticalThumbFiles = new HashMap<String, String>(); // 竖屏缩图路径
				horizontalFiles = new ArrayList<String>(); // 横屏图片路径
				horizontalThumbFiles = new HashMap<String, String>(); // 横屏缩图路径
				otherFiles = new HashMap<String, String>(); // 封皮、封底
				parseFiles(dir); // vertical图片文件 // horizontal图片文件 // vertical缩略图文件 // horizontal缩略图文件
				System.out.println("解压完成");
				add2AllFiles();
				System.out.println("数据合并完成");
				// After insert, the rows are read back and merged exactly as offline does, so the
				// detail screen gets the same list shape on both paths.
				DBUtil.getInstance(getApplicationContext()).add(allFiles); // 添加所有文件
				System.out.println("成功加入数据库");
				
				String magazineID = getCurrMagazineId();
				verticalOffList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "1"); // flag-1 : 获取竖屏
				horizontalOffList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "2");// flag-2 : 获取横屏
				
				ArrayList<HashMap<String, Object>> coverList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "3");
				ArrayList<HashMap<String, Object>> bottomList = DBUtil.getInstance(getApplicationContext()).query(magazineID, "4");
				
				if (coverList != null) { // flag-3 : 封面插入到竖屏list & 横屏list
					verticalOffList.addAll(0, coverList);
					horizontalOffList.addAll(0, coverList);
				}
				
				if (bottomList != null) {// flag-4 : 封底插入到竖屏list & 横屏list 结尾
					verticalOffList.addAll(bottomList);
					horizontalOffList.addAll(bottomList);
				}
			}
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6667:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 成功处理
				if (result) {
					// Opens the detail screen with the merged lists and only then closes the
					// download dialog.
					if (allFiles.size() > 0) {
						Intent intent = new Intent(MagazineShelf.this, MagazineDetailActivity.class);
						intent.putExtra("flag", "offline");
						intent.putExtra("verticalOffList", verticalOffList);// verticalFiles<HashMap<String,Object>>
						intent.putExtra("horizontalOffList", horizontalOffList);
						startActivity(intent);
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
					}
				} else {
					FDToastUtil.show(MagazineShelf.this, "解压失败");
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				}
				break;
			}
		}
	}

}

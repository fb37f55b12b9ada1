/*
 * Offers an app update in a dialog. If accepted, it downloads the APK from the given URL on a
 * background thread into Tupperware.apk at the root of external storage, with a progress bar
 * updated through a main-looper Handler. The cancel button sets interceptFlag, which the copy loop
 * checks before each read. A cancelled or failed download deletes the partial file, and only a
 * failure is toasted. A complete download opens the package installer on the file.
 */
package com.lorvatia.net.tupperware.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvatia.net.tupperware.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 询问, 下载apk(带进度), 下载完成后打开安装
 */
public class UpdateManager {
	private static final String APK_NAME = "Tupperware.apk";

	private Context context;
	private String apkUrl;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	/** 取消下载 */
	private volatile boolean interceptFlag;
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdateInfo(String apkUrl) {
		this.apkUrl = apkUrl;
		new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setMessage("有最新的软件包，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		progressBar.setMax(100);
		// Reset so that a new download after an earlier cancel is not stopped at once.
		interceptFlag = false;
		downloadDialog = new AlertDialog.Builder(context).setTitle("软件版本更新")
				.setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		// Touching outside is ignored, so the dialog closes through the cancel button, which also
		// sets interceptFlag.
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		new Thread() {
			public void run() {
				downloadApk();
			}
		}.start();
	}

	/** 子线程中下载到存储根目录 */
	private void downloadApk() {
		final File apk = new File(Environment.getExternalStorageDirectory(), APK_NAME);
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// -1 when the server sends no length; then the bar stays still until the final 100.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			int n;
			while (!interceptFlag && (n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Widened to long because count * 100 in int overflows past about 21 MB. For
					// example, 3,000,000 of 6,000,000 bytes gives 300,000,000 / 6,000,000 = 50.
					setProgress((int) (count * 100L / length));
				}
			}
			fos.close();
			is.close();
			// A cancel that lands after the last read still counts as not done, so the file is
			// deleted.
			ok = !interceptFlag;
			if (ok) {
				setProgress(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Also reached after an exception, so a partial file is removed.
		if (!ok) {
			apk.delete();
		}
		final boolean success = ok;
		handler.post(new Runnable() {
			public void run() {
				// The user may already have closed it with the cancel button.
				if (downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				if (success) {
					installApk(apk);
				} else if (!interceptFlag) {
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void setProgress(final int progress) {
		handler.post(new Runnable() {
			public void run() {
				progressBar.setProgress(progress);
			}
		});
	}

	private void installApk(File apk) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context need not be an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}

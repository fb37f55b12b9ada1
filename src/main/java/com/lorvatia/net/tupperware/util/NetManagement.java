/*
 * Runs one JSON request on a new thread while a loading dialog shows, then hands a parsed JSON
 * object to the caller's Handler as message WHAT_JSON (2002). Errors from FDJsonUtil's listener,
 * and results that are not a HashMap, become a toast on the main thread. One shared instance keeps
 * the latest Context and the isToast flag across all requests.
 */
package com.lorvatia.net.tupperware.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;

import java.util.HashMap;

/**
 * 网络请求管理: 显示加载框, 子线程取json, 结果以what=2002发给调用者的handler
 */
public class NetManagement {
	public static final int WHAT_JSON = 2002;

	private static NetManagement netManagement;
	private Context context;
	/** 是否已提示过错误, setIsToast(false)后可再提示 */
	private boolean isToast;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private NetManagement() {
	}

	public static NetManagement getNetManagement(Context context) {
		if (netManagement == null) {
			netManagement = new NetManagement();
		}
		// Overwritten on every call, so the instance holds whichever Context asked last; getJson
		// copies it into ctx before starting its thread.
		netManagement.context = context;
		return netManagement;
	}

	public void setIsToast(boolean isToast) {
		this.isToast = isToast;
	}

	public void getJson(final Handler handler, final String[] keys,
			final String[] values, final String url, String dialogText) {
		final Context ctx = context;
		final Dialog dialog = FDDialogUtil.create(ctx, dialogText, null, null, null, 1);
		new Thread() {
			public void run() {
				Object result = new FDJsonUtil().parseJson(ctx, keys, values, url,
						Constants.CONNECTION_OUT_TIME, new FDNetworkExceptionListener() {

							public void connectionTimeOut() {
								toast(ctx, R.string.connection_timeout);
							}

							public void networkException() {
								toast(ctx, R.string.network_exception);
							}

							public void resultIsNull() {
								toast(ctx, R.string.servicer_error);
							}

							public void networkDisable() {
								toast(ctx, R.string.network_disable);
							}
						});
				// Both the dismiss and the result message go to the same handler in this order, so
				// the dialog closes before the result is handled.
				handler.post(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
				// Only a HashMap, meaning a JSON object, reaches the caller. Any other non-null
				// value, such as the ArrayList of a top-level array, gets the servicer_error
				// toast. Null sends no message.
				if (result instanceof HashMap) {
					Message msg = handler.obtainMessage(WHAT_JSON, result);
					handler.sendMessage(msg);
				} else if (result != null) {
					// 不是json对象
					toast(ctx, R.string.servicer_error);
				}
			}
		}.start();
	}

	/** 每次请求只提示一次 */
	private void toast(final Context ctx, final int resId) {
		// Check and set happen under one lock, so only the first of several concurrent callbacks
		// posts a toast.
		synchronized (this) {
			if (isToast) {
				return;
			}
			isToast = true;
		}
		// Posted to the main looper because the callbacks run on the request thread.
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, ctx.getString(resId), Toast.LENGTH_SHORT).show();
			}
		});
	}
}

/*
 * Shows an AMap map of service branches for a city, lets the user search for places and draws a
 * route from the current position to a tapped branch. Location fixes arrive through activate and
 * onLocationChanged. While no branch list has arrived and no city was picked, a fix that names a
 * city maps that name to a city id through DBManager and starts StoreThequeryActivityThread, which
 * fills the shared data list and adds one marker per row, titled with the row index. Picking a
 * city in CityShowActivity runs the same fetch for the chosen id. Tapping a branch marker builds
 * an info window from data, and its button routes from myself to that marker. Network work runs on
 * plain threads and returns through Handlers or runOnUiThread before the map is touched.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.amap.api.search.route.Route;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.util.AMapUtil;
import com.lorvatia.net.tupperware.util.DBManager;
import com.lorvatia.net.tupperware.util.ToastUtil;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 服务中心地图查询
 */
public class StoreThequeryActivity extends FragmentActivity implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, View.OnClickListener,
		AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,LocationSource, AMapLocationListener {
	/**
	 * Obtained once in setUpMapIfNeeded on the first onResume, so it is null before that.
	 */
	private AMap aMap;
	private MapView aMapView;
	private ImageButton back_btn;
	private ImageButton xsj_btn;
	private Geocoder coder;
	private TextView  lx;
	private View mWindow;
	/**
	 * Latest location fix, replaced on every onLocationChanged; it is the route start and stays
	 * null until the first fix.
	 */
	private LatLonPoint myself;
	/**
	 * Route end, taken from the position of the branch marker whose route button was tapped.
	 */
	private LatLonPoint tbh;
	private static final int POI_SEARCH = 1000;
	private static final int POI_SEARCHERROR = 1001;
	RelativeLayout widget_search;
	EditText et_city_show_search;
	/**
	 * Branch rows written by StoreThequeryActivityThread on its worker thread; branch marker
	 * titles are indexes into this list, and a null value lets location fixes trigger the city
	 * lookup.
	 */
	ArrayList<HashMap<String, Object>> data;
	private String city_id;
	private DBManager dbManager;
	private String query = null;
	/**
	 * Paged POI result written by the search thread and read later by handler, so it always holds
	 * the latest search.
	 */
	private PoiPagedResult result;
	/**
	 * Shared by the POI search and the route search; searchRouteResult replaces it with a new
	 * dialog.
	 */
	private ProgressDialog progDialog = null;
	/**
	 * Set by activate and cleared by deactivate; fixes reach the map's blue dot only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storethequery);
		aMapView=(MapView) findViewById(R.id.lx_map);
		// The MapView must get onCreate with the saved state before getMap is used in onResume.
		aMapView.onCreate(savedInstanceState);
		initview();
		dbManager = new DBManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is set up before aMapView.onResume, and only on the first resume, because
		// setUpMapIfNeeded returns early once aMap is set.
		setUpMapIfNeeded();
		aMapView.onResume();
	}

	/**
	 * Centres on Constants.GUANGZHOU at zoom 11 and turns on location only if AMapUtil.checkReady
	 * passes; the marker and info-window listeners are registered either way.
	 */
	private void setUpMapIfNeeded() {
		if (aMap == null) {
			aMap = aMapView.getMap();
			if (AMapUtil.checkReady(this, aMap)) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						Constants.GUANGZHOU, 11));
				setUpMap();
			}
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle=new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.a2));
		myLocationStyle.strokeColor(Color.BLACK);
		myLocationStyle.strokeWidth(5);
		aMap.setMyLocationStyle(myLocationStyle);
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// The location source is set before my-location is enabled, so the map can call activate
		// on this activity.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		aMapView.onPause();
		// Stops location updates and destroys the manager on every pause; activate builds a new
		// manager if the map asks for updates again.
		deactivate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		aMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		aMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		aMapView.onSaveInstanceState(outState);
	}
	public void initview() {
		back_btn = (ImageButton) findViewById(R.id.lx_top_back);
		back_btn.setOnClickListener(this);
		xsj_btn = (ImageButton) findViewById(R.id.lx_top_xsj);
		xsj_btn.setOnClickListener(this);
		aMapView = (MapView) findViewById(R.id.lx_map);
		lx = (TextView) findViewById(R.id.lx);
		lx.setOnClickListener(this);
		// Inflated once and reused for every info window, so its views always show the last marker
		// opened.
		mWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
		widget_search = (RelativeLayout) findViewById(R.id.widget_search);
		et_city_show_search = (EditText) findViewById(R.id.et_city_show_search);
	}
	/**
	 * The first tap only shows the search box; a later tap searches and hides the box when it
	 * holds text, and shows a toast while leaving the box open when it is empty.
	 */
	public void search(View v) {
		if (widget_search.getVisibility() == View.GONE) {
			widget_search.setVisibility(View.VISIBLE);
		} else {
			if (!"".equals(et_city_show_search.getText().toString())) {
				doSearchQuery(et_city_show_search.getText().toString());
				widget_search.setVisibility(View.GONE);
			} else {
				FDToastUtil.show(this, "请输入搜索内容");
			}
		}
	}
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String query1) {
		// Stores the query, records it in recent suggestions, resets the paging counters and shows
		// the spinner, then runs PoiSearch on a worker thread that posts POI_SEARCH or
		// POI_SEARCHERROR back to handler.
		query = query1;
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
				this, "com.amapv2.cn.apis.poisearch.MySuggestionProvider", 1);
		suggestions.saveRecentQuery(query, null);
		curpage = 1;
		cnt = 0;
		showProgressDialog();
		// 开启线程进行查找
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PoiSearch poiSearch = new PoiSearch(
							StoreThequeryActivity.this, new PoiSearch.Query(
									query, "", ""));
					// With one item per page, page 1 holds only the first match, and cnt becomes
					// the number of pages.
					poiSearch.setPageSize(1);
					result = poiSearch.searchPOI();
					if (result != null)
						cnt = result.getPageCount();
					handler.sendMessage(Message.obtain(handler, POI_SEARCH));
				} catch (com.amap.api.search.core.AMapException e) {
					handler.sendMessage(Message
							.obtain(handler, POI_SEARCHERROR));
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Built during activity construction on the UI thread, so handleMessage runs there; getPage
	 * may block or throw, so pages are read on another thread and shown through runOnUiThread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == POI_SEARCH) {
				dissmissProgressDialog();
				if (result != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final List<PoiItem> poiItems = result
										.getPage(1);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// 地图定位
										if (poiItems != null
												&& poiItems.size() > 0) {
											changeCamera(CameraUpdateFactory
													.newLatLngZoom(
															new LatLng(
																	poiItems.get(
																			0)
																			.getPoint()
																			.getLatitude(),
																	poiItems.get(
																			0)
																			.getPoint()
																			.getLongitude()),
															11));
										}
										// showPoiItem moves the camera again to the bounds of the
										// items, so the zoom-11 move above is followed by a bounds
										// move.
										showPoiItem(poiItems);

									}
								});
							} catch (com.amap.api.search.core.AMapException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} else if (msg.what == POI_SEARCHERROR) {
				dissmissProgressDialog();
				ToastUtil.show(getApplicationContext(), "搜索失败,请检查网络连接！");
			} else if (msg.what == Constants.POISEARCH_NEXT) {
				// curpage is incremented on the UI thread before the worker thread reads it, so
				// each POISEARCH_NEXT message shows the following page.
				curpage++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final List<PoiItem> poiItems = result.getPage(curpage);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showPoiItem(poiItems);

								}
							});
						} catch (com.amap.api.search.core.AMapException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	};

	/**
	 * 标注地点
	 */

	private void showPoiItem(List<PoiItem> pips) {
		// A null or empty list only shows a toast; while aMap is null, nothing is drawn.
		if (pips != null && pips.size() > 0) {
			if (aMap != null) {
				LatLngBounds bounds = getLatLngBounds(pips);
				// The second argument is the padding around the bounds; getLatLngBounds is only
				// reached with a non-empty list.
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngBounds(bounds, 5));
				addMarkers(pips);
			}
		} else {
			ToastUtil.show(getApplicationContext(), "没有搜索到数据！");
		}
	}

	/**
	 * These markers carry the POI title, so getInfoWindow returns null for them unless a title is
	 * all digits.
	 */
	private void addMarkers(List<PoiItem> pips) {
		for (int i = 0; i < pips.size(); i++) {
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(pips.get(i).getPoint().getLatitude(),
									pips.get(i).getPoint().getLongitude()))
					.title(pips.get(i).getTitle())
					.snippet(pips.get(i).getSnippet())
					.icon(BitmapDescriptorFactory.defaultMarker()));
		}

	}

	private int curpage = 1;
	private int cnt = 0;

	@Override
	public void onClick(View v) {
		// Both the city label and the lx_top_xsj button open CityShowActivity with request code
		// 100, which onActivityResult handles.
		switch (v.getId()) {
		case R.id.lx_top_back:
			this.finish();
			break;
		case R.id.lx:
			startActivityForResult(new Intent(StoreThequeryActivity.this,
					CityShowActivity.class), 100);
			break;
		case R.id.lx_top_xsj:
			startActivityForResult(new Intent(StoreThequeryActivity.this,
					CityShowActivity.class), 100);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a city-picker result that carries an id is handled. Clearing the map removes
		// earlier markers and the route, so the my-location style is set again right after.
		if (requestCode == 100&&data!=null&&data.getStringExtra("id")!=null) {
			aMap.clear();
			MyLocationStyle myLocationStyle=new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.a2));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.strokeWidth(5);
			aMap.setMyLocationStyle(myLocationStyle);
			StoreThequeryActivityThread storeThequeryActivityThread=new StoreThequeryActivityThread(this, data.getStringExtra("id"));
			storeThequeryActivityThread.start();
			lx.setText(data.getStringExtra("city"));
			// Setting this stops later location fixes from starting the city lookup or changing
			// the label.
			cityChosen = true;
			// The geocoding lookup may block, so it runs on its own thread and asks for at most 3
			// matches; only the first one moves the camera, at zoom 11.
			coder = new Geocoder(this);
			new Thread() {
				public void run() {
					try {
						super.run();
						address = coder.getFromLocationName(data.getStringExtra("city"), 3);
						if (AMapUtil.checkReady(StoreThequeryActivity.this, aMap)&&address!=null&&address.size()>0) {
							final Address place = address.get(0);
							// The map is only moved on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									aMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(new LatLng(place.getLatitude(), place.getLongitude()), 11));
								}
							});
						}
						System.out.println("1:::" + address);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	List<Address> address;
	boolean cityChosen;
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
            // Each fix is forwarded to the map and stored in myself before the one-time city
            // handling below.
            mListener.onLocationChanged(aLocation);//显示系统小蓝点
            myself=new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
            // The city lookup and the label only follow fixes while data is still null, no city was
            // picked and the fix names its city, so after the first branch list arrives, or after a
            // city is picked, later fixes only update the blue dot.
            if (data==null&&!cityChosen&&aLocation.getCity()!=null&&aLocation.getCity().length()>0) {
			// The city name has its last character removed before the lookup; for example a
			// six-character city name becomes five characters.
			city_id = dbManager.query_city_byname(aLocation.getCity().substring(0, aLocation.getCity().length()-1));
			// Starts the branch fetch for the id found by name; the returned rows replace data,
			// and from then on this branch is skipped.
			StoreThequeryActivityThread storeThequeryActivityThread=new StoreThequeryActivityThread(this, city_id);
			storeThequeryActivityThread.start();
			// myself was set just above, so this zooms to the current position at 15, closer than
			// the city-level zoom 11.
			if (myself!=null) {
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(myself.getLatitude(), myself.getLongitude()), 15));
			}
			lx.setText(aLocation.getCity().substring(0, aLocation.getCity().length()-1));
			}
        }
	}
	
	 /**
	  * Runs one branch-list request off the UI thread. Its Handler is made with this object as
	  * callback and is bound to the looper of the thread that constructs it, so message 0 (before
	  * the request) and message 1 (after it) are handled there.
	  */
	 class StoreThequeryActivityThread extends Thread implements Handler.Callback,FDNetworkExceptionListener{
			/**
			 * Parallel with values: the request sends one parameter, city_id, with the id given to
			 * the constructor.
			 */
			String keys[]={"city_id"};
			Handler handler=new Handler(this);
			String values[];
			Context context;
			FDJsonUtil fdJsonUtil;
			Dialog dialog;
		public StoreThequeryActivityThread(Context context,String city_id) {
			this.values=new String[]{city_id};
			System.out.println("city_id:::"+city_id);
			this.context=context;
			fdJsonUtil=new FDJsonUtil();
			dialog=FDDialogUtil.create(context, null, null, null, null, 1);
		}

		@Override
		public void run() {
			super.run();
			handler.sendEmptyMessage(0);
			// Blocks until parseJson returns or times out, then replaces the activity's data with
			// whatever it returns, so later fetches change what existing marker indexes point to.
			data = (ArrayList<HashMap<String, Object>>) fdJsonUtil.parseJson(context, keys, values, "http://203.0.113.10/tupperware/admin.php/interface/city_subbranch_list", Constants.CONNECTION_OUT_TIME, this);
			System.out.println("data:::"+data);
			handler.sendEmptyMessage(1);
		}

		/**
		 * Message 1 closes the dialog, turns every row with readable coordinates into a branch
		 * marker and then zooms to 15 even when no rows came back.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fdJsonUtil=new FDJsonUtil();
				break;
			case 1:
				if (context!=null&&dialog!=null) {
					dialog.dismiss();
				}
				 if (data==null||data.size()<=0) {
						
					}else{
						 List<PoiItem> branchItems = new ArrayList<PoiItem>();
						for(int i=0;i<data.size();i++){
							try {
								// Coordinates arrive as untyped map values and are parsed through
								// their string form; a row with a missing or non-numeric latitude
								// or longitude is skipped. The title keeps the row's index in data.
								PoiItem branchItem=new PoiItem("", new LatLonPoint(Double.valueOf(""+data.get(i).get("latitude")), Double.valueOf(""+data.get(i).get("longitude"))), ""+i, "");
								branchItems.add(branchItem);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						addBranchMarkers(branchItems);
					}
				 changeCamera(CameraUpdateFactory.zoomTo(15));
				break;
			}
			// Returning false reports the message as not handled by this callback.
			return false;
		}

		/**
		 * The network-failure callbacks do nothing, so a failed request still ends with message 1
		 * and whatever data parseJson returned.
		 */
		@Override
		public void connectionTimeOut() {
			
		}

		@Override
		public void networkDisable() {
			
		}

		@Override
		public void networkException() {
			
		}

		@Override
		public void resultIsNull() {
			
		}
		 
	 }
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		 // Creates a new manager when deactivate has destroyed the old one, then asks for "lbs"
		 // network fixes at most every 20000 ms or 10 m.
		 mListener = listener;
	        if (mAMapLocationManager == null) {
	            mAMapLocationManager = LocationManagerProxy.getInstance(this);
	       }
	        // 网络定位，最短间隔20000毫秒，距离间隔10米
	        mAMapLocationManager.requestLocationUpdates(
	                "lbs", 20000, 10, this);
		
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		  mListener = null;
	        if (mAMapLocationManager != null) {
	            mAMapLocationManager.removeUpdates(this);
	            // The manager is destroyed and then nulled, so the next activate obtains a fresh
	            // instance.
	            mAMapLocationManager.destory();
	        }
	        mAMapLocationManager = null;
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false also lets the map run its default click handling after the window is
		// shown.
		marker.showInfoWindow();
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Reuses one dialog for POI searches and shows the current query in its message.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索:\n" + query);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	// 设置当前Marker弹出的widow显示的内容，用户自定义
	@Override
	public View getInfoContents(final Marker windowMaker) {
		return null;
	}

	// 设置当前Marker点击弹出的widow,用户自定义；
	@Override
	public View getInfoWindow(final Marker windowMarker) {
		// Only branch markers (addBranchMarkers) carry a row index into data as title; places found by
		// the search box and the route's start and end markers get no branch window.
		if (!windowMarker.getTitle().matches("\\d+")) {
			return null;
		}
		// The window is 300 dp wide and 0.5785441 of that high; for example, if dp2px returns 600
		// for 300 dp, the height is (int)(600 × 0.5785441) = 347 pixels.
		android.view.ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(FDUnitUtil.dp2px(this,300), (int)(FDUnitUtil.dp2px(this,300)*0.5785441f));
		mWindow.setLayoutParams(params);
		// The listener is replaced each time a window is built, so the route button targets the
		// marker whose window was opened last.
		mWindow.findViewById(R.id.xianlu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tbh = new LatLonPoint(windowMarker.getPosition().latitude,
						windowMarker.getPosition().longitude);
				// Routes from myself, which is still null if no fix has arrived yet.
				searchRouteResult(myself, tbh);
			
			}
		});
		TextView name=(TextView) mWindow.findViewById(R.id.name);
		TextView dress=(TextView) mWindow.findViewById(R.id.dress);
		TextView tell=(TextView) mWindow.findViewById(R.id.tell);
		// The marker title is the row index into data, set by addBranchMarkers from the branch's PoiItem.
		name.setText(""+data.get(Integer.valueOf(windowMarker.getTitle())).get("subbranch_name"));
		dress.setText("地址："+data.get(Integer.valueOf(windowMarker.getTitle())).get("subbranch_address"));
		tell.setText("电话："+data.get(Integer.valueOf(windowMarker.getTitle())).get("subbranch_phone"));
		return mWindow;
	}
	/**
	 * Keeps the drawn route so that the next result can remove it before adding its own.
	 */
	private RouteOverlay routeOverlay;
	// 搜索路径起始点结果
	private PoiPagedResult startSearchResult;
	// 搜索路径结束点结果
	private PoiPagedResult endSearchResult;
	private Route route;
	/**
	 * Route mode passed unchanged to Route.calculateRoute.
	 */
	private int mode = 0;
	/**
	 * Written on the route worker thread and read by routeHandler on the UI thread.
	 */
	private List<Route> routeResult;
	/**
	 * Both entry points route from myself to tbh as they stand at call time.
	 */
	public void startSearchResult() {
		endSearchResult();

	}
	/**
	 * 开始从当前位置到目标点的路线查询
	 */
	public void endSearchResult() {
		searchRouteResult(myself,tbh);
	}
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {// 算路
		// A new dialog that can be cancelled; the worker below checks isShowing to decide whether
		// its result is still wanted.
		progDialog = ProgressDialog.show(this, null,"正在获取线路", true, true);
		final Route.FromAndTo fromAndTo = new Route.FromAndTo(
				startPoint, endPoint);
		Thread t = new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							routeResult = Route.calculateRoute(StoreThequeryActivity.this,
									fromAndTo, mode);
							// The route is only drawn if the dialog is still showing, so
							// cancelling it discards a late result. An empty result closes the
							// dialog and says so.
							if (progDialog.isShowing()
									&& (routeResult != null && routeResult
											.size() > 0)) {
								routeHandler.sendMessage(Message.obtain(
										routeHandler, Constants.ROUTE_SEARCH_RESULT));
								
							} else if (progDialog.isShowing()) {
								routeHandler.sendMessage(Message.obtain(
										routeHandler, Constants.ROUTE_SEARCH_ERROR, "没有搜索到数据！"));
							}
						} catch (AMapException e) {
							// ROUTE_SEARCH_ERROR carries the error text in obj.
							Message msg = new Message();
							msg.what = Constants.ROUTE_SEARCH_ERROR;
							msg.obj = e.getErrorMessage();
							routeHandler.sendMessage(msg);

						}
					}
				});
		t.start();
	}
	/**
	 * Created on the UI thread, so the route overlay and the dialog are handled there.
	 */
	private Handler routeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.ROUTE_START_SEARCH) {
				try {
					if (startSearchResult != null) {
						List<PoiItem> poiItems = startSearchResult
								.getPage(1);
						if (poiItems != null)
							poiItems.size();
					}
				} catch (com.amap.api.search.core.AMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.ROUTE_END_SEARCH) {
				try {
					if (endSearchResult != null) {
						List<PoiItem> poiItems = endSearchResult
								.getPage(1);
						if (poiItems != null)
							poiItems.size();
					}
				} catch (com.amap.api.search.core.AMapException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.ROUTE_SEARCH_RESULT) {
				progDialog.dismiss();
				if (routeResult != null && routeResult.size() > 0) {
					// Only the first of the returned routes is drawn.
					route = routeResult.get(0);
					if (route != null) {
						// The route drawn before is removed before the new line is added.
						if (routeOverlay != null) {
							routeOverlay.removeFormMap();
						}
						routeOverlay = new RouteOverlay(StoreThequeryActivity.this,aMap, route);
						routeOverlay.addMarkerLine();
					}
				}
			} else if (msg.what == Constants.ROUTE_SEARCH_ERROR) {
				progDialog.dismiss();
				ToastUtil.show(getApplicationContext(), (String) msg.obj);
			}
		}

	};
	@Override
	public void onInfoWindowClick(Marker marker) {
	}
	/**
	 * Each branch marker gets the a1 icon, decoded from resources once per marker, and its title
	 * is the row index that getInfoWindow parses back.
	 */
	private void addBranchMarkers(List<PoiItem> pips) {
		for (int i = 0; i < pips.size(); i++) {
			aMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(pips.get(i).getPoint().getLatitude(),
									pips.get(i).getPoint().getLongitude()))
					.title(pips.get(i).getTitle())
					.snippet(pips.get(i).getSnippet())
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
	                        getResources(), R.drawable.a1))));
		}

	}
	/**
	 * Includes every point, so the bounds fit all items; callers pass only non-empty lists.
	 */
	private LatLngBounds getLatLngBounds(List<PoiItem> pips) {
		LatLngBounds.Builder b = LatLngBounds.builder();
		for (int i = 0; i < pips.size(); i++) {
			b.include(new LatLng(pips.get(i).getPoint().getLatitude(), pips
					.get(i).getPoint().getLongitude()));
		}
		return b.build();
	}


	@Override
	public void onMapLoaded() {
		
	}
	/**
	 * The plain Android location callbacks do nothing; fixes are handled only through the
	 * AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	/**
	 * Moves the camera at once, without animation; callers run on the UI thread.
	 */
	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}
}

/*
 * Shows a grid of magazines taken from the "dataList" intent extra, where each entry is a map
 * holding "cover", "name" and "id". MAdapter loads each cover through FDImageLoader and shows the
 * name under it. Tapping a cell opens MagazineDetailActivity in online mode for that entry's id,
 * but only while a network connection is available; otherwise a toast is shown.
 */
package com.lorvatia.net.tupperware.magazine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.utils.FDNetUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineAllActivity extends Activity implements
		AdapterView.OnItemClickListener {

	ArrayList<HashMap<String, String>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_magazine_all);
		init();
	}

	private void init() {
		// The extra is cast without a check; if it is absent, no adapter or click listener is
		// installed and the grid stays empty.
		dataList = (ArrayList<HashMap<String, String>>) getIntent().getExtras()
				.get("dataList");
		if (dataList != null) {
			GridView gridView = (GridView) findViewById(R.id.gv);
			gridView.setAdapter(new MAdapter());
			gridView.setOnItemClickListener(this);
		}
	}

	class MAdapter extends BaseAdapter {
		FDImageLoader imageLoader;

		public MAdapter() {
			// The loader is configured once per adapter: covers are cached under the given SD card
			// subdirectory with an upper pixel limit of 200. The memory cache is cleared so
			// bitmaps held from earlier use are dropped.
			imageLoader = FDImageLoader.getInstance(MagazineAllActivity.this);
			imageLoader.setImageSubDirInSDCard("TBH/magazine");
			imageLoader.setImageUpperLimitPix(200);
			imageLoader.setBitmapShow(true);
			imageLoader.clearMemoryCache();
		}

		@Override
		public int getCount() {
			return dataList.size();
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
			// A recycled cell is rebound on every call, both image and name, so it never keeps the
			// previous entry's cover or title.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.item_gridview_magazine, null);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			imageLoader.displayImage(dataList.get(position).get("cover"), iv);
			tv.setText(dataList.get(position).get("name"));
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Connectivity is checked at tap time because the detail screen in online mode downloads
		// the magazine before it can show anything.
		if (!FDNetUtil.isConn(this)){
			FDToastUtil.show(this, getString(R.string.network_disable));
		}else{
			Intent intent = new Intent(this, MagazineDetailActivity.class);
			intent.putExtra("flag", "online");
			intent.putExtra("magazineID", dataList.get(position).get("id"));
			startActivity(intent);
		}
	}

	public void back(View v) {
		finish();
	}
}

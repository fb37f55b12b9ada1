/*
 * Lets the user pick a city and returns the choice to the caller through setResult. The cities
 * come from a SQLite file, and the user can scroll with a letter side bar or search by name.
 * onCreate copies the database from assets under the app's root path on first run. loadData then
 * fills listDatas from the employee table in py order and records in wordPositions where each
 * letter header sits, which the side bar uses to scroll. Search runs against the same open
 * database and maps names back onto listDatas. The database stays open until onDestroy closes it.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.cityshow.DataAll;
import com.lorvatia.net.tupperware.cityshow.ListData;
import com.lorvatia.net.tupperware.cityshow.MyListAdapter;
import com.lorvatia.net.tupperware.cityshow.MySideBar;
import com.briveto.net.fastdevelop.utils.FDFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityShowActivity extends Activity implements View.OnClickListener {
	MySideBar mySideBar;

	/**
	 * listview展示城市列表的listview
	 */
	ListView mLvCity, mLvSelected;
	/**
	 * 存放首字母在列表中的位置
	 */
	ArrayList<Integer> wordPositions;
	Button mBtnSearch, mBtnBack;
	EditText mEtSearch;
	/**
	 * Static so that the static showHandler can reach it and hide the large letter overlay.
	 */
	static TextView mTvLarge;
	MyListAdapter adapter;
	ArrayList<ListData> listDatas;

	/**
	 * Replaced in onCreate by a folder under FDFileUtil's root path, before any file access.
	 */
	public String PATH = "/mnt/sdcard/mydata/";
	public static final String FILE = "pydata.db";

	/**
	 * Holds the previous row's py, so loadData can mark the first row of each letter as a header.
	 */
	String lastPY = "";

	/**
	 * Each counter goes above zero once its placeholder rows are added, so the I, O and U/V
	 * placeholders are inserted only once.
	 */
	int countI, countO, countUV;

	// 保存选中城市的id
	String selectID;

	SQLiteDatabase sqLiteDatabase;

	private String localCity;
	private String selectedCity;

	private void getI() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_show);
		PATH = FDFileUtil.getRootPath(CityShowActivity.this) + "/Tupperware"
				+ "/";

		getI();

		// 获取布局中的组件
		initView();
		File dbfile = new File(PATH + FILE);

		// 判断sdcard卡路径下是否存在特定的数据库文件，如果没有则执行复制过程，如果
		// 已经存在，则直接调用设置数据源
		if (!dbfile.exists()) {
			// Copies only when the file is missing, so an existing file on storage is never
			// replaced by the asset.
			copyFileDB();
		}

		// 加载数据源
		loadData();

		// 为listview提供数据
		adapter = new MyListAdapter(CityShowActivity.this, listDatas);
		// Needs the listDatas that loadData just built.
		mLvCity.setAdapter(adapter);
		// 更新数据源
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取布局中的组件
	 */
	private void initView() {
		wordPositions = new ArrayList<Integer>();
		mTvLarge = (TextView) this.findViewById(R.id.text_large);
		mEtSearch = (EditText) this.findViewById(R.id.et_city_show_search);
		mBtnSearch = (Button) this.findViewById(R.id.btn_city_show_search);
		mBtnBack = (Button) this.findViewById(R.id.btn_city_show_back);
		mBtnSearch.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		// listview点击事件
		mLvSelected = (ListView) this.findViewById(R.id.lv_selected_show);
		mLvCity = (ListView) this.findViewById(R.id.lv_show);
		// The full list and the search results share this handler; each reads its own item.
		AdapterView.OnItemClickListener onCityClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 返回的数据
				ListData city = (ListData) parent.getItemAtPosition(position);
				selectID = city.getId();
				Intent i = new Intent();
				i.putExtra("id", selectID + "");
				i.putExtra("city", city.getName());
				// Result code 100, with the city id as a string under "id" and its name under
				// "city".
				setResult(100, i);
				finish();

			}

		};
		mLvCity.setOnItemClickListener(onCityClick);
		mLvSelected.setOnItemClickListener(onCityClick);
		mySideBar = (MySideBar) this.findViewById(R.id.lv_word);
		mySideBar
				.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(int i) {
						// The touched index i is used both for DataAll.word and for wordPositions,
						// so there must be a header row for every letter the side bar can report.
						// The placeholder rows for I, O, U and V fill in letters that have no
						// cities.
						String selectWord = DataAll.word[i];
						mTvLarge.setVisibility(View.VISIBLE);
						mTvLarge.setText(selectWord);
						mLvCity.setSelection(wordPositions.get(i).intValue());
					}
				});
	}

	public static Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A message with what == 0 hides the overlay; other values are ignored.
				mTvLarge.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_city_show_search:
			// 得到编辑框输入的城市查询出来的城市
			adapter = new MyListAdapter(CityShowActivity.this,
					selectByName(mEtSearch.getText().toString()));
			mLvSelected.setAdapter(adapter);

			// 更新数据源
			adapter.notifyDataSetChanged();
			break;

		case R.id.btn_city_show_back:
			finish();
			break;
		}
	}

	// 通过城市名称查询城市列表
	public ArrayList<ListData> selectByName(String name) {

		ArrayList<ListData> selectDatas = new ArrayList<ListData>();
		// 首先根据链接数据库得到的城市名查到所有包含有 name 相同的名称的城市的集合
		ArrayList<String> citys = new ArrayList<String>();
		// 获取根据编辑框查询到的城市名，存放到citys中
		Cursor cur = sqLiteDatabase.rawQuery(
				"select * from employee where region_name like ?",
				new String[] { "%" + name + "%" });
		while (cur.moveToNext()) {
			citys.add(cur.getString(cur.getColumnIndex("region_name")));
		}
		cur.close();

		// Each matched name is looked up in listDatas. A name listed twice yields two results.
		// isFirst is 0, so the result list has no headers.
		for (int i = 0; i < citys.size(); i++) {
			for (int j = 0; j < listDatas.size(); j++) {
				if (citys.get(i).equals(listDatas.get(j).getName())) {
					selectDatas.add(new ListData(listDatas.get(j).getName(),
							listDatas.get(j).getPy(), listDatas.get(j).getId(),
							0));
				}
			}
		}
		return selectDatas;
	}

	public void loadData() {
		listDatas = new ArrayList<ListData>();
		// 首先链接数据库
		sqLiteDatabase = SQLiteDatabase
				.openOrCreateDatabase(PATH + FILE, null);
		Cursor c = sqLiteDatabase.rawQuery(
				"select * from employee order by py asc", null);

		// 算法：实现将存进数据库的数据取出来根据查了的数据进行相应的操作
		c.moveToFirst();

		String[] names = c.getColumnNames();
		for (int i = 0; i < names.length; ++i) {
			Log.d("hg", i + " : " + names[i]);
		}
		// 从employee (表名)里面取出数据 存放到listDatas中
		while (c.moveToNext()) {
			Log.d("hg",
					"1 ："
							+ c.getString(0) + " 2: " + c.getString(1) + " 3: "
							+ c.getString(2) + " 4: " + c.getString(3)
							+ " 5: " + c.getString(4));
			// 取出employee表中的 region_name
			String name = c.getString(2);
			// 取出employee表中的 region_id
			String id = c.getString(c.getColumnIndex("region_id"));
			// 取出employee表中的 py
			String py = c.getString(4);
			// A row is a header (1) when its py differs from the previous one; for py values a, a,
			// b the flags come out 1, 0, 1.
			int first = py.equals(lastPY) ? 0 : 1;
			ListData listData;
			// 重庆 is filed under c, and lastPY takes that overridden value.
			if ("重庆".equals(name)) {
				py = "c";
			}
			lastPY = py;

			if (py.equals("j") && 0 == countI) {
				listDatas.add(new ListData("暂无此数据", "I", "", 1));
				countI++;
			}
			if (py.equals("p") && 0 == countO) {
				listDatas.add(new ListData("暂无此数据", "O", "", 1));
				countO++;
			}
			if (py.equals("w") && 0 == countUV) {
				// 补上没有城市的U、V字母索引
				listDatas.add(new ListData("暂无此数据", "U", "", 1));
				listDatas.add(new ListData("暂无此数据", "V", "", 1));
				countUV++;
			}
			// 如果以小写的形式 转化为大写

			py = py.toUpperCase();

			listData = new ListData(name, py, id, first);

			listDatas.add(listData);
		}
		c.close();
		// 将所对应的与数组中的索引对应的位置加入
		for (int i = 0; i < listDatas.size(); i++) {
			if (1 == listDatas.get(i).getIsFirst()) {
				wordPositions.add(i);
				Log.d("hg", "字母位于：" + i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the connection that loadData opened and that selectByName reuses.
		sqLiteDatabase.close();
		super.onDestroy();
	}

	// 将assets中的数据库文件复制到sd卡
	public void copyFileDB() {
		try {
			// Streams the asset named FILE into PATH in 1024-byte chunks.
			InputStream dbinput = getResources().getAssets().open(FILE);
			// 如果目录不存在，则自动创建
			File fileDir = new File(PATH);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			String fileName = PATH + FILE;
			OutputStream dbout = new FileOutputStream(fileName);

			byte[] buffer = new byte[1024];
			int dbLen = 0;
			while ((dbLen = dbinput.read(buffer)) > 0) {
				dbout.write(buffer, 0, dbLen);
			}
			dbout.flush();
			dbout.close();
			dbinput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

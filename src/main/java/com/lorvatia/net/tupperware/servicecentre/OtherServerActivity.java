/*
 * Shows three fixed pictures in an FDViewPager and closes when the back handler is called. Each
 * drawable id is put under the key "pic" in its own map, and setLayout binds that key to the
 * imageView in item_other_server.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.briveto.net.fastdevelop.custom.FDViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public class OtherServerActivity extends Activity {
	FDViewPager viewPager;
	ArrayList<HashMap<String, Object>> data;
	BaseApplication application;
	int[] pics = { R.drawable.other_pic1, R.drawable.other_pic2,
			R.drawable.other_pic3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_server);

		viewPager = (FDViewPager) findViewById(R.id.viewPager);

		data = new ArrayList<HashMap<String, Object>>();
		// The bound 3 matches the length of pics; adding a picture means changing both.
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pic", pics[i]);
			data.add(map);
		}

		viewPager.setData(data);
		// The key array and the id array pair up by position, so "pic" fills R.id.imageView.
		viewPager.setLayout(R.layout.item_other_server, new String[] { "pic" },
				new int[] { R.id.imageView });
		viewPager.show("Tupperware",
				R.drawable.ad_default_pic, 600);
	}

	public void back(View v) {
		finish();
	}

}

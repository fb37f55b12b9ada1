/*
 * Shows the interactive screen: it sets the title and themed top bar, sizes the header image to
 * the screen width, and offers a button that opens a game download in the browser and a back
 * button that closes the screen.
 */
package com.lorvatia.net.tupperware.game.drycargo;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.utils.FDOtherUtil;

public class DryCargoMainActivity extends FDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drycargo);
		TitleUtil.setTitle(this, "互动天地", "");
		findViewById(R.id.top).setBackgroundResource(R.drawable.drycargo_top_bg);
		findViewById(R.id.back).setBackgroundResource(R.drawable.drycargo_back);

		// 设置空白图片高度
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The height keeps a 640:416 ratio to the width; on a 1080-pixel-wide screen the image is
		// 1080 * 416 / 640 = 702 pixels tall, using integer division.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(outMetrics.widthPixels,
				outMetrics.widthPixels * 416 / 640);
		findViewById(R.id.iv_top_text).setLayoutParams(params);
	}

	public void download(View v) {
		// The download is handed to the browser rather than fetched by the app.
		FDOtherUtil.openURLByBrowser("http://203.0.113.10/TupperwareGame.apk", this);
	}

	public void back(View v) {
		finish();
	}
}

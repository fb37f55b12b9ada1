/*
 * Shows the activity_brandintroduction layout and closes the screen when the ppjs_btn view is
 * tapped.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorvatia.net.tupperware.R;

/**
 * 品牌介绍: 一张按屏幕宽度显示的图片
 */
public class BrandIntroductionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brandintroduction);
        findViewById(R.id.ppjs_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen with no result.
                finish();
            }
        });
    }
}

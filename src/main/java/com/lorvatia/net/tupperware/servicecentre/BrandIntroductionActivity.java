package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;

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
                finish();
            }
        });

        // 图片宽度为屏幕宽度, 高度按比例
        ImageView bigImage = (ImageView) findViewById(R.id.big_image);
        Drawable d = getResources().getDrawable(R.drawable.service_centre_ppjs);
        bigImage.setImageDrawable(d);
        bigImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int width = DisplayMetricsUtil.getWidth(this);
        ViewGroup.LayoutParams lp = bigImage.getLayoutParams();
        lp.width = width;
        if (d.getIntrinsicWidth() > 0) {
            lp.height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
        }
        bigImage.setLayoutParams(lp);
    }
}

/*
 * Serves as a menu screen. After inflating its layout, it registers itself as the click listener
 * for a back button and four row containers. onClick then dispatches on the clicked view's id,
 * either finishing or opening one of four other screens. It also sizes a header image so that its
 * height follows the screen width.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;

public class ServiceCentreActivity extends Activity implements OnClickListener {
    LinearLayout ll1, ll2, ll3, ll4;
    private Button back_btn;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicecentre);
        initview();
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated layout.
     * All five clickable views share this activity as their single listener.
     */
    public void initview() {
        back_btn = (Button) findViewById(R.id.fwzx_top_back);
        back_btn.setOnClickListener(this);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll1.setOnClickListener(this);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll2.setOnClickListener(this);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll3.setOnClickListener(this);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        ll4.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.image);
        // The height is a fixed fraction of the screen width, truncated by the int cast. For
        // example, a screen 1080 pixels wide gives 1080 × 0.534375 = 577.125, so 577 pixels.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (DisplayMetricsUtil.getWidth(this) * 0.534375f));
        image.setLayoutParams(lp);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fwzx_top_back:
                finish();
                break;
            case R.id.ll1:
                Intent intent_zmdcx = new Intent(ServiceCentreActivity.this,
                        StoreThequeryActivity.class);
                startActivity(intent_zmdcx);
                break;
            case R.id.ll2:
                Intent intent_ppjs = new Intent(ServiceCentreActivity.this,
                        BrandIntroductionActivity.class);
                startActivity(intent_ppjs);
                break;
            case R.id.ll3:
                Intent intent = new Intent(this, OtherServerActivity.class);
                // With FLAG_ACTIVITY_SINGLE_TOP, if OtherServerActivity is already on top of the
                // task, that instance receives the intent instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.ll4:
                Intent set = new Intent(this, SetActivity.class);
                startActivity(set);
                break;
        }
    }
}

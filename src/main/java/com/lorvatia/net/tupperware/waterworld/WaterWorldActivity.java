/*
 * Hub screen that arranges five image items around a circle, each opening a different screen.
 * initViews gives each item an 80dp square size and sets top and left margins from
 * DisplayMetricsUtil.getRoundItemCoordinate for indexes 1 to 5. onClick maps the tapped view's id
 * to the Intent for its target screen; item 4 opens CookBookSubActivity with extras that select
 * one cookbook. Each launch adds FLAG_ACTIVITY_SINGLE_TOP, so if the target is already on top it
 * gets the intent again rather than starting a second copy.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.cookbook.CookBookSubActivity;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

public class WaterWorldActivity extends Activity implements View.OnClickListener {
    ImageView water_item1;
    ImageView water_item2;
    ImageView water_item3;
    ImageView water_item4;
    ImageView water_item5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterworld);

        initViews();
    }

    /**
     * The annotation only silences lint's API-level warnings inside this method and has no effect
     * at runtime.
     */
    @SuppressLint("NewApi")
    private void initViews() {
        water_item1 = (ImageView) findViewById(R.id.water_item1);
        water_item2 = (ImageView) findViewById(R.id.water_item2);
        water_item3 = (ImageView) findViewById(R.id.water_item3);
        water_item4 = (ImageView) findViewById(R.id.water_item4);
        water_item5 = (ImageView) findViewById(R.id.water_item5);

        // Items here are 80dp square, laid out on a full circle, which differs from the 90dp
        // semicircle used in WaterPurifier.
        FrameLayout.LayoutParams fp1 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 80), FDUnitUtil.dp2px(this, 80));
        // Element 0 becomes the left margin and element 1 the top margin, both truncated to int;
        // with TOP gravity these offsets are measured from the container's top-left corner.
        fp1.setMargins((int) DisplayMetricsUtil.getRoundItemCoordinate(this, 1)[0], (int) DisplayMetricsUtil.getRoundItemCoordinate(this, 1)[1], 0,
                0);
        fp1.gravity = Gravity.TOP;
        water_item1.setLayoutParams(fp1);

        // Items 2 to 5 repeat the same steps with the index changed.
        FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 80), FDUnitUtil.dp2px(this, 80));
        fp2.setMargins((int) DisplayMetricsUtil.getRoundItemCoordinate(this, 2)[0], (int) DisplayMetricsUtil.getRoundItemCoordinate(this, 2)[1], 0,
                0);
        fp2.gravity = Gravity.TOP;
        water_item2.setLayoutParams(fp2);

        FrameLayout.LayoutParams fp3 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 80), FDUnitUtil.dp2px(this, 80));
        fp3.setMargins((int) DisplayMetricsUtil.getRoundItemCoordinate(this, 3)[0], (int) DisplayMetricsUtil.getRoundItemCoordinate(this, 3)[1], 0,
                0);
        fp3.gravity = Gravity.TOP;
        water_item3.setLayoutParams(fp3);

        FrameLayout.LayoutParams fp4 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 80), FDUnitUtil.dp2px(this, 80));
        fp4.setMargins((int) DisplayMetricsUtil.getRoundItemCoordinate(this, 4)[0], (int) DisplayMetricsUtil.getRoundItemCoordinate(this, 4)[1], 0,
                0);
        fp4.gravity = Gravity.TOP;
        water_item4.setLayoutParams(fp4);

        FrameLayout.LayoutParams fp5 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 80), FDUnitUtil.dp2px(this, 80));
        fp5.setMargins((int) DisplayMetricsUtil.getRoundItemCoordinate(this, 5)[0], (int) DisplayMetricsUtil.getRoundItemCoordinate(this, 5)[1], 0,
                0);
        fp5.gravity = Gravity.TOP;
        water_item5.setLayoutParams(fp5);

        // This recomputes item 2's coordinates and prints them to standard output, which Android
        // sends to logcat; it has no effect on the layout.
        System.out.println("1:::" + DisplayMetricsUtil.getRoundItemCoordinate(this, 2)[0]);
        System.out.println("2:::" + DisplayMetricsUtil.getRoundItemCoordinate(this, 2)[1]);

        water_item1.setOnClickListener(this);
        water_item2.setOnClickListener(this);
        water_item3.setOnClickListener(this);
        water_item4.setOnClickListener(this);
        water_item5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not listed below, so nothing is launched.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.water_item1:
                intent = new Intent(this, WaterPurifier.class);
                break;
            case R.id.water_item2:
                intent = new Intent(this, WaterClockActivity.class);
                break;
            case R.id.water_item3:
                intent = new Intent(this, WaterKnowledge.class);
                break;
            case R.id.water_item4:
                intent = new Intent(this, CookBookSubActivity.class);
                // The id is put as the String "5", not an int, so the receiving screen must read
                // it with getStringExtra to get the value.
                intent.putExtra("cookbook_id", "5");
                intent.putExtra("cookbook_list_title", "健康饮");
                // This boolean extra is set only on this path, so the cookbook screen can tell
                // when it was opened from here.
                intent.putExtra("isHealthWater", true);
                break;
            case R.id.water_item5:
                intent = new Intent(this, WaterPollutionActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            // With SINGLE_TOP, a target that is already at the top of the task receives the intent
            // through onNewIntent, so repeated taps do not stack copies of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Called through the View-taking signature that an android:onClick handler needs; it just
     * finishes the activity.
     */
    public void back(View view) {
        finish();
    }
}

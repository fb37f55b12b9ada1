/*
 * Screen that lays five image items out on a semicircle and shows a detail picture for whichever
 * one is tapped. initViews gives each item a 90dp square size and places it with top and left
 * margins taken from DisplayMetricsUtil.getSemicircleItemCoordinate for indexes 1 to 5. All the
 * items, the background and the overlay share this activity as their click listener. Tapping an
 * item loads that item's drawable into water_dialog_iv and shows it; tapping bg_iv hides it again.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

public class WaterPurifier extends Activity implements View.OnClickListener {
    /**
     * The five items are positioned in code rather than by the layout file, so the layout only
     * needs to provide views with these ids.
     */
    ImageView water_item1;
    ImageView water_item2;
    ImageView water_item3;
    ImageView water_item4;
    ImageView water_item5;
    ImageView bg_iv;
    /**
     * One overlay is shared by all five items, so it holds only the picture of the last item
     * tapped.
     */
    ImageView water_dialog_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_water_purifier);
        TitleUtil.setTitle(this, "净水器", null);
        initViews();
    }

    /**
     * Takes a View so that it matches the signature Android requires for an android:onClick
     * handler; it simply finishes the activity.
     */
    public void back(View view) {
        finish();
    }

    private void initViews() {
        water_item1 = (ImageView) findViewById(R.id.water_item1);
        water_item2 = (ImageView) findViewById(R.id.water_item2);
        water_item3 = (ImageView) findViewById(R.id.water_item3);
        water_item4 = (ImageView) findViewById(R.id.water_item4);
        water_item5 = (ImageView) findViewById(R.id.water_item5);

        // The 90 is converted from dp to pixels for both width and height, so items keep the same
        // physical size across screen densities.
        FrameLayout.LayoutParams fp1 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 90), FDUnitUtil.dp2px(this, 90));
        // Element 0 of the coordinate pair becomes the left margin and element 1 the top margin;
        // the int cast truncates, so 123.9 becomes 123. The coordinate is computed twice, once for
        // each element.
        fp1.setMargins((int) DisplayMetricsUtil.getSemicircleItemCoordinate(this, 1)[0], (int) DisplayMetricsUtil.getSemicircleItemCoordinate(this,
                1)[1], 0, 0);
        // With TOP and no horizontal gravity, FrameLayout puts the child at its left edge, so the
        // two margins act as x and y offsets from the container's top-left corner.
        fp1.gravity = Gravity.TOP;
        water_item1.setLayoutParams(fp1);

        // Items 2 to 5 repeat the same steps, changing only the index passed to
        // getSemicircleItemCoordinate.
        FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 90), FDUnitUtil.dp2px(this, 90));
        fp2.setMargins((int) DisplayMetricsUtil.getSemicircleItemCoordinate(this, 2)[0], (int) DisplayMetricsUtil.getSemicircleItemCoordinate(this,
                2)[1], 0, 0);
        fp2.gravity = Gravity.TOP;
        water_item2.setLayoutParams(fp2);

        FrameLayout.LayoutParams fp3 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 90), FDUnitUtil.dp2px(this, 90));
        fp3.setMargins((int) DisplayMetricsUtil.getSemicircleItemCoordinate(this, 3)[0], (int) DisplayMetricsUtil.getSemicircleItemCoordinate(this,
                3)[1], 0, 0);
        fp3.gravity = Gravity.TOP;
        water_item3.setLayoutParams(fp3);

        FrameLayout.LayoutParams fp4 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 90), FDUnitUtil.dp2px(this, 90));
        fp4.setMargins((int) DisplayMetricsUtil.getSemicircleItemCoordinate(this, 4)[0], (int) DisplayMetricsUtil.getSemicircleItemCoordinate(this,
                4)[1], 0, 0);
        fp4.gravity = Gravity.TOP;
        water_item4.setLayoutParams(fp4);

        FrameLayout.LayoutParams fp5 = new FrameLayout.LayoutParams(FDUnitUtil.dp2px(this, 90), FDUnitUtil.dp2px(this, 90));
        fp5.setMargins((int) DisplayMetricsUtil.getSemicircleItemCoordinate(this, 5)[0], (int) DisplayMetricsUtil.getSemicircleItemCoordinate(this,
                5)[1], 0, 0);
        fp5.gravity = Gravity.TOP;
        water_item5.setLayoutParams(fp5);

        // All five items share this listener, and onClick tells them apart by view id.
        water_item1.setOnClickListener(this);
        water_item2.setOnClickListener(this);
        water_item3.setOnClickListener(this);
        water_item4.setOnClickListener(this);
        water_item5.setOnClickListener(this);

        bg_iv = (ImageView) findViewById(R.id.bg_iv);
        water_dialog_iv = (ImageView) findViewById(R.id.water_dialog_iv);
        // Registering a listener makes the overlay clickable, so it takes taps itself; its id has
        // no case in onClick, which means tapping it leaves it visible.
        water_dialog_iv.setOnClickListener(this);
        bg_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int isSkip = 0; // 是否要跳到下一级界面，1跳，0不跳
        Intent intent = null;
        switch (v.getId()) {
            case R.id.water_item1:
                // If the overlay is already visible when another item is tapped, only its image
                // changes.
                water_dialog_iv.setImageResource(R.drawable.dialog_water_purifier_item1);
                water_dialog_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.water_item2:
                water_dialog_iv.setImageResource(R.drawable.dialog_water_purifier_item2);
                water_dialog_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.water_item3:
                water_dialog_iv.setImageResource(R.drawable.dialog_water_purifier_item3);
                water_dialog_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.water_item4:
                water_dialog_iv.setImageResource(R.drawable.dialog_water_purifier_item4);
                water_dialog_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.water_item5:
                water_dialog_iv.setImageResource(R.drawable.dialog_water_purifier_item5);
                water_dialog_iv.setVisibility(View.VISIBLE);
                break;
            case R.id.bg_iv:
                // GONE removes the overlay from layout as well as hiding it, and calling this
                // while it is already hidden changes nothing.
                water_dialog_iv.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        if (isSkip != 0) {
            startActivity(intent);
        }
    }
}

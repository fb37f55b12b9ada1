/*
 * Shows one cookbook's detail: a large image, like and collect counts, and a web page for the
 * recipe. The cookbook id and title come from the launching intent. A worker thread posts the id
 * to the detail endpoint and then sends message 6009. On that message, the screen is filled from
 * the returned map, or a no-data toast is shown. A short tap on the web page hides it, and tapping
 * the image shows it again. The isHealthWater extra switches the top bar to the water style and
 * hides search.
 */
package com.lorvatia.net.tupperware.cookbook;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.model.Constants;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDStringOperateUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CookBookDetailActivity extends FDActivity implements
        View.OnClickListener {

    private Button back_btn;
    private Button search_btn;
    private TextView title;
    private ImageView cook_image;
    private TextView collection;
    private TextView like;
    private String cookbook_id;
    private String cookbook_title;
    private WebView cookbookweb;
    Dialog loadingDialog;
    String[] from = new String[]{"cookbook_big", "like_count",
            "collect_count", "cookbook_detail", "food_material"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookbook_menu);

        // The loading dialog is created before the fetch starts and is dismissed in handleMessage
        // once the result is handled.
        loadingDialog = FDDialogUtil.create(this, null, null, null, null, 0);
        initView();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.top_title_tv);
        cookbookweb = (WebView) findViewById(R.id.cookbook_menu_web);
        // Both extras are cast to String, so the caller must put them as strings; a missing extra
        // leaves the field null.
        cookbook_id = (String) getIntent().getSerializableExtra("cookbook_id");
        cookbook_title = (String) getIntent().getSerializableExtra(
                "cookbook_list_title");
        back_btn = (Button) findViewById(R.id.cookbook_web_back_btn);
        search_btn = (Button) findViewById(R.id.search_web_cookbook_btn);
        cook_image = (ImageView) findViewById(R.id.detail_image);
        title = (TextView) findViewById(R.id.top_title_tv);
        collection = (TextView) findViewById(R.id.cookbook_collection_text);
        like = (TextView) findViewById(R.id.cookbook_like_text);

        back_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
        cook_image.setOnClickListener(this);

        cookbookweb.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        cookbookweb.getSettings().setJavaScriptEnabled(true);
        cookbookweb.getSettings().setAllowFileAccess(false);
        // 短按网页时隐藏网页
        cookbookweb.setOnTouchListener(new View.OnTouchListener() {
            // Press and release times in milliseconds; kept as listener fields so the release can
            // be compared with the earlier press.
            long mCalendar_down, mCalendar_up;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mCalendar_down = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        mCalendar_up = System.currentTimeMillis();
                        // A press released in under 100 ms counts as a tap and hides the page. For
                        // example, down at 5000 and up at 5080 gives 80 and hides it, while a 150
                        // ms press leaves the page shown.
                        if (mCalendar_up - mCalendar_down < 100) {
                            cookbookweb.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false passes the touch on to the WebView, so scrolling and links still
                // work.
                return false;
            }
        });
        title.setText(cookbook_title);
        // Defaults to false, so only callers that set this extra get the water-styled bar.
        boolean isHealthWater = getIntent().getBooleanExtra("isHealthWater",
                false);
        if (isHealthWater) {
            search_btn.setVisibility(View.GONE);
            findViewById(R.id.top_layout).setBackgroundResource(
                    R.drawable.water_top_bar_bg);
            back_btn.setBackgroundResource(R.drawable.water_top_back);
        }
        // The fetch starts only after every view is bound, since handleMessage writes to them.
        new CookBookThread(handler, fdThreadListener).start();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.cookbook_web_back_btn:
                FDSharedPreferencesUtil.clear(this, "cookbook_detail");
                finish();
                break;
            case R.id.search_web_cookbook_btn:
                Intent intent = new Intent(this, CookBookSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.detail_image:
                // Brings back the web page that a short tap hid.
                cookbookweb.setVisibility(View.VISIBLE);
                break;
            case R.id.cookbook_menu_web:
                Toast.makeText(this, "12235464634", Toast.LENGTH_SHORT).show();
                cookbookweb.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Background loader for one cookbook. run() calls the detail endpoint off the UI thread, and
     * handleMessage fills the views through the handler.
     */
    class CookBookThread extends FDThread implements FDHandlerListener,
            FDNetworkExceptionListener {
        private FDImageLoader fdImageloder;
        Handler handler;

        public CookBookThread(Handler handler,
                              FDThreadListener fdThreadListener) {
            super(handler, fdThreadListener);
            this.handler = handler;
            setFDHandlerListener(this);
        }

        private ArrayList<HashMap<String, Object>> cooklist;

        private ArrayList<HashMap<String, Object>> datalist;

        HashMap<String, Object> data;
        private FDJsonUtil fdjsonutil;
        private boolean tipCountFlag;

        @Override
        public void run() {
            // The cookbook id is sent as the single request parameter cookbook_id.
            String[] keys = {"cookbook_id"};
            String[] values = {cookbook_id};
            // 异步
            fdjsonutil = new FDJsonUtil();
            // The detail endpoint's result is cast to a single map, not a list.
            data = (HashMap<String, Object>) fdjsonutil
                    .parseJson(
                            CookBookDetailActivity.this,
                            keys,
                            values,
                            "http://203.0.113.10/tupperware/admin.php/interface/cookbook_detail",
                            Constants.CONNECTION_OUT_TIME, null);
            // 6009 is posted even when data is null, so handleMessage chooses between filling the
            // screen and the no-data toast.
            handler.sendEmptyMessage(6009);
            super.run();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6009:
                    if (data != null) {
                        // 通过FDImageLoader加载图片并保存到SDCard
                        fdImageloder = FDImageLoader
                                .getInstance(CookBookDetailActivity.this);
                        // The pixel limit is higher than the grid's 200, since this image is shown
                        // at full size.
                        fdImageloder.setImageUpperLimitPix(800);
                        fdImageloder.setImageSubDirInSDCard("Tupperware/Cook");
                        // A missing cookbook_big becomes an empty string before being passed
                        // through encodeChineseUrl and then to the loader.
                        String encodedUrl = FDStringOperateUtil
                                .encodeChineseUrl(data.get("cookbook_big") == null ? ""
                                        : data.get("cookbook_big").toString());
                        fdImageloder.displayImage(encodedUrl, cook_image);

                        // cookbook_detail holds the address the web view loads.
                        String websURL = data.get("cookbook_detail") == null ? ""
                                : data.get("cookbook_detail").toString();
                        cookbookweb.loadUrl(websURL);
                        String collect = data.get("collect_count") == null ? ""
                                : data.get("collect_count").toString();
                        collection.setText(collect);
                        String Like = data.get("like_count") == null ? "" : data
                                .get("like_count").toString();
                        like.setText(Like);
                    } else {
                        FDToastUtil
                                .show(CookBookDetailActivity.this, TIP_NO_DATA);
                    }
                    // The dialog is dismissed after both the success and no-data branches, and
                    // only when it is actually showing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    break;
            }
        }

        /**
         * Each failure callback posts its own code; handleMessage here only matches 6009, so these
         * codes are left to whatever else handles the handler's messages.
         */
        @Override
        public void connectionTimeOut() {
            tipCountFlag = false;
            handler.sendEmptyMessage(10001);

        }

        @Override
        public void networkException() {
            tipCountFlag = false;
            handler.sendEmptyMessage(10002);

        }

        @Override
        public void resultIsNull() {
            tipCountFlag = false;
            handler.sendEmptyMessage(10008);

        }

        @Override
        public void networkDisable() {
            tipCountFlag = false;
            handler.sendEmptyMessage(10004);

        }
    }
}

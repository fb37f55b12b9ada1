/*
 * Shows one water-knowledge entry in a WebView. onCreate takes a list of entry maps and an index
 * from the launching Intent and picks that entry. It then loads the page address stored under the
 * entry's water_kno_detail key.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.TitleUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Project:Tupperware
 * @Classname:MoreKnowledge
 * @Description:水知识的详情页面
 */
public class MoreKnowledge extends Activity {

    WebView mWvMore;
    //水知识数据，包含html文档的网址
    ArrayList<HashMap<String, Object>> data;
    /**
     * The entry picked out of data by index; loadData reads its water_kno_detail value as the URL.
     */
    HashMap<String, Object> knowData;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_knowledge);
        TitleUtil.setTitle(this, "水知识", null);
        // Order matters: loadData needs both knowData from getIntentData and mWvMore from
        // initView.
        getIntentData();
        initView();
        loadData();
    }

    private void loadData() {
        Log.d("hg", "网址：" + knowData.get("water_kno_detail"));
        mWvMore.loadUrl((String) knowData.get("water_kno_detail"));
    }

    /**
     * 获取上一个Activity传过来的数据
     */
    private void getIntentData() {
        Intent i = getIntent();
        if (i != null) {
            // The intent_data extra must hold the list, and index must point inside it, or
            // data.get(index) throws.
            data = (ArrayList<HashMap<String, Object>>) i.getExtras().get("intent_data");
            index = i.getExtras().getInt("index");
            knowData = data.get(index);
        } else {
            // Without an Intent, knowData is an empty map, so no water_kno_detail entry is
            // present.
            knowData = new HashMap<String, Object>();
        }
    }

    /**
     * 初始化webView
     */
    private void initView() {
        mWvMore = (WebView)findViewById(R.id.wv_more_knowledge);
        WebSettings settings = mWvMore.getSettings();
        // SINGLE_COLUMN lays the page out in one column to fit the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void back(View view) {
        finish();
    }
}

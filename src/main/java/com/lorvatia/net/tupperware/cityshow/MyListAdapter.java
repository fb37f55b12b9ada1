/*
 * Adapter that turns a list of ListData entries into list rows showing a name. A header with the
 * initial letter appears only on entries flagged as the first of their letter. Rows whose name
 * equals the placeholder text are disabled. Row views are recycled through a HoldView tag that
 * caches the row's two TextViews.
 */
package com.lorvatia.net.tupperware.cityshow;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;

import java.util.ArrayList;

public class MyListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater = null;// 利用LayoutInflater设置布局文件
    ArrayList<ListData> listDatas;

    public MyListAdapter(Context context, ArrayList<ListData> listDatas) {
        this.context = context;
        this.listDatas = listDatas;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public ListData getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so an id follows the row's place rather than its
        // data.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Only this exact placeholder string disables a row; any other name, including an empty
        // one, stays clickable.
        if (listDatas.get(position).getName().equals("暂无此数据")) {
            return false;
        } else {
            return true;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取数据
        String word = listDatas.get(position).getPy(), name = listDatas.get(
                position).getName();
        int isFirst = listDatas.get(position).getIsFirst();
        Log.d("hh", "名字： " + name + " , 拼音： " + word);
        HoldView holdView = null;
        // A new row is inflated and its two TextViews are looked up once; a recycled row reuses
        // the HoldView stored in its tag.
        if (convertView == null) {
            holdView = new HoldView();
            // 获得布局文件
            convertView = layoutInflater.inflate(R.layout.list_item, null);
            // 首字母那个View赋值
            holdView.mTvWord = (TextView) convertView
                    .findViewById(R.id.textView_word);
            // 名字View赋值
            holdView.mTvShow = (TextView) convertView
                    .findViewById(R.id.textView_list_show);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        // An isFirst of 1 marks the first entry of a letter group. Any other value hides the
        // header, which must be reset because a recycled row may have shown one.
        if (1 == isFirst) {
            // 如果是第一个出现首字母，就显示首字母
            holdView.mTvWord.setVisibility(View.VISIBLE);
            holdView.mTvWord.setText(word);
        } else {
            // 如果是首字母出现过就因藏
            holdView.mTvWord.setVisibility(View.GONE);
        }
        // 其他情况显示名字
        holdView.mTvShow.setText(name);
        return convertView;
    }

    static class HoldView {
        TextView mTvWord;
        TextView mTvShow;
    }
}

/*
 * Shows eight fixed rows, each pairing a cup picture with a reminder time from the shared
 * DateUtil.dates array, and lets the user retime a row. Tapping a row's edit button first tells
 * the optional listener which position was tapped, then opens a 24-hour time picker seeded from
 * that row's "HH:MM" text. A timeSetListener bound to that row formats the picked time and rejects
 * it if it equals any stored time. Otherwise it passes the time to DateUtil.sequence, re-reads the
 * array and refreshes the list.
 */
package com.lorvatia.net.tupperware.custom;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DateUtil;
import com.briveto.net.fastdevelop.bean.FDItemModel;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

public class SetWaterClock4Adapter extends BaseAdapter {

    public interface SetWaterClock4AdapterListener {
        public void setWaterClock4OnClick(int position);
    }

    /**
     * Indexed by list position, so its length of eight has to match getCount.
     */
    int[] pics = new int[]{R.drawable.small_cup1, R.drawable.small_cup2, R.drawable.small_cup3, R.drawable.small_cup4,
            R.drawable.small_cup5, R.drawable.small_cup6, R.drawable.small_cup7, R.drawable.small_cup8};

    /**
     * Holds a reference to the shared static array, not a copy; onTimeSet points it at
     * DateUtil.dates again after DateUtil.sequence runs.
     */
    String[] dates = DateUtil.dates;
    protected Context context;
    SetWaterClock4AdapterListener adapterListener;

    public SetWaterClock4Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed row count; pics and dates both need at least eight entries or getView fails on the
        // last rows.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        FDItemModel itemModel = null;

        // A recycled row already carries its FDItemModel as tag, so only fresh inflations create
        // one; the position is updated either way.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.item_set_water_clock4, null);
            itemModel = new FDItemModel();
            itemModel.itemView = itemView;
            itemView.setTag(itemModel);
        } else {
            itemModel = (FDItemModel) itemView.getTag();
        }

        itemModel.position = position;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        final TextView dateTv = (TextView) itemView.findViewById(R.id.date_tv);
        imageView.setImageResource(pics[position]);
        dateTv.setText(dates[position]);

        // A new click listener is set on every bind so that the captured position matches the row
        // a recycled view now shows.
        itemView.findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (adapterListener != null) {
                    adapterListener.setWaterClock4OnClick(position);
                }
                TimePickerDialog.OnTimeSetListener t = new timeSetListener(position);
                // The stored text must be two integers joined by a colon, e.g. "08:30" opens the
                // picker at 8 and 30; any other shape throws when parsed.
                TimePickerDialog d = new TimePickerDialog(context, t, Integer.valueOf(dates[position].split(":")[0]),
                        Integer.valueOf(dates[position].split(":")[1]), true);
                d.show();

            }

        });
        return itemView;
    }

    public void setSetWaterClock4AdapterListener(SetWaterClock4AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Each edit click builds a fresh instance, so count starts at 0 for every dialog.
     */
    public class timeSetListener implements OnTimeSetListener {

        int count = 0;

        public timeSetListener(int index) {
            super();
            this.index = index;
        }

        int index;

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Pads single digits with a leading zero, e.g. hour 7 and minute 5 give "07:05",
            // matching the stored format.
            String hour = new StringBuilder().append(hourOfDay).toString().length() > 1 ? new StringBuilder()
                    .append(hourOfDay).toString() : "0" + hourOfDay;
            String minuteS = new StringBuilder().append(minute).toString().length() > 1 ? new StringBuilder()
                    .append(minute).toString() : "0" + minute;
            String dateStr = new StringBuilder().append(hour).append(":").append(minuteS).toString();

            System.out.println("dateStr:::" + dateStr);

            // The duplicate check rejects only while count is 0, before this instance has accepted
            // a time; a match shows a toast asking not to pick the same time and leaves the data
            // unchanged.
            for (int i = 0; i < 8; i++) {
                System.out.println(new StringBuilder().append(i).append(":::").append(DateUtil.dates[i]).toString());
                if (dateStr.equals(DateUtil.dates[i]) && count == 0) {
                    FDToastUtil.show(context, "请不要选择相同的时间！");
                    return;
                }
            }
            count++;
            DateUtil.sequence(dateStr, index);
            // Re-reads the static field so the adapter follows whatever array DateUtil.sequence
            // left there before redrawing.
            SetWaterClock4Adapter.this.dates = DateUtil.dates;
            SetWaterClock4Adapter.this.notifyDataSetChanged();

        }

    }

}

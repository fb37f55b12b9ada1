/*
 * Activity shown for a drinking-water reminder: on creation it looks up the chosen ringtone in
 * preferences and loops it, and either button handler records for today whether water was drunk,
 * then closes the activity. The player lives until onDestroy releases it.
 */
package com.lorvatia.net.tupperware.alarm;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.model.Constants;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;

import java.util.Calendar;

/**
 * 喝水提醒: 播放设置的铃声, 记录是否已喝水
 */
public class ReminderShowActivity extends Activity {
    /**
     * The stored "resid" preference is compared with these ids as decimal strings, so only these
     * four raw sounds can play.
     */
    int[] resids = { R.raw.clock1, R.raw.clock2, R.raw.clock3, R.raw.clock4 };
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_alarm);
        playSound();
    }

    /**
     * 播放SetWaterClock5Activity中选择的声音, "5"为无声
     */
    private void playSound() {
        // get returns "" when nothing is stored, which matches no id and leaves the activity
        // silent.
        String resid = FDSharedPreferencesUtil.get(this, Constants.spName, "resid");
        for (int id : resids) {
            if (String.valueOf(id).equals(resid)) {
                // MediaPlayer.create returns null if the resource cannot be prepared; then nothing
                // plays and onDestroy has nothing to release.
                mp = MediaPlayer.create(this, id);
                if (mp != null) {
                    // Looping keeps the sound going until the user answers and finish leads to
                    // onDestroy.
                    mp.setLooping(true);
                    mp.start();
                }
                break;
            }
        }
    }

    /** 已喝水 */
    public void drink(View v) {
        save(true);
    }

    /** 未喝水 */
    public void notDrink(View v) {
        save(false);
    }

    private void save(boolean selected) {
        Calendar c = Calendar.getInstance();
        // 与CalenderView一致: 月份从1开始, 不补0
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1)
                + "-" + c.get(Calendar.DAY_OF_MONTH);
        // A month index of 2 and day 5 give a key ending in -3-5, which is passed to
        // saveWaterByDay together with the answer.
        WaterClockDBUtil.getInstance(this, Constants.from).saveWaterByDay(today, selected);
        // Closing here triggers onDestroy, which stops the looping sound.
        finish();
    }

    @Override
    protected void onDestroy() {
        // mp stays null when no ringtone matched.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}

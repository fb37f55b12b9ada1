/*
 * Listens for a broadcast and responds by opening ReminderShowActivity. The contents of the
 * incoming intent are ignored.
 */
package com.lorvatia.net.tupperware.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 当闹钟过一定的时间，收到广播，开启ReminderShowActivity
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intent2 = new Intent(context, ReminderShowActivity.class);
        // 开启新任务：由于广播（Context）在独立的单元中运行，所以一定要带上这个属性
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2);
    }
}

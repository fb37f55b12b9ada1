/*
 * Shows a splash screen that swaps between two logo images every half second, while background
 * threads start the push service, preload the home-screen bitmaps and, on first launch, post the
 * device's Wi-Fi MAC address to a server. A Timer task sends messages carrying a rising counter to
 * a Handler bound to this activity, and handleMessage picks the image from that counter. A tap on
 * the root layout opens the ad screen on the first launch and the home screen afterwards.
 * onDestroy cancels the timer, unregisters from the application and recycles both bitmaps.
 */
package com.lorvatia.net.tupperware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.model.HomeBitmaps;
import com.lorvatia.net.tupperware.push.xmpp.FDXmppPush;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.lorvatia.net.tupperware.util.SoundUtil;
import com.briveto.net.fastdevelop.utils.FDNetUtil;
import com.briveto.net.fastdevelop.utils.FDOtherUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity1 extends Activity implements Handler.Callback{

    BaseApplication application;
    AnimationDrawable rocketAnimation;
    // 所有按钮的声音
    int[] sounds = new int[] {R.raw.pth, R.raw.dbh, R.raw.gdh, R.raw.hnh, R.raw.sch, R.raw.shh, R.raw.tjh, R.raw.xbh};
    /**
     * Set by the first tap, so further taps before finish() takes effect start no second activity.
     */
    boolean isClick = false;

    Bitmap[] bitmaps;
    ImageView imageView;
    Handler handler;

    Timer timer=new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message and never touches views; the
     * counter i goes into arg2 and rises by one per tick, and any exception is swallowed.
     */
    TimerTask task=new TimerTask() {
        int i=0;
        @Override
        public void run() {
            try {
                Message msg=new Message();
                msg.what=0;
                msg.arg2=i;
                handler.sendMessage(msg);
                i++;
            } catch (Exception e) {
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化所有按钮的声音
        String hasSound = FDSharedPreferencesUtil.get(this, "Tupperware", "hasSound");// 是否已经加载按钮声音
        // Sounds are initialised on every launch unless the stored flag equals "1".
        if (!hasSound.equals("1")) {
            SoundUtil.initSounds(this);
        }

        setContentView(R.layout.activity_logo);

        // 在后台线程中启动推送服务
        new Thread(new Runnable() {
            @Override
            public void run() {
                FDXmppPush.startPushService(LogoActivity1.this, R.drawable.icon, "com.lorvatia.net.tupperware.push.xmpp.NotificationActivity");
            }
        }).start();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);// 音量控制

        application = (BaseApplication)getApplication();
        application.setActivity(this);

        //找到图像视图imageView
        imageView=(ImageView) findViewById(R.id.imageView);
        // 获取屏幕的宽度
        int screen_width = DisplayMetricsUtil.getWidth(this);// 屏幕的宽度
        // The height is the width times 1.4375, so the image keeps a fixed proportion: for
        // example, a 720 px wide screen gives a 1035 px tall view.
        int bitmap_height = (int)(screen_width * 1.4375f);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bitmap_height));

        //获取图像列表
        bitmaps=new Bitmap[2];
        bitmaps[0]=BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_pic1);
        bitmaps[1]=BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_pic2);

        // The handler is created here on the main thread before the task is scheduled with zero
        // delay, so the first tick already has it and handleMessage runs where views may be
        // changed.
        handler = new Handler(this);
        timer.schedule(task, 0, 500);



        // An empty stored value marks the first launch. That run sends taps to the ad screen,
        // reports the device once and stores "1", so later launches send taps to the home screen.
        String firstGotoAd = FDSharedPreferencesUtil.get(this, "Tupperware", "firstGotoAd");
        if (firstGotoAd.equals("")) {
            findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClick) {
                        isClick = true;
                        Intent intent = new Intent(LogoActivity1.this, AdActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    FDNetUtil fdNetUtil = new FDNetUtil();
                    String[] nameKeys = {"device"};
                    String[] values = {FDOtherUtil.getWifiMacAddress(LogoActivity1.this)};
                    // The MAC address is posted under the key "device", and the reply is only
                    // printed.
                    String result = fdNetUtil.postDataForString(LogoActivity1.this, nameKeys, values, "http://203.0.113.10/tupperware/admin.php/interface/android", Constants.CONNECTION_OUT_TIME, null);
                    System.out.println("result:::"+result);
                }
            }.start();

            // The flag is saved at once on the main thread, not after the post completes, so the
            // report is not repeated on a later launch even if it failed.
            FDSharedPreferencesUtil.save(this, "Tupperware", "firstGotoAd", "1");
        }else{
            findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClick) {
                        isClick = true;
                        Intent intent = new Intent(LogoActivity1.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }


        new Thread(){
            @Override
            public void run() {
                super.run();
                // The home bitmaps are built off the main thread while the splash is showing.
                HomeBitmaps homeBitmaps = HomeBitmaps.getBitmaps(LogoActivity1.this);
                homeBitmaps.setBitmaps();
            }
        }.start();

    }




    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting further frames, and remove undoes the
        // setActivity registration made in onCreate.
        timer.cancel();
        application.remove(this);
        try {
            // Recycling frees the pixel memory of both decoded logos, and any exception is printed
            // rather than thrown.
            bitmaps[0].recycle();
            bitmaps[1].recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The modulo maps the counter onto the array, so ticks 0, 1, 2, 3 show images 0,
                // 1, 0, 1.
                int index = msg.arg2 % bitmaps.length;
                imageView.setImageBitmap(bitmaps[index]);
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}

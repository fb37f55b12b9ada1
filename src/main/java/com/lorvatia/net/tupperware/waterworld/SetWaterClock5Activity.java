/*
 * Lets the user audition and choose one of five alarm sounds, then turns the daily water alarms on
 * or off through AlarmManager. The play buttons go to playSound, which swaps in a new MediaPlayer.
 * The confirm buttons go to setBg, which stores the chosen index in item_bg and resid and
 * highlights the matching row. The choice is saved in the "Tupperware" shared preferences, so
 * onCreate can restore the highlight. Alarm times come from DateUtil.millis, which
 * DateUtil.getDatesToXML loads. Each nonzero entry is moved forward by whole days until it lies in
 * the future, then registered with its array index as the request code. The title toggle, shown
 * only in bell mode, and next() both use this scheduling path.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.alarm.AlarmReceiver;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.DateUtil;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.io.IOException;
import java.util.Calendar;

public class SetWaterClock5Activity extends Activity implements View.OnClickListener{
	ImageButton play_btn1,play_btn2,play_btn3,play_btn4,play_btn5;
	ImageButton sure_btn1,sure_btn2,sure_btn3,sure_btn4,sure_btn5;
	LinearLayout ll1,ll2,ll3,ll4,ll5;
	LinearLayout[] lls;
	private MediaPlayer mp;
	int resid;
	/**
	 * Index-aligned with lls and the button numbers: setBg(i) and playSound(i) both read position
	 * i.
	 */
	int[] resids={R.raw.clock1,R.raw.clock2,R.raw.clock3,R.raw.clock4,5};
	Calendar mCalendar=Calendar.getInstance();
	/**
	 * Empty string means no sound chosen yet; otherwise it holds the chosen row index as decimal
	 * text, which is also how it is persisted.
	 */
	String item_bg="";
	BaseApplication baseApplication;
	Button btn;
	boolean flagFromBell;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock5);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		initViews();
		// Must run after initViews has filled ll1..ll5 and before setBg, which walks this array.
		lls=new LinearLayout[]{ll1,ll2,ll3,ll4,ll5};
		baseApplication = (BaseApplication) getApplication();
		// Hands this activity to the application; SetWaterClock6Activity.next later finishes the
		// activities listed in baseApplication.setWaterClock.
		baseApplication.setWaterClockActivity(this);
		
		// A saved index restores the earlier choice, including resid, by replaying setBg with the
		// parsed number.
		if(!FDSharedPreferencesUtil.get(this, "Tupperware","item_bg").equals("")){
			item_bg=FDSharedPreferencesUtil.get(this, "Tupperware","item_bg");
			setBg(Integer.valueOf(item_bg));
		}
		
		btn=(Button) findViewById(R.id.right);
		
		// The button text doubles as the on/off state: an empty "isOpen" value shows the enable
		// text, and any other value shows the disable text.
		if(FDSharedPreferencesUtil.get(this, "Tupperware","isOpen").equals("")){
			btn.setText("开启");
		}else{
			btn.setText("关闭");
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/* Schedule the Alarm */
				DateUtil.getDatesToXML(SetWaterClock5Activity.this);//每次开启关闭都获取一下数据
				
				AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
				
				// The disable text means alarms are currently on, so this branch cancels them and
				// clears "isOpen" back to empty.
				if(btn.getText().toString().equals("关闭")){
					
					for(int i=0;i<8;i++){//先停掉旧闹钟
						Intent intent = new Intent(SetWaterClock5Activity.this, AlarmReceiver.class);
				        // A PendingIntent only matches for cancel when both the request code and
				        // an equal AlarmReceiver intent match, so this loop reaches request codes
				        // 0 through 7.
				        PendingIntent pendingIntent = PendingIntent.getBroadcast(SetWaterClock5Activity.this, i, intent, 0);
				        am.cancel(pendingIntent);
					}
					
					btn.setText("开启");
					FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware","isOpen","");
					FDToastUtil.show(SetWaterClock5Activity.this, "已关闭水闹钟！");
					
					
				}else{
					// Enabling requires a chosen sound; otherwise only a prompt toast is shown and
					// nothing is scheduled or saved.
					if(!item_bg.equals("")){//之前选过了
						/* Schedule the Alarm */
						
						for(int i=0;i<DateUtil.millis.length;i++){//设置新闹钟
							if(DateUtil.millis[i]!=0){//0表示未设置，跳过本条
								for(int j=0;j<10000;j++){//防止有残留时间未过，保守估计10000天
									if(DateUtil.millis[i]<System.currentTimeMillis()){
										// Example: a time stored for 07:00 two days ago, checked
										// at 12:00 today, gets 86,400,000 ms added three times and
										// lands at 07:00 tomorrow.
										DateUtil.millis[i]=DateUtil.millis[i]+24*60*60*1000;
									}else{
										break;
									}
								}
								Intent intent = new Intent(SetWaterClock5Activity.this, AlarmReceiver.class);
						        PendingIntent pendingIntent = PendingIntent.getBroadcast(SetWaterClock5Activity.this, i, intent, 0);
						        
						        am.cancel(pendingIntent);
						        // The later setRepeating call replaces the alarm that set
						        // registered for the same PendingIntent, so what remains is a
						        // daily repeat starting at millis[i].
						        am.set(AlarmManager.RTC_WAKEUP, DateUtil.millis[i], pendingIntent);
						        am.setRepeating(AlarmManager.RTC_WAKEUP, DateUtil.millis[i], AlarmManager.INTERVAL_DAY, pendingIntent);
						        System.out.println("clock:::"+DateUtil.millis[i]);
							}
						}
						
						FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "item_bg",item_bg);
						FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "resid",resid+"");
						FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "isOpen","1");
						btn.setText("关闭");
						FDToastUtil.show(SetWaterClock5Activity.this, "已开启水闹钟！");
						
						// Writes the rolled-forward times back, so the next getDatesToXML reads
						// future times.
						DateUtil.saveDatesToXML(SetWaterClock5Activity.this);
						
					}else{
						FDToastUtil.show(SetWaterClock5Activity.this, "请选择声音");
					}
				}
			}
		});
	}
	/**
	 * flagFromBell is true only when WaterClockActivity.bell opened this screen; then the bottom
	 * label changes and the title-right toggle is shown, otherwise the toggle is hidden.
	 */
	private void initViews() {
		flagFromBell=this.getIntent().getBooleanExtra("flagFromBell", false);
		if(flagFromBell){
			TextView tv=(TextView) findViewById(R.id.bottom_text);
			tv.setText("完成");
			findViewById(R.id.right).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.right).setVisibility(View.GONE);
		}
		
		ll1=(LinearLayout) findViewById(R.id.ll1);
		ll2=(LinearLayout) findViewById(R.id.ll2);
		ll3=(LinearLayout) findViewById(R.id.ll3);
		ll4=(LinearLayout) findViewById(R.id.ll4);
		ll5=(LinearLayout) findViewById(R.id.ll5);
		
		play_btn1=(ImageButton) findViewById(R.id.play_btn1);
		play_btn1.setOnClickListener(this);
		play_btn2=(ImageButton) findViewById(R.id.play_btn2);
		play_btn2.setOnClickListener(this);
		play_btn3=(ImageButton) findViewById(R.id.play_btn3);
		play_btn3.setOnClickListener(this);
		play_btn4=(ImageButton) findViewById(R.id.play_btn4);
		play_btn4.setOnClickListener(this);
		play_btn5=(ImageButton) findViewById(R.id.play_btn5);
		play_btn5.setOnClickListener(this);
		
		sure_btn1=(ImageButton) findViewById(R.id.sure_btn1);
		sure_btn1.setOnClickListener(this);
		sure_btn2=(ImageButton) findViewById(R.id.sure_btn2);
		sure_btn2.setOnClickListener(this);
		sure_btn3=(ImageButton) findViewById(R.id.sure_btn3);
		sure_btn3.setOnClickListener(this);
		sure_btn4=(ImageButton) findViewById(R.id.sure_btn4);
		sure_btn4.setOnClickListener(this);
		sure_btn5=(ImageButton) findViewById(R.id.sure_btn5);
		sure_btn5.setOnClickListener(this);
		
	}
	public void back(View view){
		finish();
	}
	/**
	 * Outside bell mode this enables every set alarm, marks "isOpen", and moves on to
	 * SetWaterClock6Activity; in bell mode it just closes. Either way it then releases the player
	 * and saves the chosen index and resid.
	 */
	public void next(View view){
		if(!item_bg.equals("")){//已选过了
			if(!flagFromBell){
				/* Schedule the Alarm */
				DateUtil.getDatesToXML(SetWaterClock5Activity.this);//每次开启关闭都获取一下数据
				
				AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
				
				for(int i=0;i<DateUtil.millis.length;i++){
					if(DateUtil.millis[i]!=0){//0表示未设置
						for(int j=0;j<10000;j++){//防止有残留时间未过，保守估计10000天
							if(DateUtil.millis[i]<System.currentTimeMillis()){
								DateUtil.millis[i]=DateUtil.millis[i]+24*60*60*1000;
							}else{
								break;
							}
						}
						
						Intent intent = new Intent(SetWaterClock5Activity.this, AlarmReceiver.class);
				        PendingIntent pendingIntent = PendingIntent.getBroadcast(SetWaterClock5Activity.this, i, intent, 0);
				        
				        am.cancel(pendingIntent);
				        am.set(AlarmManager.RTC_WAKEUP, DateUtil.millis[i], pendingIntent);
				        am.setRepeating(AlarmManager.RTC_WAKEUP, DateUtil.millis[i], AlarmManager.INTERVAL_DAY, pendingIntent);
				        System.out.println("clock:::"+DateUtil.millis[i]);
					}
				}
				
				FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "isOpen","1");
				btn.setText("关闭");
				DateUtil.saveDatesToXML(SetWaterClock5Activity.this);
				
				FDToastUtil.show(SetWaterClock5Activity.this, "已开启水闹钟！");
				Intent intent=new Intent(this, SetWaterClock6Activity.class);
				startActivity(intent);
			}else{
				finish();
			}
			if(mp!=null){
				mp.release();
			}
			FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "item_bg",item_bg);
			FDSharedPreferencesUtil.save(SetWaterClock5Activity.this, "Tupperware", "resid",resid+"");
		}else{//未选操作
			FDToastUtil.show(SetWaterClock5Activity.this, "请选择声音");
		}
	}
	/**
	 * Play buttons preview sound i; confirm buttons select row i for setBg.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn1:
			playSound(0);
			break;
		case R.id.sure_btn1:
			setBg(0);
			break;
		case R.id.play_btn2:
			playSound(1);
			break;
		case R.id.sure_btn2:
			setBg(1);
			break;
		case R.id.play_btn3:
			playSound(2);
			break;
		case R.id.sure_btn3:
			setBg(2);
			break;
		case R.id.play_btn4:
			playSound(3);
			break;
		case R.id.sure_btn4:
			setBg(3);
			break;
		case R.id.sure_btn5:
			setBg(4);
			break;

		default:
			break;
		}
	}
	public void playSound(int i) {
		// Each call makes a new player; the previous one is released first.
		if(mp!=null){
			mp.release();
		}
		mp = MediaPlayer.create(SetWaterClock5Activity.this, resids[i]);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
		// The player releases itself when playback ends, so a finished preview holds no audio
		// resources.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

	}
	/**
	 * index must be 0 to 4, the length of lls; the selected row turns light blue and every other
	 * row turns grey.
	 */
	public void setBg(int index){
		resid=resids[index];
		for(int i=0;i<lls.length;i++){
			if(index==i){
				item_bg=i+"";
				lls[i].setBackgroundColor(Color.parseColor("#a9e5ff"));
			}else{
				lls[i].setBackgroundColor(Color.parseColor("#eeeeee"));
			}
		}
	}
	/**
	 * Releasing here stops any preview that is still playing when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if(mp!=null){
			mp.release();
		}
		super.onDestroy();
	}
}

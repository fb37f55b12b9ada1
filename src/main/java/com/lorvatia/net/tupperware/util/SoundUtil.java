package com.lorvatia.net.tupperware.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

import com.lorvatia.net.tupperware.R;

import java.util.HashMap;
import java.util.Random;

/**
 * play must not be called before initSounds has set pool, sounds and mgr, or it fails on a null
 * field.
 */
public class SoundUtil {

	static AudioManager mgr;
	static SoundPool pool;
	static HashMap<Integer, Integer> sounds;
	static String flag = "";
	static int[] sound = {R.raw.dbh,R.raw.gdh,R.raw.hnh,R.raw.sch,R.raw.shh,R.raw.tjh,R.raw.xbh};
	public static void play(int i){
		int streamType = AudioManager.STREAM_MUSIC;
		int priority = 1;
		float rate = 1f;
		int loop = 0;
		// Stream 3 is the music stream; its raw volume level is passed as-is to SoundPool, which
		// expects values from 0 to 1.
		int volume = mgr.getStreamVolume(streamType);
		int soundID = sounds.get(i);
		pool.play(soundID, volume, volume, priority, loop, rate);

	}

	/**
	 * 在子线程中加载音频，两段音频都加载完成后依次播放
	 * @param context
	 */
	public static void initSounds(final Context context) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Load ids arrive as strings; the playback sequence fires when ids 1 and 2 of
					// the new pool have both completed, in either order.
					flag = "";
					HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
					SoundPool pool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
					
					SoundUtil.pool = pool;
					SoundUtil.sounds = sounds;

					// The listener and the audio manager are set before the loads start, so no
					// completion is missed and play finds mgr set.
					pool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							if(status==0){
								flag = flag +sampleId;
								if(flag.equals("12") || flag.equals("21")){
									// Plays the fixed clip, waits 2 seconds, then the random one,
									// on its own thread so the load callback is not blocked.
									new Thread(new Runnable() {
										@Override
										public void run() {
											SoundUtil.play(0);
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											SoundUtil.play(1);
										}
									}).start();
								}
							}
						}
					});
					SoundUtil.mgr = (AudioManager) context
							.getSystemService(Context.AUDIO_SERVICE);
					sounds.put(0, pool.load(context, R.raw.pth, 1));
					sounds.put(1, pool.load(context, sound[getRandomNumber()], 1));
					
				}
			}).start();

	}
	static int getRandomNumber(){
	    int result = 0;
	    Random rand = new Random();
	    // The bound of 7 must match the length of the sound array.
	    result = rand.nextInt(7);//设置范围为0~6
	    return result;
	}
}

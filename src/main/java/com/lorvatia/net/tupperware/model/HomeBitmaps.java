/*
 * Holds the five sets of bitmaps used on the home screen, one set per section. It is a single
 * shared instance, created by getBitmaps(Context). Each getter decodes its set once, on first use,
 * and keeps it in its field. Each bitmap is looked up first in the loader's shared memory cache
 * and stored there after decoding. clear() recycles the held bitmaps and drops the instance, so
 * the next getBitmaps(Context) call builds a new one.
 */
package com.lorvatia.net.tupperware.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvatia.net.tupperware.R;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.imagecache.FDImageMemoryCache;

/*
 * 在Home用到的图片
 */
public class HomeBitmaps {
	/**
	 * Five parallel resource arrays; position i means the same home section in every array, and
	 * every getter keeps that order.
	 */
	private int bitmaps_res[]={R.drawable.home_service, R.drawable.home_magazine, R.drawable.home_recipe, R.drawable.home_water_world, R.drawable.home_interactive};
	private int semicircles_res[]={R.drawable.home_service_semicircle, R.drawable.home_magazine_semicircle, R.drawable.home_recipe_semicircle, R.drawable.home_water_world_semicircle, R.drawable.home_interactive_semicircle};
	private int bgs_res[]={R.drawable.home_service_bg, R.drawable.home_magazine_bg, R.drawable.home_recipe_bg, R.drawable.home_water_world_bg, R.drawable.home_interactive_bg};
	private int bar_bg_bar_btns_res[]={R.drawable.home_service_btn, R.drawable.home_magazine_btn, R.drawable.home_recipe_btn, R.drawable.home_water_world_btn, R.drawable.home_interactive_btn};
	private int bitmap_not_texts_res[]={R.drawable.home_service_not_text, R.drawable.home_magazine_not_text, R.drawable.home_recipe_not_text, R.drawable.home_water_world_not_text, R.drawable.home_interactive_not_text};
	private Bitmap bitmaps[];
	private Bitmap semicircles[];
	private Bitmap bgs[];
	private Bitmap bar_bg_bar_btns[];
	private Bitmap bitmap_not_texts[];
	public Context context;
	/**
	 * The shared instance. It is null until the first getBitmaps(Context) call and again after
	 * clear().
	 */
	public static HomeBitmaps instance;
	private static FDImageMemoryCache memoryCache;
	private HomeBitmaps(Context context){
		this.context=context;
	}
	/**
	 * The context is kept only when the instance is first created; later calls ignore their
	 * argument. The cache reference is set again on every call, and the other getters need it to
	 * be non-null.
	 */
	public static HomeBitmaps getBitmaps(Context context){
		if(instance==null){
			instance=new HomeBitmaps(context);
		}
		memoryCache = FDImageLoader.getFDImageMemoryCache();
		return instance;
	}
	
	/**
	 * 释放资源
	 */
	public void clear(){
		// The fixed bound 5 matches the five entries in each resource array. The null checks cover
		// sets that were never loaded.
		for(int i=0;i<5;i++){
			if(bitmaps!=null&&bitmaps[i]!=null)
				bitmaps[i].recycle();
			if(semicircles!=null&&semicircles[i]!=null)
				semicircles[i].recycle();
			if(bgs!=null&&bgs[i]!=null)
				bgs[i].recycle();
			if(bar_bg_bar_btns!=null&&bar_bg_bar_btns[i]!=null)
				bar_bg_bar_btns[i].recycle();
			if(bitmap_not_texts!=null&&bitmap_not_texts[i]!=null)
				bitmap_not_texts[i].recycle();
		}
		bitmaps=null;
		semicircles=null;
		bgs=null;
		bar_bg_bar_btns=null;
		bitmap_not_texts=null;
		// Dropping the instance makes the next getBitmaps(Context) build a fresh object. This one
		// keeps only its context.
		instance=null;
		System.gc();
	}
	/**
	 * Empties the shared memory cache first, so every set below is decoded again from resources
	 * instead of being reused. getBitmaps(Context) must have run before this, or memoryCache is
	 * null.
	 */
	public void setBitmaps(){
		memoryCache.clear();
		getBitmaps();
		getSemicircles();
		getBgs();
		getBar_bg_bar_btns();
		getBitmap_not_texts();
	}
	/**
	 * @return the bitmaps
	 */
	public Bitmap[] getBitmaps() {
		// Lazy load: the first call fills the array and later calls return the same array until
		// clear().
		if(bitmaps==null){
			bitmaps=new Bitmap[bitmaps_res.length];
			for(int i=0;i<bitmaps_res.length;i++){
				// The cache key is the resource id written as a decimal string, so the same
				// drawable is shared with any other cache user that uses the same key.
				Bitmap bitmap1=memoryCache.get(bitmaps_res[i]+"");
				if(bitmap1==null){
					bitmap1=BitmapFactory.decodeResource(context.getResources(),bitmaps_res[i]);
					memoryCache.put(bitmaps_res[i]+"", bitmap1);
				}
				bitmaps[i]=bitmap1;
			}
		}
		return bitmaps;
	}
	/**
	 * @return the semicircles
	 */
	public Bitmap[] getSemicircles() {
		if(semicircles==null){
			semicircles=new Bitmap[semicircles_res.length];
			for(int i=0;i<semicircles_res.length;i++){
				Bitmap bitmap1=memoryCache.get(semicircles_res[i]+"");
				if(bitmap1==null){
					bitmap1=BitmapFactory.decodeResource(context.getResources(),semicircles_res[i]);
					memoryCache.put(semicircles_res[i]+"", bitmap1);
				}
				semicircles[i]=bitmap1;
			}
		}
		return semicircles;
	}
	/**
	 * @return the bgs
	 */
	public Bitmap[] getBgs() {
		if(bgs==null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeResource(context.getResources(),R.drawable.home_service_semicircle, options); 
			// inSampleSize 2 halves both width and height, so each background uses a quarter of
			// the pixels. For example, an 800x600 drawable decodes as 400x300.
			int ratio = 2;
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = ratio; 
			bgs=new Bitmap[bgs_res.length];
			for(int i=0;i<bgs_res.length;i++){
				Bitmap bitmap1=memoryCache.get(bgs_res[i]+"");
				if(bitmap1==null){
					bitmap1=BitmapFactory.decodeResource(context.getResources(),bgs_res[i],options2);
					memoryCache.put(bgs_res[i]+"", bitmap1);
				}
				bgs[i]=bitmap1;
			}
		}
		return bgs;
	}
	/**
	 * @return the bar_bg_bar_btns
	 */
	public Bitmap[] getBar_bg_bar_btns() {
		if(bar_bg_bar_btns==null){
			// All resource arrays hold five entries, so sizing by bgs_res gives the same length as
			// bar_bg_bar_btns_res.
			bar_bg_bar_btns=new Bitmap[bgs_res.length];
			for(int i=0;i<bar_bg_bar_btns_res.length;i++){
				Bitmap bitmap1=memoryCache.get(bar_bg_bar_btns_res[i]+"");
				if(bitmap1==null){
					bitmap1=BitmapFactory.decodeResource(context.getResources(),bar_bg_bar_btns_res[i]);
					memoryCache.put(bar_bg_bar_btns_res[i]+"", bitmap1);
				}
				bar_bg_bar_btns[i]=bitmap1;
			}
		}
		return bar_bg_bar_btns;
	}
	/**
	 * @return the bitmap_not_texts
	 */
	public Bitmap[] getBitmap_not_texts() {
		if(bitmap_not_texts==null){
			// Sized by bgs_res for the same reason: both arrays hold five entries.
			bitmap_not_texts=new Bitmap[bgs_res.length];
			for(int i=0;i<bitmap_not_texts_res.length;i++){
				Bitmap bitmap1=memoryCache.get(bitmap_not_texts_res[i]+"");
				if(bitmap1==null){
					bitmap1=BitmapFactory.decodeResource(context.getResources(),bitmap_not_texts_res[i]);
					memoryCache.put(bitmap_not_texts_res[i]+"", bitmap1);
				}
				bitmap_not_texts[i]=bitmap1;
			}
		}
		return bitmap_not_texts;
	}
	
}

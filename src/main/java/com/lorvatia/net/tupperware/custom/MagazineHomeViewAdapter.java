/*
 * Keeps a sliding window of count bitmap slots over a list of cover URLs for MagazineHomeView, and
 * asks FDImageLoader to load each URL as it enters the window. itemObjects maps each URL to its
 * current slot index, and setNext and setBack shift the window and renumber those indices. The
 * loader callback writes each arriving bitmap into its slot, then posts a message so the view
 * redraws from bitmaps.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDImageLoaderListener;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineHomeViewAdapter implements FDImageLoaderListener , Handler.Callback{

	private Context context;
	ArrayList<HashMap<String, Object>> data ;
	private MagazineHomeView mHomeView ;
	private FDImageLoader fdLoader;
	private ArrayList<HashMap<String, Object>> bitmaps ;
	private ArrayList<String> urls ;
	private ArrayList<String> texts ;		// 文字
	float marginLeft ;
	Handler handler ;
	int count ;
	/**
	 * Maps a URL as stored in urls to an ItemObject holding its slot index in bitmaps.
	 */
	private HashMap<String, ItemObject> itemObjects = new HashMap<String, ItemObject>() ;
	Bitmap defaultBitmap ;
	/**
	 * Index into urls of the last slot in the window.
	 */
	private int YM = 0 ;
	String space = " " ;
	public MagazineHomeViewAdapter(Context context , ArrayList<HashMap<String, Object>> data
			, float marginLeft , int count , MagazineHomeView mHomeView){
		this.data = data ;
		this.context = context ;
		this.marginLeft = marginLeft ;
		this.mHomeView = mHomeView ;
		bitmaps = new ArrayList<HashMap<String,Object>>();
		handler = new Handler(this);
		this.count = count ;
		fdLoader = FDImageLoader.getInstance(context);
		fdLoader.setImageSubDirInSDCard("Tupperware");
		fdLoader.setFDImageLoaderListener(this);
		fdLoader.setImageUpperLimitPix(500);
		fdLoader.setReflected(-1);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shelf_default_item_pic);
		urls = new ArrayList<String>() ;
		texts = new ArrayList<String>() ;
		// data must be non-empty when count is above 0, because the padding below takes i % size.
		for(int i = 0 ; i < data.size() ; i++){
			urls.add(data.get(i).get("cover") + "");
			texts.add(data.get(i).get("name") + "");
		}
		int size = urls.size() ;
		for(int i = 0 ; i < count ; i++){

			ItemObject itemObject = new ItemObject() ;
			itemObject.position = i ; 
			YM = i ;
			// When count exceeds the number of URLs, earlier URLs are reused with a doubling run
			// of spaces so each key stays distinct, e.g. 3 URLs and count 5 add url0 plus one
			// space and url1 plus two spaces.
			if(i >= urls.size()){
				urls.add(urls.get(i % size ) + space);
				space += space ; 
			}
			itemObjects.put(urls.get(i), itemObject) ;
			HashMap<String, Object> map = new HashMap<String, Object>() ; 
			map.put("magazineHomeIndex", i) ;
			map.put("magazineHomeBitmap", defaultBitmap) ;
			bitmaps.add(map);
			fdLoader.displayBitmap(urls.get(i));
			
		}
	}

	public ArrayList<HashMap<String, Object>> getBitmaps(){
		return bitmaps ;
	}
	
	
	/**
	 * Drops slot 0, appends a default slot for urls[YM] and renumbers urls[YM-count+1..YM],
	 * wrapping negative indices to the list end; e.g. with 5 URLs, count 5 and YM 4, YM wraps to 0
	 * and the window becomes urls 1, 2, 3, 4, 0.
	 */
	public void setNext(){
		YM ++ ;
		if(YM >= urls.size()){
			YM = 0 ;
		}
		ItemObject itemObject = new ItemObject() ;
		itemObjects.put(urls.get(YM), itemObject) ;
		HashMap<String, Object> map = new HashMap<String, Object>() ; 
		map.put("magazineHomeIndex", YM) ;
		map.put("magazineHomeBitmap", defaultBitmap) ;
		bitmaps.remove(0);
		bitmaps.add(map);
		for(int i = 0 ; i < count ; i++){
			int tag = YM - count + i + 1 ;
			if(tag >= urls.size()){
				itemObjects.get(urls.get(i - urls.size() + YM)).position = i ;
			}else if(tag < 0){
				itemObjects.get(urls.get(urls.size() - (count - YM - i - 1 ))).position = i ;
			}else{
				itemObjects.get(urls.get(tag)).position = i ;
			}
		}
		fdLoader.displayBitmap(urls.get(YM));
		
	}
	
	public String getText(int index){
		return texts.get(index % texts.size());
	}
	/**
	 * YM wraps to the end when it goes below 0; the last slot is dropped and a default slot for
	 * the new first URL, urls[YM-count+1] wrapped, is put at the front before the window is
	 * renumbered.
	 */
	public void setBack(){
		YM -- ;
		if(YM < 0 ){
			YM = urls.size() -1 ;
		}
		
		ItemObject itemObject = new ItemObject() ;
		HashMap<String, Object> map = new HashMap<String, Object>() ; 
		String url ;
		map.put("magazineHomeBitmap", defaultBitmap) ;
		if(YM - count + 1 < 0){
			map.put("magazineHomeIndex", urls.size() - (count - YM - 1 )) ;
			url = urls.get(urls.size() - (count - YM - 1 ));
		}else{
			map.put("magazineHomeIndex", YM - count + 1 ) ;
			url = urls.get(YM - count + 1 ) ;
		}
		
		itemObjects.put(url, itemObject) ;
		bitmaps.remove(bitmaps.size()-1);
		bitmaps.add(0, map);
		for(int i = 0 ; i < count ; i++){
			int tag = YM - count + i + 1 ;
			if(tag < 0 ){
				itemObjects.get(urls.get(urls.size() - (count - YM - i - 1 ))).position = i ;
			}else{
				itemObjects.get(urls.get(tag)).position = i ;
			}
		}
		fdLoader.displayBitmap(url);
		
	}
	
	
	@Override
	public void bitmap(Bitmap bitmap, View view) {
		
	}

	/**
	 * Called by the loader. The bitmap is stored in the slot currently mapped to its URL, and a
	 * redraw is posted through the handler. The view's lock keeps its moving threads out meanwhile.
	 */
	@Override
	public void bitmap(Bitmap bitmap, String url_OR_filepath) {
		synchronized (mHomeView) {
			if(itemObjects.containsKey(url_OR_filepath)){
				ItemObject itemObject = itemObjects.get(url_OR_filepath) ;
				HashMap<String, Object> map = bitmaps.get(itemObject.position) ;
				System.out.println("position:::" + itemObject.position);
				map.put("magazineHomeBitmap", bitmap) ;
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * This runs on the looper of the thread that built the adapter, so upView is called there and
	 * not on the loader's thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 0 ){
			mHomeView.upView(bitmaps);
		}
		return false;
	}

	class ItemObject{
		int position ;
	}
	
	

}

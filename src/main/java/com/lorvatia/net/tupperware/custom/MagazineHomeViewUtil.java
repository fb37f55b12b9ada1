/*
 * Computes the horizontal layout of totalCount stacked items: positions, sizes, alpha and per-slot
 * speed all follow from getMarginLeft and getSpacingSum.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;

import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

public class MagazineHomeViewUtil {

	private Context context;
	public MagazineHomeViewUtil(Context context){
		this.context = context ;
	}

	/*变化参数*/
	public final int totalCount = 5 ;		// 总数量
	public final int VERSION_COUNT_DEFAULT = totalCount;
	private final float disX = -10 ;		// 起始点
	
	public int getMarginLeft(){
		return FDUnitUtil.dp2px(context, 20 );
	}
	
	// 设置Y值比例
	public float getYbyX(float x){
		// Y, width and height shrink linearly as x grows, and the height keeps a 31:21 ratio to
		// the width.
		return (- 11 / 32f)* x + FDUnitUtil.dp2px(context, 110)  ;
	}
	// 设置整体缩放比例
	public float getWidthbyX(float x) {
		return (- 21 / 69f) * x + FDUnitUtil.dp2px(context, 210) ;
	}


	// 设置高度比例
	public float getHeightbyWidth(float width) {
		return (31 / 21f) * width  ;
	}
	// 设置图片透明度比例
	public int getAlphabyX(float x) {
		// Alpha is 255 at the left margin and falls linearly to 0 at DisplayMetricsUtil's width;
		// left of the margin it also drops below 255. E.g. a margin of 60 and a width of 1080 give
		// 127 at x = 570.
		if(x >= getMarginLeft()){
			return (int) (255 * (DisplayMetricsUtil.getWidth(context) - x) / (DisplayMetricsUtil.getWidth(context) - getMarginLeft())) ;
		}else if(x >= 0 ) {
			return (int) (255 + ((x - getMarginLeft()) / (DisplayMetricsUtil.getWidth(context) - getMarginLeft()) * 255)) ;
		}else {
			return (int) (255 + ((x - getMarginLeft()) / (DisplayMetricsUtil.getWidth(context) - getMarginLeft()) * 255)) ;
		}
	}
	
	public float getSpacingSum(){
		return (DisplayMetricsUtil.getWidth(context) - FDUnitUtil.dp2px(context, 210.0f) + 
				FDUnitUtil.dp2px(context, FDUnitUtil.px2dp(context, getMarginLeft()) * 21.0f / 69) - getMarginLeft()) * 69f / 48f ;
	}
	
	/**
	 * Places one gap of weight 5 before x[0], which gives margin - S/2.
	 */
	public float getDisappearX(){
		int sum = 0 ;
		for(int i = 1 ; i < totalCount ; ++i){
			sum += i ;
		}
		return getMarginLeft() - getSpacingSum() / sum * totalCount ;
	}
	

	/**
	 * x[0] is the margin, and gap i has weight totalCount - i over a sum of 10, so with spread S
	 * the gaps are 0.4S, 0.3S, 0.2S and 0.1S, and x[4] = margin + S.
	 */
	public float[] getXArray(){
		float[] x = new float[totalCount] ;
		int sum = 0 ;
		for(int i = 1 ; i < totalCount ; ++i){
			sum += i ;
		}

		for(int i = 0 ; i < totalCount ; ++i){
			if( i == 0){
				x[i] = getMarginLeft() ;
			}else{
				x[i] = x[i-1] + getSpacingSum() / sum * (totalCount - i ) ;
			}
		}
		return x ;
	}

	/**
	 * The speed is the slot's gap weight divided by 10 again, so slot 4 moves one fifth as fast as
	 * slot 0.
	 */
	public float getVelocityXByPosition(int position){
		int sum = 0 ;
		for(int i = 0 ; i < totalCount ; ++i){
			sum += i ;
		}
		return getSpacingSum() / sum * (totalCount - position ) / 10 ;
	}
	
	/**
	 * Scales the distance past the disappear point by that one-fifth ratio and adds it to the last
	 * slot.
	 */
	public float getLastAddXByDisX(float dis) {
		float[] topX = getXArray();
		float offset = dis - getDisappearX();
		float lastOffset = offset * getVelocityXByPosition(totalCount - 1) / getVelocityXByPosition(0);
		return topX[totalCount - 1] + lastOffset;
	}


	public float getFirstAddXByDisX(float dis) {
		float offset = dis - getXArray()[0];
		return getDisappearX() + offset;
	}

}

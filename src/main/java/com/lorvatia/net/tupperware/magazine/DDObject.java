/*
 * Holds one bitmap with its centre position, scale, rotation angle and visibility, and draws it
 * onto a canvas through a matrix that is rebuilt on every draw. Width and height are worked out
 * from the bitmap and the current scale, so they follow setScale and setBitmap at once.
 */
package com.lorvatia.net.tupperware.magazine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 *         定义了显示的基本属性和基本方法
 */
public class DDObject {
	Bitmap bitmap; // 显示的图片
	float posX; // 位置横坐标
	float posY; // 位置纵坐标
	float scale = 1; // 显示比例
	float scaledWidth; // 按比例缩放后,宽度变化
	float scaledHeight; // 按比例缩放后,高度变化
	float angle; // 角度
	Matrix matrix;
	static final int VISIABLE = 1;
	static final int INVISIABLE = 0;
	int visiable = VISIABLE;// 1 显示 0 不显示

	public DDObject(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		matrix = new Matrix();
	}

	/**
	 * 判断是否被选中
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isHitObject(float x, float y) {
		// horizontal
		if (x >= 0 && x <= getScaledWidth()) {
			// vertical
			if (y >= 0 && y <= getScaledHeight()) {
				// Reached only when 0 <= x <= scaled width and 0 <= y <= scaled height; the box
				// starts at (0,0), not at posX and posY, and ignores the angle.
				return true;
			}
		}
		return false;
	}

	public void onDraw(Canvas canvas) {
		// posX and posY are the image centre; a 200x100 bitmap at scale 2 centred at (300,200)
		// gets left 300-200 = 100 and top 200-100 = 100.
		float left = posX - getScaledWidth() / 2;
		float top = posY - getScaledHeight() / 2;

		// Order matters: scale first, then move the scaled corner to left and top, then rotate
		// about the centre; changing the order would move the pivot.
		matrix.reset();
		// 设置自己的显示比例
		matrix.postScale(scale, scale);
		// 设置显示的时候的位置
		matrix.postTranslate(left, top);
		// 以自定义的坐标为轴点
		matrix.postRotate(angle, posX, posY);
		if (getVisiable() == VISIABLE) {
			// Drawing errors, such as a recycled bitmap, are printed and swallowed, so that frame
			// simply shows no image.
			try {
				canvas.drawBitmap(getBitmap(), matrix, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * Needs a non-null bitmap; with a 200-pixel bitmap at scale 1.5 this gives 300.
	 */
	public float getScaledWidth() {
		return bitmap.getWidth() * scale;
	}

	public void setScaledWidth(float scaledWidth) {
		this.scaledWidth = scaledWidth;
	}

	public float getScaledHeight() {
		return bitmap.getHeight() * scale;
	}

	public void setScaledHeight(float scaledHeight) {
		this.scaledHeight = scaledHeight;
	}

	public int getVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}

}

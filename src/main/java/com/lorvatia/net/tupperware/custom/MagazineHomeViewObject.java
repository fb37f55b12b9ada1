/*
 * Mutable holder for one magazine drawn on the shelf: top-left position, size, alpha, bitmap and
 * index. Fields are package-private, so code in the same package can read them directly, including
 * the bitmap, which has only a setter here; no value is range-checked.
 */
package com.lorvatia.net.tupperware.custom;

import android.graphics.Bitmap;

/**
 * 书架上的一本杂志
 */
public class MagazineHomeViewObject {
	float topX;
	float topY;
	float width;
	float height;
	int alpha;
	Bitmap bitmap;
	int index;

	public MagazineHomeViewObject() {
	}

	public float getTopX() {
		return topX;
	}

	public void setTopX(float topX) {
		this.topX = topX;
	}

	public float getTopY() {
		return topY;
	}

	public void setTopY(float topY) {
		this.topY = topY;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

/*
 * Mutable holder for one item on the home turntable: its angle, position and several bitmaps. The
 * four public bitmap fields are set and read directly, while bitmap, angle, id and position are
 * package-private with accessors, and id has only a setter.
 */
package com.lorvatia.net.tupperware.custom;

import android.graphics.Bitmap;

/**
 * 首页转盘上的一项
 */
public class RotateObject {
	public Bitmap bar_bg_bar_btn;
	public Bitmap bg;
	public Bitmap semicircle;
	public Bitmap bitmap_not_text;
	Bitmap bitmap;
	float angle;
	int id;
	float posX;
	float posY;

	public RotateObject() {
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setId(int id) {
		this.id = id;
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
}

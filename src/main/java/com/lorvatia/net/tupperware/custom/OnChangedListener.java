/*
 * Callback interface whose single method receives a boolean named toOpen.
 */
package com.lorvatia.net.tupperware.custom;

public interface OnChangedListener {
	public void OnChanged(boolean toOpen);
}

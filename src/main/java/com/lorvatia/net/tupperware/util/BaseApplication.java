/*
 * Application subclass holding two public lists of Activity instances, activitys and
 * setWaterClock, each with its own add and remove method; add does not check membership, so an
 * activity can appear twice.
 */
package com.lorvatia.net.tupperware.util;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class BaseApplication extends Application {

	public ArrayList<Activity> activitys=new ArrayList<Activity>();
	public ArrayList<Activity> setWaterClock=new ArrayList<Activity>();

	public void setActivity(Activity activity){
		activitys.add(activity);
	}

	public void remove(Activity activity){
		activitys.remove(activity);
	}
	
	public void setWaterClockActivity(Activity activity){
		setWaterClock.add(activity);
	}
	public void removeWaterClock(Activity activity){
		setWaterClock.remove(activity);
	}
	
}

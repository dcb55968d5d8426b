/*
 * Plays the added splash screens in insertion order: each splash's finish callback starts the next
 * one, and the caller's listener fires after the last.
 */
package com.hy.gametools.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class HY_SplashSequence {
	protected static final String TAG = "HY";
	
	private List<HY_ISplash> list = new ArrayList<HY_ISplash>();
	
	public void addSplash(HY_ISplash splash){
		list.add(splash);
	}
	
	public void play(Activity context, HY_SplashListener listener){
		playSplashPic(context, listener, 0);
	}
	
	private void playSplashPic(final Activity context, final HY_SplashListener listener, final int index){
		// With an empty list, or once past the last splash, the caller's listener is called.
		if(index >= list.size()){
			listener.onFinish();
		}else{
			list.get(index).play(context, new HY_SplashListener() {
				@Override
				public void onFinish() {
					playSplashPic(context, listener, index + 1);
				}
			}, index, list.size());
		}
	}

}

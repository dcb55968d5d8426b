/*
 * Passes a click to onNoDuplicateClick only when more than 1000 ms have passed since the last
 * accepted one; clicks at 0, 800 and 1001 ms pass the first and the third.
 */
package com.mironia.activity.floats;

import android.view.View;

import java.util.Calendar;

public abstract class ZalleRen_NoDuplicateClickListener implements View.OnClickListener{
	public static final int MIN_CLICK_DELAY_TIME = 1000;    
	  private long lastClickTime = 0; 
	  
	@Override
	public void onClick(View v) {
		 long currentTime = Calendar.getInstance().getTimeInMillis();      
		 
		 if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			 lastClickTime = currentTime;   
			 onNoDuplicateClick(v); 
		 }
	}
	
	 public abstract void onNoDuplicateClick(View v); 
}

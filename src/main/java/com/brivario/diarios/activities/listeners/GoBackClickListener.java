package com.brivario.diarios.activities.listeners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

public class GoBackClickListener implements View.OnClickListener, View.OnTouchListener {

	private Activity activity;

	public GoBackClickListener(Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(stillValid()){
			activity.onBackPressed();
		}
		
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap gives a down and an up event: only the up goes back, once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onClick(v);
		}
		return true;
	}

	/**
	 * The only check is that the activity is not null.
	 */
	private boolean stillValid() {
		return activity!=null;
	}

}

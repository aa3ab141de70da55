/*
 * Opens a given activity class from a DiariosActivity, on a click or when a finger lifts, with
 * REORDER_TO_FRONT so an existing instance is brought forward. If starting it throws, the source
 * activity is finished instead.
 */
package com.brivario.diarios.activities.listeners;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.brivario.diarios.activities.DiariosActivity;

public class RedirectClickListener implements View.OnClickListener, View.OnTouchListener {

	private Class<?> to;
	private DiariosActivity activityFrom;

	public RedirectClickListener(DiariosActivity activityFrom, Class<?> to){
		this.activityFrom = activityFrom;
		this.to = to;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap gives a down and an up event: only the up redirects, once.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onClick(v);
		}
		// Returning true consumes every touch, so on a view with both listeners only this touch
		// path triggers the redirect.
		return true;
	}

	@Override
	public void onClick(View v) {
		try{
			 Intent i = new Intent(activityFrom, to);
			 i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 activityFrom.startActivity(i);
		}catch (Exception e) {
			// When the source is the shelf screen, its finish also kills the process.
			activityFrom.finish();
		}
		
	}

}

/*
 * Declares onUpdate and getContext, through which an implementer supplies an Android Context.
 */
package com.brivario.diarios;

import android.content.Context;

public interface EstanteriaListener {
	
	public void onUpdate();
	
	public Context getContext();
	
}

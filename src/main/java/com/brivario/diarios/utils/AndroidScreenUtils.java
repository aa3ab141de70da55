package com.brivario.diarios.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.brivario.diarios.activities.DiariosActivity;
import com.brivario.usanews.R;

import java.lang.reflect.Method;

/**
 * Maps the screen size in pixels to one of six layout buckets. The bucket name is used to pick
 * which layout set to draw.
 */
public class AndroidScreenUtils {
	
	public enum LAYOUT_TYPE { L240, L320, L480, L540, L720, L1080;	
		/**
		 * Drops the leading "L", so L720 prints as "720".
		 */
		public String toString() { return super.toString().substring(1); }}
	
	/* 
	 * El layout se elige segun la dimension de la pantalla en px (ver getDimensionsInPx)
	 */
	
	public static LAYOUT_TYPE determineLayoutType(Activity aActivity) {
		int px = getDimensionsInPx(aActivity);
		LAYOUT_TYPE toReturn = null;
		
		if (px < 320)
		    toReturn = LAYOUT_TYPE.L240;
		else if (px >= 320 && px < 480)
		    toReturn = LAYOUT_TYPE.L320;
		else if (px >= 480 && px < 540)
		    toReturn = LAYOUT_TYPE.L480;
		else if (px >= 540 && px < 720)
		    toReturn = LAYOUT_TYPE.L540;
		else if (px >= 720 && px < 1080)
		    toReturn = LAYOUT_TYPE.L720;
		else if (px >= 1080)
		    toReturn = LAYOUT_TYPE.L1080;

		Log.i(aActivity.getClass().toString(), "Current layout type is: " + toReturn);

		return toReturn;
	}

	/*
	 * Indica si la pantalla, tal como se pinta ahora, es al menos tan ancha como alta.
	 */
	
	public static boolean isCurrentlyWidtherThanTaller(Activity aActivity) {
		return (getScreenWidthPx(aActivity)>=getScreenHeightPx(aActivity)) ? true : false;
	}
	
	/*
	 * Funcion que responde: ¿En que direccion seria mas adecuado pintar?
	 */
	public static boolean isWidtherThanTaller(Activity aActivity) {
		boolean val = true;
		
		if(isRotated(aActivity)) {
			if (getScreenWidthPx(aActivity)>getScreenHeightPx(aActivity))
				val = false;
		}
		else {
			if (getScreenWidthPx(aActivity)<getScreenHeightPx(aActivity))
				val = false;
		}
		return val;
	}
	
	
	@SuppressLint("NewApi")
	private static int getDimensionsInPx(Activity aActivity) {
		/*
		 * Obtiene la dimension en px con la que se elige el layout:
		 *  en smartphone se corrige segun la rotacion y la orientacion actuales,
		 *  en tablet se usa el ancho de la pantalla.
		 */
		int displayWidth = getScreenWidthPx(aActivity);
		int displayHeight = getScreenHeightPx(aActivity);
		Log.d(AndroidScreenUtils.class.toString(), "Screen Width / Heigh : "+displayWidth+" / "+displayHeight);
		
		if (!aActivity.getResources().getBoolean(R.bool.isTablet)) {
			if(isCurrentlyWidtherThanTaller(aActivity)) {
				//Hay que darle bola al screen ya que en este momento el X engorde mas que el Y
				Log.d(aActivity.getClass().getName(),"Estanteria Smartphone currently widther than taller!");
				
				if (isRotated(aActivity)) {
					// Rotated, and the configuration says portrait: keep the larger side.
					if(isPortraitOriented(aActivity))	//mas alto que ancho, y ancho rotado = alto vertical, que es lo mas conveniente
						displayWidth=(displayWidth<displayHeight)? displayHeight : displayWidth;  //Daleeee, movete y aumentá el valor del alto
					else //currently landscape yet large alto
						displayWidth = (displayWidth>displayHeight)? displayHeight : displayWidth; //Aca ambos alto (vertical) y ancho (rotado) se pintan en X
				}
				else {
					//si imitamos al current._ entonces el X es perfectamente el alto vertical: si X < Y entonces estoy laburando largo
					if (isPortraitOriented(aActivity)) //portrait al reves mezclado con width = landscape
						//Entonces no sera conveniente cuando larga: daleeee, acortalo a Y
						displayWidth = (displayWidth>displayHeight)? displayHeight : displayWidth;
					else //landscape current, alto es Y:
						//Entonces no sera conveniente cuando los Y son chiquititos
						displayWidth = (displayWidth<displayHeight)? displayHeight : displayWidth;
				}
			}
			else {
				Log.d(aActivity.getClass().getName(),"Estanteria Smartphone currently taller than widthder!");

				//Las cosas estan siendo pintadas largo, entonces el displayHeight es el que me importa para pensar con que layout pinto
				if (isRotated(aActivity)) {
					// Taller than wide while rotated: keep the larger side.
					displayWidth = (displayWidth<displayHeight)? displayHeight : displayWidth; //Ya que estamos al reves el displayHeight tiene las propiedades del X (ancho)
				}
				else {
					//si imitamos al current, entonces el X es el ancho de la hoja.
					displayWidth = (displayWidth>displayHeight)? displayHeight : displayWidth; //Ya que estamos al normal, nos quedamos con el menor x
				}
			}
		}
		
		return displayWidth;
	}
	
	/**
	 * Returns the full display width in px, decorations included where the platform allows it.
	 * Each step only overwrites val on success. If a later step throws, the earlier value is kept.
	 */
	@SuppressLint("NewApi")
	private static int getScreenWidthPx(Activity aActivity) {
	    int val = 0;
	    DisplayMetrics dm = new DisplayMetrics();
	    // Baseline value. Later steps can only replace it, never leave val at 0.
	    aActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    val = dm.widthPixels;
	    
        if (AndroidUtils.isHoneycombOrHigher()) {
            try {
                aActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                val = dm.widthPixels;
            } catch (Exception | NoSuchMethodError e) {
                // Failed getting real width screen size android >3.0
                Log.w(AndroidScreenUtils.class.toString(), "Failed getting real width screen size android >3.0 : " + e.getLocalizedMessage());
            }
        }
        else {
            try { 
                Display display = aActivity.getWindowManager().getDefaultDisplay();
                // Reached only before Honeycomb, where getRawWidth is looked up by reflection. Any
                // reflection failure keeps the getMetrics width.
                Method mGetRawW = Display.class.getMethod("getRawWidth");  val = (Integer) mGetRawW.invoke(display); 
            } 
            // Failed getting raw width screen size
            catch (Exception e) { 
                Log.w(AndroidScreenUtils.class.toString(), "Failed getting raw width screen size : " + e.getLocalizedMessage());
            } 
        }
	    
	    return val;
	}

	/**
	 * Height counterpart of getScreenWidthPx, with the same fallback order: getMetrics first, then
	 * real metrics or raw height.
	 */
	@SuppressLint("NewApi")
	private static int getScreenHeightPx(Activity aActivity) {
	    int mRealHeight = 0;
	    DisplayMetrics dm = new DisplayMetrics();
	    aActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    mRealHeight = dm.heightPixels;
	    
        if (AndroidUtils.isHoneycombOrHigher()) {
            try {
                aActivity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                mRealHeight = dm.heightPixels;
            } catch (Exception | NoSuchMethodError e) {
                // Failed getting real height screen size android >3.0
                Log.w(AndroidScreenUtils.class.toString(), "Failed getting real height screen size android >3.0 : " + e.getLocalizedMessage());
            }
        }
        else {
            try { 
                Display display = aActivity.getWindowManager().getDefaultDisplay();
                Method mGetRawH = Display.class.getMethod("getRawHeight");  mRealHeight = (Integer) mGetRawH.invoke(display); 
            } 
            // Failed getting raw height screen size
            catch (Exception e) { 
                Log.w(AndroidScreenUtils.class.toString(), "Failed getting raw height screen size : " + e.getLocalizedMessage());
            } 
        }
	    
	    return mRealHeight;
	}

	
	/*
	 * Esto es una aclaracion para definir si: estoy cursi con la rotacion!!!
	 * 
	 */
	public static boolean isRotationCoherentWithOrientation(Activity aActivity) {
		boolean val = true;
		switch(aActivity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0: 
			val = isPortraitOriented(aActivity);
			break;
		case Surface.ROTATION_90:
			val = !isPortraitOriented(aActivity);
			break;
		case Surface.ROTATION_180:
			val = isPortraitOriented(aActivity);
			break;
		case Surface.ROTATION_270:
			val = !isPortraitOriented(aActivity);
			break;
		default:
			val = false;
		}
		return val;
	}
	
	/**
	 * True only when the requested orientation matches the current configuration. LANDSCAPE needs
	 * a LANDSCAPE request and PORTRAIT needs a PORTRAIT request. Any other configuration needs
	 * SENSOR. Any other request, for example UNSPECIFIED, gives false.
	 */
	public static boolean isCurrentAndRequestedRotationsCoherent(Activity aActivity) {
		boolean val = true;
		switch (aActivity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			switch (aActivity.getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				break;
			default:
				val = false;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			switch (aActivity.getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				break;
			default:
				val = false;
			}
			break;
		default:
			switch (aActivity.getRequestedOrientation()) {
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
				break;
			default:
				val = false;
			}
		}
		return val;
	}
	
	/**
	 * Debug-only logging. It has no effect on state.
	 */
	public static void printRotationAndOrientationInfo(Activity aActivity) {
		Log.d(AndroidScreenUtils.class.toString(),"Printing rotation/orientation info..");
		switch(aActivity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:
			Log.d(AndroidScreenUtils.class.toString(),"ROTATION 0");
			break;
		case Surface.ROTATION_90:
			Log.d(AndroidScreenUtils.class.toString(),"ROTATION 90");
			break;
		case Surface.ROTATION_180:
			Log.d(AndroidScreenUtils.class.toString(),"ROTATION 180");
			break;
		case Surface.ROTATION_270:
			Log.d(AndroidScreenUtils.class.toString(),"ROTATION 270");
			break;
		default:
			break;
		}
		printCurrentOrientation(aActivity.getResources().getConfiguration().orientation);

		printRequestedOrientation(aActivity.getRequestedOrientation());
		
	}
	
	private static void printCurrentOrientation(int value) {
		switch(value) {
		case Configuration.ORIENTATION_UNDEFINED:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION CURRENT UNDEFINED");
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION CURRENT LANDSCAPE");
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION CURRENT PORTRAIT");
			break;
		default:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION CURRENT CRAPPP");
		}
	}

	private static void printRequestedOrientation(int value) {
		switch(value) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION REQUESTED LANDSCAPE");
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION REQUESTED PORTRAIT");
			break;
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION REQUESTED SENSOR");
			break;
		default:
			Log.d(AndroidScreenUtils.class.toString(),"ORIENTATION REQUESTED CRAPPP");
		}
	}
	
	
	/*
	 * AUXILIAR FUNCTIONS ////////////////**************** /////////////////// ****************
	 */
	
    public static boolean isRotated(Activity aActivity)  {
    		boolean val = false;
    		
    		if(	(aActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) ||
    			(aActivity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) )
    			val=true;

    		return val;
    }
	
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// DENSITY_DEFAULT is 160 dpi; the float keeps the division in floating point. Example: at
		// 480 dpi, 10 dp gives 10 * 3.0 = 30 px.
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return px;
	}

	public static float convertPixelsToDp(float px, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel. At 480 dpi, 30 px gives 10 dp.
		float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return dp;
	}

	/**
	 * Returns -1 when neither rule matches. Callers must check for -1 before using the value as an
	 * orientation.
	 */
	public static int mustBeForcedToAConfigurationOrientation(Activity aActivity) {
		int val=-1;

		int rotation = aActivity.getWindowManager().getDefaultDisplay().getRotation();
		int orientation = aActivity.getResources().getConfiguration().orientation;

	    Log.d(AndroidScreenUtils.class.toString(), "Estanteria: Must be forced to portrait ? rotation / orientation "+rotation+" / "+orientation);

	    if ( 	(orientation == Configuration.ORIENTATION_PORTRAIT) &&    //Original es portrait
		        	((rotation==Surface.ROTATION_90) || (rotation==Surface.ROTATION_270))    // y ahora estan al reves
		        )   // aaaaaa: primero te chekeo y ahora me obligas a portrait.
		         val=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; //portrait
		   
		    else
		        if (	((orientation == Configuration.ORIENTATION_UNDEFINED) || (orientation == Configuration.ORIENTATION_LANDSCAPE)) &&     //Original es landscape o indefinida
		            			((rotation==Surface.ROTATION_0) || (rotation==Surface.ROTATION_180))  //Y ahora estan normales
		           )   // aaaaaa: primero check y ahora me obligas a landscape.
		        	val=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; //landscape
		
		return val;
	}
	
	public static boolean isPortraitOriented(Activity aActivity) {
		return (aActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
	}
	
	/*
	 * Determina la orientacion fija que conviene forzar en este dispositivo,
	 * segun como se pinta actualmente la pantalla, la rotacion y la orientacion.
	 */
	public static int getFixedOrientationForThisDevice(DiariosActivity aCaller) {
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if(isCurrentlyWidtherThanTaller(aCaller)) {
			//Hay que darle bola al screen ya que en este momento el X engorde mas que el Y
			Log.d(aCaller.getClass().getName(),"Estanteria Smartphone currently widther than taller!");
			
			if (isRotated(aCaller)) {
				if(!isPortraitOriented(aCaller))
					orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  //Daleeee, movete a vertical verticalmente
			}
			else {
				if (isPortraitOriented(aCaller))
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		else {
			Log.d(aCaller.getClass().getName(),"Estanteria Smartphone currently taller than widthder!");

			if (!isRotated(aCaller)) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		return orientation;
	}
	
	/**
	 * PORTRAIT whenever isWidtherThanTaller holds, otherwise LANDSCAPE.
	 */
	public static int getPortraitOrientationForThisDevice(DiariosActivity aCaller) {
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
		if(isWidtherThanTaller(aCaller)) 
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		return orientation;
	}
	
}

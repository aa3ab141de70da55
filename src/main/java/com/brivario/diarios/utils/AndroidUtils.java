/*
 * Static helpers shared by the app: API-level checks, screen-size and connectivity queries, debug
 * logging and toasts that depend on the backend test mode, async task launching, timestamp
 * formatting, HTML entity replacement, resource lookup and URL building. The only state is the
 * country code, which init loads from the app_code string resource. getCountryCode and generateURL
 * read it, so init must run before them or they see null. AndroidScreenUtils uses
 * isHoneycombOrHigher to choose how it reads the real screen size.
 */
package com.brivario.diarios.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.brivario.diarios.services.backend.BackendService;
import com.brivario.usanews.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidUtils {
	
	/**
	 * Null until init runs, and replaced on each later init call.
	 */
	private static String countryCode = null;
	
	public static void init(Activity aActivity) {
		countryCode = aActivity.getResources().getString(R.string.app_code);
	}
    
    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
    
    public static boolean isICSOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    
    public static boolean isHoneycombOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    
    public static boolean isGingerbreadOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    
    public static boolean isFroyoOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    
    public static boolean isTablet(Context context) {
        // Large and xlarge screens count. This can differ from the R.bool.isTablet resource used by
        // AndroidScreenUtils.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    
    public static boolean isHoneycombTablet(Context context) {
        return isHoneycombOrHigher() && isTablet(context);
    }
    
    public static boolean isExtStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * Checks only the active network. When there is no active network, getActiveNetworkInfo
     * returns null and the result is false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        
        return false;
    }

    /**
     * Checks the Wi-Fi network alone, whether or not it is the active one. A device without Wi-Fi
     * gets null info, so the result is false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        
        return false;
    }
        
    /**
     * Does nothing unless backend test mode is on. With a null exception the message is logged at
     * debug level. Otherwise it is logged at error level with the stack trace. The log tag is the
     * caller's class name.
     */
    public static void logDebug(Activity caller, String message, Exception e) {
        if (BackendService.isTestModeOn()) {
            if (e == null) {
                Log.d(caller.getClass().getName(), "Debug mode says: " + message);
            }
            else {
                Log.e(caller.getClass().getName(), "Debug mode says: " + message, e);
            }
        }
    }

    public static void toastDebug(Activity caller, String message) {
        if (BackendService.isTestModeOn()) {
            Toast.makeText(caller, "Debug mode says: " + message, Toast.LENGTH_SHORT).show();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
        // is named to let several tasks run at once. Older versions fall back to execute.
        if (isHoneycombOrHigher()) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
    
    public static void disableConnectionReuseIfNecessary() {
        // Disable HTTP keep-alive before Froyo.
        if (!isFroyoOrHigher()) {
            // This is a process-wide system property, so it affects every later HTTP connection,
            // not just one.
            System.setProperty("http.keepAlive", "false");
        }
    }


	/**
	 * The stamp is in seconds since the epoch and is scaled to milliseconds. For example, "90"
	 * becomes 90000 ms, which shows as 01-01-1970 00:01 in UTC; the device's default time zone
	 * applies. A null or non-numeric stamp makes Long.valueOf throw NumberFormatException.
	 */
	public static String formatTimeStamp(String aStamp) {
		long timestamp = Long.valueOf(aStamp);
		Date updateDate = new Date(timestamp*1000);
		DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

		return sdf.format(updateDate); 
	}

	/**
	 * Each replace is one pass over the whole string, in the order listed. "&amp;" runs after
	 * "&lt;" and "&gt;", so "&amp;lt;" ends as "&lt;", not "<". The bare "Aacute;"-style entries
	 * run after the "&"-prefixed ones and catch any leftovers without "&".
	 */
	public static String Decoder(String palabra) {
		return
        palabra
        	.replace("&reg;","\uFFFD")
            .replace("&#160;"," ")
            .replace("&quot;","\"")
            .replace("&apos;","'")
            .replace("&lt;","<")
            .replace("&gt;",">")
            .replace("middot;","\uFFFD")
            .replace("&deg;","\uFFFD")
            .replace("&aacute;","\uFFFD")
            .replace("&ocirc;","\uFFFD")
            .replace("&Aacute;","\uFFFD")
            .replace("&Eacute;","\uFFFD")
            .replace("&Iacute;","\uFFFD")
            .replace("&Oacute;","\uFFFD")
            .replace("&Uacute;","\uFFFD")
            .replace("&aacute;","\uFFFD")
            .replace("&eacute;","\uFFFD")
            .replace("&iacute;","\uFFFD")
            .replace("&oacute;","\uFFFD")
            .replace("&uacute;","\uFFFD")
            .replace("&amp;","&")
            .replace("&ntilde;","\uFFFD")
            .replace("&Ntilde;","N")
            .replace("Aacute;","\uFFFD")
            .replace("Eacute;","\uFFFD")
            .replace("Iacute;","\uFFFD")
            .replace("Oacute;","\uFFFD")
            .replace("Uacute;","\uFFFD")
            .replace("aacute;","\uFFFD")
            .replace("eacute;","\uFFFD")
            .replace("iacute;","\uFFFD")
            .replace("oacute;","\uFFFD")
            .replace("uacute;","\uFFFD")
            .replace("&#039;", "'")
            .replace("ntilde;","\uFFFD")
            .replace("Ntilde;","N");
	}

	/**
	 * A string made only of spaces counts as not empty.
	 */
	public static boolean isNullOrEmpty(String aVal) {
		return (null == aVal || "".equals(aVal)) ? true : false;
	}

	/**
	 * Fixed to Spanish (Spain) whatever the device locale is, with a new instance on each call.
	 */
	public static Locale getLocale() {
		return new Locale("es","ES"); 
	}
	
	/**
	 * Looks up a resource id by name and type in the app's own package. Resources.getIdentifier
	 * returns 0 when nothing matches, and any exception also leaves 0, so callers must treat 0 as
	 * not found.
	 */
	public static int getIdentifier(Activity aCaller, String aAttName, String aPath) {
		int i=0;
		try {
			i = aCaller.getResources().getIdentifier(aAttName, aPath, aCaller.getPackageName());
		}
		catch(Exception e) {
			Log.e(AndroidUtils.class.toString(), "cannot find identifier type: "+ aAttName, e);
		}
		return i;
	}

	/**
	 * Joins the base address, country code, header and file name with slashes. For example, code
	 * "us", header "news" and file "a.json" give the base followed by "us/news/a.json". If init
	 * was never called, the null code becomes "null/".
	 */
	public static String generateURL(Activity		aCaller,
									 String			aHeader,
									 String			aArchivo) {
	
		String stringIntro = "http://www.newsapp.example/dinamic/";
		String stringPais = getCountryCode() + "/";
		String headerWeb = aHeader + "/";
	
		return stringIntro + stringPais + headerWeb + aArchivo;
	}

	public static String getCountryCode() {
		return countryCode;
	}

}

/*
 * Persists strings and booleans in the app's default shared preferences, keyed by caller-chosen
 * strings or the two constants here. storeResourceFileAsString reads a raw resource as UTF-8 text
 * and saves it through Write, so the text can later be fetched with Read under the same key. Each
 * call fetches the preferences again; nothing is cached here.
 */
package com.brivario.diarios.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class DataStorageManager {
	
	static public final String LAST_DIARIOS_KEY = "last_diarios";
	static public final String LAST_CONFIG_KEY = "last_config";
	
	public static boolean keyExists(Context aCaller, String aKey) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aCaller);
		return settings.contains(aKey);
	}
	
	/**
	 * A missing key reads as the empty string, so keyExists is needed to tell a missing key from a
	 * stored empty value.
	 */
	public static String Read(Context aCaller, String aKey) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aCaller);
		return settings.getString(aKey,"");
	}
	
	public static void Write(Context aCaller, String aKey, String aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aCaller);
		Editor editor = settings.edit();
		editor.putString(aKey, aValue);
		// commit writes to disk before returning, and its success flag is ignored.
		editor.commit();
	}
	
	public static boolean ReadBoolean(Context aCaller, String aKey, boolean aDefaultValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aCaller);
		return settings.getBoolean(aKey,aDefaultValue);
	}
	
	public static void WriteBoolean(Context aCaller, String aKey, boolean aValue) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(aCaller);
		Editor editor = settings.edit();
		editor.putBoolean(aKey, aValue);
		editor.commit();
	}
	
	/**
	 * Returns false if reading or saving throws. The value is written only after the whole
	 * resource has been read, so a failed read leaves the key untouched. An unknown id throws from
	 * openRawResource, which sits outside the try, so that exception reaches the caller.
	 */
	public static boolean storeResourceFileAsString(Context aCaller, int aId, String aKey) {
		boolean rc = true;
		InputStream is = aCaller.getResources().openRawResource(aId);
		Writer writer = new StringWriter();
		
		char[] buffer = new char[DataStorageManager.BUFFER_SIZE];
		try {
		    Reader reader = new BufferedReader(
		            new InputStreamReader(is, "UTF-8"));
		    int n;
		    while ((n = reader.read(buffer)) != -1) {
		        writer.write(buffer, 0, n);
		    }
		    
		    Write(aCaller, aKey, writer.toString());
		    Log.d(DataStorageManager.class.toString(),"Saved file to key "+aKey);
		    
		} catch (Exception e) {
		    Log.e(DataStorageManager.class.toString(), "Failed reading json "+aId, e);
		    rc = false;
		}
		finally {
			// Runs on both success and failure, so the resource stream is closed either way. A
			// close failure is only logged and does not change the result.
			try {
				is.close();
			} catch (IOException e) {
				Log.e(DataStorageManager.class.toString(), "Could not close json reader",e);
			}
		}
		
		return rc;
	}

	private static final int BUFFER_SIZE = 1024;
}

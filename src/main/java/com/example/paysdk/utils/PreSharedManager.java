/*
 * Reads and writes single values in the private preference file userInfo, reopening the file by
 * name in every method. Getters return a default when a key is absent: an empty string, zero, or
 * the caller's value for ints. Setters commit synchronously, so the value is on disk before they
 * return.
 */
package com.example.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreSharedManager {
	/********************************* String value ************************************************/
	public static String getString(String key, Context context) {
		return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString(key, "");
	}
	/********************************* Long Value ***************************************************/
	public static long getLong(String key, Context context) {
		// A missing key reads as 0, which cannot be told apart from a stored 0.
		return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getLong(key, 0);
	}
	/*********************************Int Value ***************************************************/
	public static int getInt(String key, Context context,int defaultValue) {
		return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getInt(key, defaultValue);
	}
	/********************************* String value ************************************************/
	public static void setString(String key,String value, Context context) {
		SharedPreferences.Editor sp = context
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.commit();
	}
	/********************************* Long Value ***************************************************/
	public static void setLong(String key, Long value, Context context) {
		SharedPreferences.Editor sp = context
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		sp.putLong(key, value);
		sp.commit();
	}
	/********************************** Int Value ***************************************************/
	public static void setInt(String key, int value, Context context) {
		SharedPreferences.Editor sp = context
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		sp.putInt(key, value);
		sp.commit();
	}
	
}

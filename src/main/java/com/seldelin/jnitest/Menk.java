/*
 * Declares three native methods from the AndroidIMESO library, which the static block loads when
 * the class initializes.
 */
package com.seldelin.jnitest;

import android.content.res.AssetManager;

public class Menk {

	static {
		System.loadLibrary("AndroidIMESO");
	}

	public native int readFromAssets(AssetManager filemanager, String filename);

	public native String[] PrcsStrYM(String inString, boolean isPerfect);

	
	public native String[] PrcsStrZC(String inString,boolean isPerfect);
}

/*
 * Reads and writes the keyboard's two choices in the private shared preferences file named
 * IME_SETTING, each stored as one boolean. The input code is GB when IME_SETTING_CODE is true and
 * Seldelin otherwise. The method order is YinMaFirst when IME_SETTING_METHOD is true and
 * ZhengCiFirst otherwise.
 */
package com.seldelin.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsHelper {
	public static final String IME_SETTING = "IME_SETTING";

	Context mContext;

	public SettingsHelper(Context context) {
		mContext = context;
	}

	public SharedPreferences getSharedPreferences() {
		return mContext.getSharedPreferences(IME_SETTING, Context.MODE_PRIVATE);
	}

	public enum InputCode {
		Seldelin, GB
	}

	public static final String IME_SETTING_CODE = "IME_SETTING_CODE";

	public InputCode GetInputCode() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				IME_SETTING, Context.MODE_PRIVATE);
		// A missing key reads as false, so a fresh install gets Seldelin.
		Boolean isGB = preferences.getBoolean(IME_SETTING_CODE, false);
		return isGB ? InputCode.GB : InputCode.Seldelin;
	}

	/**
	 * Writes synchronously with commit. The result is false only when an exception is thrown while
	 * editing, and true otherwise.
	 */
	public Boolean SetInputCode(InputCode inputCode) {
		Boolean result = true;
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(
					IME_SETTING, Context.MODE_PRIVATE);
			preferences.edit()
					.putBoolean(IME_SETTING_CODE, inputCode == InputCode.GB)
					.commit();
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}

	public enum MethodOrder {
		YinMaFirst, ZhengCiFirst
	}

	public static final String IME_SETTING_METHOD = "IME_SETTING_METHOD";

	public MethodOrder GetMethodOrder() {
		SharedPreferences preferences = mContext.getSharedPreferences(
				IME_SETTING, Context.MODE_PRIVATE);
		// As with the input code, a missing value means ZhengCiFirst.
		Boolean isYMFirst = preferences.getBoolean(IME_SETTING_METHOD, false);
		return isYMFirst ? MethodOrder.YinMaFirst : MethodOrder.ZhengCiFirst;
	}

	public Boolean SetMethodOrder(MethodOrder methodOrder) {
		Boolean result = true;
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(
					IME_SETTING, Context.MODE_PRIVATE);
			preferences
					.edit()
					.putBoolean(IME_SETTING_METHOD,
							methodOrder == MethodOrder.YinMaFirst).commit();
		} catch (Exception ex) {
			result = false;
		}
		return result;
	}
}

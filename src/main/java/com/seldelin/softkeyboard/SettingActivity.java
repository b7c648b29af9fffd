/*
 * Shows a settings screen with two radio groups, one for the input code and one for the method
 * order, plus a text link that opens AboutActivity. onCreate loads the layout and creates a
 * SettingsHelper. Inflate then looks up the views, and BindCurrentSettings checks the buttons from
 * the stored values before attaching change listeners. Each later change writes the chosen value
 * through SettingsHelper and reports success or failure in a long toast.
 */
package com.seldelin.softkeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldelin.softkeyboard.view.AboutActivity;
import com.seldelin.utility.SettingsHelper;

public class SettingActivity extends Activity {		
	
	/**
	 * Reads and writes the stored input code and method order; it is assigned in onCreate and
	 * again inside Inflate.
	 */
	SettingsHelper settingsHelper;
	
	private RadioGroup mCurInputCodeRadioGroup;
	private RadioGroup mCurMethodOrderRadioGroup;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before Inflate runs, because findViewById only finds views in the
		// current content view.
		setContentView(R.layout.setting_activity);
		
		settingsHelper = new SettingsHelper(this.getApplicationContext());
		
		Inflate();
		// BindCurrentSettings uses the radio groups that Inflate looked up, so these two calls
		// must stay in this order.
		BindCurrentSettings();
		
	}

	
	private void Inflate() {
		settingsHelper = new SettingsHelper(this.getApplicationContext());
		 
		mCurInputCodeRadioGroup = (RadioGroup)findViewById(R.id.settings_radiogroup_code);
		mCurMethodOrderRadioGroup = (RadioGroup)findViewById(R.id.settings_radiogroup_method);
				
		TextView aboutTextView = (TextView)findViewById(R.id.settings_about_tv);
		aboutTextView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
				
	}
	
	/**
	 * Checks exactly one button per group from the stored values: any input code other than GB
	 * checks the menk button, and any method order other than YinMaFirst checks the zhengci
	 * button.
	 */
	private void BindCurrentSettings(){
		
		SettingsHelper.InputCode curCode=settingsHelper.GetInputCode();
		SettingsHelper.MethodOrder curMethodOrder=settingsHelper.GetMethodOrder();
		Boolean isGBCode = curCode == SettingsHelper.InputCode.GB;
		RadioButton rdbGBCodeBtn = 
				(RadioButton)mCurInputCodeRadioGroup.findViewById(R.id.setting_radio_code_gbk);
		rdbGBCodeBtn.setChecked( isGBCode);
		RadioButton rdbMenkCodeBtn = 
				(RadioButton)mCurInputCodeRadioGroup.findViewById(R.id.setting_radio_code_menk);
		rdbMenkCodeBtn.setChecked(!isGBCode);
		
		Boolean isYinMaFirst = curMethodOrder == SettingsHelper.MethodOrder.YinMaFirst;		
		RadioButton rdbYinMaFirstBtn = 
				(RadioButton)mCurMethodOrderRadioGroup.findViewById(R.id.setting_radio_method_yinma);		
		rdbYinMaFirstBtn.setChecked(isYinMaFirst);
		
		RadioButton rdbZhengCiFirstBtn = 
				(RadioButton)mCurMethodOrderRadioGroup.findViewById(R.id.setting_radio_method_zhengci);
		rdbZhengCiFirstBtn.setChecked(!isYinMaFirst);
		
		// The listeners are attached only after the initial setChecked calls above, so loading the
		// current state neither saves settings nor shows a toast.
		mCurInputCodeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Boolean saved = false;
				String settingName;
				// Any checked id other than the GB button is saved as Seldelin.
				if(checkedId == R.id.setting_radio_code_gbk){
					saved = settingsHelper.SetInputCode(SettingsHelper.InputCode.GB);
					settingName = SettingActivity.this.getResources().getString(R.string.settings_input_code_gbk);
				}else{
					saved = settingsHelper.SetInputCode(SettingsHelper.InputCode.Seldelin);
					settingName = SettingActivity.this.getResources().getString(R.string.settings_input_code_seldelin);
				}
				String dispName = SettingActivity.this.getResources().getString(R.string.settings_input_code_name);
				// The boolean returned by SetInputCode chooses between a success toast, built from
				// the group label and the chosen option's label, and a fixed failure message.
				if(saved){
					MakeToast(dispName+"已设置为："+settingName);
				}else{
					MakeToast("设置不成功，请稍后再试！");
				}
				
			}
		});
		
		// Works like the input code listener: only the yinma button id saves YinMaFirst, and any
		// other checked id saves ZhengCiFirst.
		mCurMethodOrderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Boolean saved = false;
				String settingName;				
				if(checkedId == R.id.setting_radio_method_yinma){
					saved = settingsHelper.SetMethodOrder(SettingsHelper.MethodOrder.YinMaFirst);
					settingName = SettingActivity.this.getResources().getString(R.string.settings_method_order_yinma);
				}else{
					saved = settingsHelper.SetMethodOrder(SettingsHelper.MethodOrder.ZhengCiFirst);
					settingName = SettingActivity.this.getResources().getString(R.string.settings_method_order_zhengci);
				}
				String dispName = SettingActivity.this.getResources().getString(R.string.settings_method_order_name);
				if(saved){
					MakeToast(dispName+"已设置为："+settingName);
				}else{
					MakeToast("设置不成功，请稍后再试！");
				}
				
			}
		});			
		

	}
	
	/**
	 * Uses the application context and Toast.LENGTH_LONG for every message on this screen.
	 */
	public void MakeToast(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
	}

	
}

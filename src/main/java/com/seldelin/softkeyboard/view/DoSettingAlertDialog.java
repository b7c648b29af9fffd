/*
 * Base for a single-choice settings dialog. A subclass supplies the choices and the title, the
 * dialog builds one radio button per choice, and it reports the chosen tag through OnDoSelect
 * before closing. SetChoisesList and setTitle must be called before the dialog is shown, since
 * onCreate reads both. SetSelectedItem only works after onCreate has built the radio group. The
 * cancel button dismisses the dialog without reporting anything.
 */
package com.seldelin.softkeyboard.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;

import java.util.ArrayList;

public abstract class DoSettingAlertDialog extends AlertDialog {

	protected DoSettingAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	protected DoSettingAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected DoSettingAlertDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Inflate();
	}

	CharSequence mTitleString;

	@Override
	public void setTitle(CharSequence title) {
		// Keeps the title for the layout's own title view instead of passing it to the base
		// dialog. The title is applied only when Inflate runs, so a later call does not change a
		// dialog already shown.
		mTitleString = title;
	}

	RadioGroup mRadioGroup;

	protected void Inflate() {
		setContentView(R.layout.radio_setting_alert_layout);

		mRadioGroup = (RadioGroup) findViewById(R.id.setting_alert_radio_btn_group);
		for (ChoiseItem choiseItem : mChoisesList) {
			RadioButton rb = new RadioButton(getContext());
			rb.setTag(choiseItem.Tag);
			rb.setText(choiseItem.Label);
			mRadioGroup.addView(rb);
		}
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Returning early keeps the dialog open after a check made by code.
				if (mMarkingSelected)
					return;
				View checkedView = group.findViewById(checkedId);
				// If no view matches checkedId, OnDoSelect receives null.
				OnDoSelect(checkedView != null ? checkedView.getTag() : null);
				dismiss();
			}
		});

		final Button cancelButton = (Button) findViewById(R.id.setting_alert_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView tv = (TextView) findViewById(R.id.setting_alert_title);
		tv.setText(mTitleString);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	ArrayList<ChoiseItem> mChoisesList;

	public void SetChoisesList(ArrayList<ChoiseItem> choisesList) {
		mChoisesList = choisesList;
	}

	// Set while SetSelectedItem checks the current choice, which is no pick of the user's.
	boolean mMarkingSelected;

	public void SetSelectedItem(Object tag) {
		// findViewWithTag compares tags with equals, so the tag passed in must equal one of the
		// ChoiseItem tags given earlier.
		RadioButton rb = (RadioButton) mRadioGroup.findViewWithTag(tag);
		mMarkingSelected = true;
		rb.setChecked(true);
		mMarkingSelected = false;
	}

	/**
	 * 处理实际选择事件
	 * 
	 * @param tag
	 */
	public abstract void OnDoSelect(Object tag);

	public static class ChoiseItem {
		public ChoiseItem(Object tag, String label) {
			Label = label;
			Tag = tag;
		}

		public String Label;
		public Object Tag;
	}
}

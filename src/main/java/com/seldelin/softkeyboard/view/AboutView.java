/*
 * Builds the about screen from a layout resource. It fills a description from a formatted string
 * resource with the input method name, the installed version name and the version code, then wires
 * two buttons. The cancel button only forwards to a listener supplied by the host, and the update
 * button starts a version check through UpdateHelper. All three constructors inflate the same way,
 * so the view works from code and from XML.
 */
package com.seldelin.softkeyboard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;
import com.seldelin.utility.UpdateHelper;

public class AboutView extends RelativeLayout {

	public AboutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Inflate();
	}

	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Inflate();
	}

	public AboutView(Context context) {
		super(context);
		Inflate();
	}

	OnClickListener onCancelClickListener;

	/**
	 * Null is ignored, so once a listener is set this method cannot clear it.
	 */
	public void setOnCancelClickListener(OnClickListener onClickListener) {
		if (onClickListener != null) {
			onCancelClickListener = onClickListener;
		}
	}

	Dialog mNewVersionDialog;
	
	/**
	 * 加载布局
	 */
	private void Inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.about_view_layout, this);
		TextView descriptionTextView = (TextView) findViewById(R.id.about_view_tv_description);
		
		PackageManager pm = getContext().getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The arguments go in the order name, versionName, versionCode, so the format string's
		// placeholders must accept a string, a string and an integer in that order.
		String descriptionString = String.format(getContext().getResources().getString(R.string.about_description),
				getContext().getResources().getString(R.string.ime_name), pi.versionName, pi.versionCode);
		descriptionTextView.setText(descriptionString);

		final Button cancelButton = (Button) findViewById(R.id.about_view_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCancelClickListener != null) {
					onCancelClickListener.onClick(cancelButton);
				}
			}
		});

		Button checkUpdateButton = (Button) findViewById(R.id.about_view_btn_update);
		checkUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				// A new helper is made for each click, and the check runs on its own thread, so
				// the click returns at once.
				UpdateHelper updateHelper = new UpdateHelper();
				updateHelper.GetLastVersion(getContext());
			}
		});

	}
}

/*
 * Inflates a new-version dialog layout into itself, shows a version's details, and offers update
 * and later buttons. The update button opens the download URL in a browser, then runs the same
 * listener as the later button and the back key. SetVersionInfo and setOnClickLaterListener must
 * both be called before the update button is clicked.
 */
package com.seldelin.softkeyboard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelin.model.VersionInfo;

public class NewVersionView extends RelativeLayout {

	VersionInfo versionInfo;

	TextView mDescriptionTextView;
	
	View.OnClickListener mCancelClickListener;

	public NewVersionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Inflate();
	}

	public NewVersionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Inflate();
	}

	public NewVersionView(Context context) {
		super(context);
		Inflate();
	}

	/**
	 * Text is set only if inflation found the description view; the stored info is still kept for
	 * the update button's URL.
	 */
	public void SetVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;

		if (mDescriptionTextView != null) {
			mDescriptionTextView.setText(versionInfo.VersionName + " Build" + versionInfo.VersionCode + "\r\n更新时间："
					+ versionInfo.VersionUpdateDate + "\r\n" + "更新日志：\r\n" + versionInfo.VersionDescription);
		}
	}

	public void Inflate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.new_version_dialog, this);

		mDescriptionTextView = (TextView) findViewById(R.id.new_version_description);

		Button btn = (Button) findViewById(R.id.new_version_update_btn);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(versionInfo.DownloadURL);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Names the stock browser activity directly; where the device has none, the system
				// picks a handler.
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					getContext().getApplicationContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Clearing the component lets the system resolve any activity that handles
					// ACTION_VIEW for the URL.
					intent.setComponent(null);
					getContext().getApplicationContext().startActivity(intent);
				}

				mCancelClickListener.onClick(NewVersionView.this);
			}

		});

	}

	/**
	 * Stores the listener for the update and back-key paths as well as wiring it to the later
	 * button.
	 */
	public void setOnClickLaterListener(View.OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.new_version_later_btn);
		btn.setOnClickListener(onClickListener);
		
		mCancelClickListener=onClickListener;

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Fires for each back key event passed in, down and up alike, and the event is still
		// handed to the parent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(this);
			}
		}

		return super.dispatchKeyEvent(event);
	}

}

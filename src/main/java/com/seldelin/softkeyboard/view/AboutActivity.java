/*
 * Shows an AboutView as the whole content of the screen, built on the application context, and
 * finishes the activity when the view's cancel button is pressed.
 */
package com.seldelin.softkeyboard.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AboutView aboutView=new AboutView(this.getApplicationContext());
		
		aboutView.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(aboutView);
	}
}

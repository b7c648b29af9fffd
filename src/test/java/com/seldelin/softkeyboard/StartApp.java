/*
 * Walks through the screens in order (settings, about, the update prompt, the keyboard with input,
 * the more popup) and writes each one's pixels to a PNG. The update prompt is saved only if it
 * appears and is fully set up within the wait. Every other screen must exist, or the run fails.
 */
package com.seldelin.softkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.seldelin.softkeyboard.view.AboutActivity;
import com.seldelin.softkeyboard.view.UpdateCheckTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the launcher activity, then the input method for an EditText.
 * Run by the README's start command; it saves a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		save(settings.getWindow().getDecorView(), "settings");

		settings.findViewById(R.id.settings_about_tv).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		save(aboutActivity.getWindow().getDecorView(), "about");

		// With the stand-in update server running (README), the check shows the newer version.
		aboutActivity.findViewById(R.id.about_view_btn_update).performClick();
		View newVersion = null;
		// Polls up to 100 times, 50 ms apart, so the wait lasts about five seconds in all.
		for (int i = 0; i < 100 && newVersion == null; i++) {
			Thread.sleep(50);
			View window = UpdateCheckTest.newVersionView();
			// the check's thread fills and lays out the view, and sets its later listener, after adding it
			if (window != null && window.getWidth() > 0 && !window.isLayoutRequested()
					&& window.findViewById(R.id.new_version_later_btn).hasOnClickListeners()) {
				newVersion = window;
			}
		}
		// A prompt that never appeared is skipped, so the run still saves the remaining screens.
		if (newVersion != null) {
			save(newVersion, "new_version");
		}

		KeyboardHost host = new KeyboardHost();
		// mcnggcl is the input that MglIMETest splits into mc, F, gc and l, so the bar has
		// candidates to show.
		host.type("mcnggcl");
		// Runs the posted layout work before the window is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		save(host.service.getWindow().getWindow().getDecorView(), "keyboard");

		host.candidatesView.findViewById(R.id.more_canditade_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// getRootView gives the popup's whole window, not only its content view.
		save(popup.getContentView().getRootView(), "more_candidates");
	}

	static void save(View view, String name) throws Exception {
		// A view that is not yet laid out, or has a layout pending, is measured at exactly 320 px
		// wide and at most 470 px high and laid out at that size, so that the bitmap never has
		// zero size.
		if (view.getWidth() == 0 || view.isLayoutRequested()) {
			view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create folders.
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved target/" + name + ".png " + view.getWidth() + "x" + view.getHeight());
	}
}

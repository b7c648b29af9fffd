/*
 * Lets tests drive SoftKeyboard the way Android would. The constructor builds an activity holding
 * a focused EditText, creates the service and gives its window a token. It then starts input on
 * the EditText's connection, shows the input window, and finds the keyboard and candidate bar in
 * the service's window. press goes through the KeyboardView's own listener, so keys reach
 * SoftKeyboard.onKey as a touch would, and candidates reads the bar's texts back for assertions.
 */
package com.seldelin.softkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Starts the input method for an EditText the way the system does, and types on its keyboard. */
class KeyboardHost {
	final EditText editText;
	final EditorInfo editorInfo = new EditorInfo();
	final SoftKeyboard service;
	final KeyboardView keyboardView;
	final View candidatesView;

	KeyboardHost() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		editText = new EditText(activity);
		activity.setContentView(editText);
		editText.requestFocus();
		service = Robolectric.buildService(SoftKeyboard.class).create().get();
		// InputMethod.attachToken, less the display area that Robolectric's window context lacks.
		Binder token = new Binder();
		// The same binder goes to the service and to its window, as attachToken would give it to
		// both.
		ReflectionHelpers.setField(service, "mToken", token);
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
				ClassParameter.from(IBinder.class, token));
		// Input starts before the window shows, so onStartInput has run and the EditText's
		// connection is in place when the views are created.
		startInput();
		// InputMethod.showSoftInputWithToken, as the system shows the input (an IME that targets R or
		// later ignores a plain showSoftInput call).
		ReflectionHelpers.callInstanceMethod(service.onCreateInputMethodInterface(), "showSoftInputWithToken",
				ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null),
				ClassParameter.from(IBinder.class, new Binder()),
				ClassParameter.from(ReflectionHelpers.loadClass(getClass().getClassLoader(),
						"android.view.inputmethod.ImeTracker$Token"), null));
		// Runs the work that showing posted, so that the window's views exist before they are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View window = service.getWindow().getWindow().getDecorView();
		keyboardView = (KeyboardView) window.findViewById(R.id.keyboard);
		candidatesView = window.findViewById(R.id.candidates_container);
	}

	/** A new start of input on the same EditText, as when the keyboard opens again. */
	void startInput() {
		// Each call hands the service a fresh connection and runs onStartInput again, which is
		// where SoftKeyboard rereads the settings.
		InputMethod inputMethod = (InputMethod) service.onCreateInputMethodInterface();
		inputMethod.startInput(editText.onCreateInputConnection(editorInfo), editorInfo);
	}

	/** Presses the key with this code on the keyboard that shows; fails when it has none. */
	void press(int code) {
		for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
			// Matches on each key's first code; a char such as 'b' widens to its code.
			if (key.codes[0] == code) {
				// The listener is taken from the view rather than the service, so a key reaches
				// whatever the view was actually wired to.
				KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(keyboardView,
						"getOnKeyboardActionListener");
				listener.onKey(code, key.codes);
				return;
			}
		}
		throw new AssertionError("no key " + code + " on the keyboard that shows");
	}

	/**
	 * Each char is pressed as the key with that code, so every letter must be on the keyboard
	 * showing at that moment; "i " presses i, then space.
	 */
	void type(String letters) {
		for (char c : letters.toCharArray()) {
			press(c);
		}
	}

	LinearLayout bar() {
		return (LinearLayout) candidatesView.findViewById(R.id.candidates_inner_container);
	}

	List<String> candidates() {
		LinearLayout bar = bar();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			texts.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	View candidate(int index) {
		return bar().getChildAt(index);
	}
}

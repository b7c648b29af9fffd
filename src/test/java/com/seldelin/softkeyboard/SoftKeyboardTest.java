/*
 * Drives SoftKeyboard through KeyboardHost and checks what reaches the EditText and the candidate
 * bar. BI and BICIG are the two strings listed for the input bi, in that order, and the other
 * tests reuse them. The tests type romanized letters, then end the input with a tap, space, delete
 * or the more popup; the last test walks through every keyboard switch.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
	static final String BI = "\u182A\u1822";
	static final String BICIG = "\u182A\u1822\u1834\u1822\u182D";

	@Test
	public void typingAWordListsItsCandidatesAndTappingOneCommitsIt() {
		KeyboardHost host = new KeyboardHost();
		host.type("bi");
		// The romanized letters show as composing text until a commit replaces them.
		assertEquals("bi", host.editText.getText().toString());
		assertEquals("[" + BI + ", " + BICIG + "]", host.candidates().toString());
		// Tapping the second candidate commits it rather than the first.
		host.candidate(1).performClick();
		assertEquals(BICIG, host.editText.getText().toString());
		assertEquals(0, host.candidates().size());
	}

	@Test
	public void deleteTakesBackALetterThenTheTextAndSpaceCommitsTheFirstCandidate() {
		KeyboardHost host = new KeyboardHost();
		host.type("bi");
		host.press(Keyboard.KEYCODE_DELETE);
		assertEquals("b", host.editText.getText().toString());
		// One letter less gives a different list: b alone has five candidates.
		assertEquals(5, host.candidates().size());
		// i then space: the space commits the first candidate, BI, and is not itself typed.
		host.type("i ");
		assertEquals(BI, host.editText.getText().toString());
		// With no input pending, this space is typed, and the delete after it removes only that
		// space.
		host.press(' ');
		host.press(Keyboard.KEYCODE_DELETE);
		assertEquals(BI, host.editText.getText().toString());
		// Committed text is deleted one character at a time: BI's two letters leave one.
		host.press(Keyboard.KEYCODE_DELETE);
		assertEquals("\u182A", host.editText.getText().toString());
	}

	@Test
	public void moreButtonListsEveryCandidateAndTheInputAndCommitsAPick() {
		KeyboardHost host = new KeyboardHost();
		host.type("bi");
		PopupWindow popup = openMoreCandidates(host);
		View content = popup.getContentView();
		assertEquals("bi", ((TextView) content.findViewById(R.id.more_candidates_input_tv)).getText().toString());
		LinearLayout list = (LinearLayout) content.findViewById(R.id.more_candidates_listView);
		assertEquals(BI, ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals(BICIG, ((TextView) list.getChildAt(1)).getText().toString());
		// The list has a third row, but it stays hidden because only two candidates fill the list.
		assertEquals(View.GONE, list.getChildAt(2).getVisibility());

		// A pick commits at once, but the popup closes only after a delay, so it still shows until
		// the looper runs 300 ms further.
		list.getChildAt(1).performClick();
		assertEquals(BICIG, host.editText.getText().toString());
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(popup.isShowing());
	}

	@Test
	public void moreCandidatesBackClosesThePopupAndCommitsNothing() {
		KeyboardHost host = new KeyboardHost();
		host.type("bi");
		PopupWindow popup = openMoreCandidates(host);
		// Back closes the popup without a pick, leaving the input pending and the bar as it was.
		popup.getContentView().findViewById(R.id.more_candidates_back).performClick();
		assertFalse(popup.isShowing());
		assertEquals("bi", host.editText.getText().toString());
		assertEquals(2, host.candidates().size());
	}

	static PopupWindow openMoreCandidates(KeyboardHost host) {
		host.candidatesView.findViewById(R.id.more_canditade_btn).performClick();
		// The service keeps no reference to the popup, so it is found as the latest popup the
		// application showed.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void modeShiftAndSymbolKeysSwitchKeyboardsWhoseKeysCommitDirectly() {
		KeyboardHost host = new KeyboardHost();
		// The key preview the KeyboardView holds is this app's KeyPreviewTextView.
		assertSame(KeyPreviewTextView.class, ReflectionHelpers.getField(host.keyboardView, "mPreviewText").getClass());
		// The language key comes first, so b and A go out directly on the English letters and no
		// candidates appear.
		host.press(SoftKeyboard.KEYCODE_LANGUAGE);
		host.type("b");
		host.press(Keyboard.KEYCODE_SHIFT);
		host.type("A");
		host.press(Keyboard.KEYCODE_MODE_CHANGE);
		host.type("?");
		assertEquals("bA?", host.editText.getText().toString());
		assertEquals(0, host.candidates().size());

		// Back to the English letters, then to Mongolian, where shift gives the upper-case
		// keyboard. F and a compose there; the mode change keeps them pending, and the first
		// symbol commits their first candidate before it is sent itself.
		host.press(Keyboard.KEYCODE_MODE_CHANGE);
		host.press(SoftKeyboard.KEYCODE_LANGUAGE);
		host.press(Keyboard.KEYCODE_SHIFT);
		host.type("Fa");
		host.press(Keyboard.KEYCODE_MODE_CHANGE);
		host.press('\u1803');
		assertEquals("bA?\u1829\u1820\u1803", host.editText.getText().toString());
		// Symbols are sent directly on both Mongolian symbol pages.
		host.press(SoftKeyboard.KEYCODE_SYMBOLS_PAGE);
		host.press('\u300a');
		host.press(SoftKeyboard.KEYCODE_SYMBOLS_PAGE);
		host.press('\u1810');
		assertEquals("bA?\u1829\u1820\u1803\u300a\u1810", host.editText.getText().toString());
	}
}

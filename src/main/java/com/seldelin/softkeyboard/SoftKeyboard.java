/*
 * Runs the input method: onCreate and onInitializeInterface build the helpers and the seven
 * keyboards, the two onCreate…View methods build the key view and the candidate bar, and every key
 * press arrives in onKey. On the Mongolian letter keyboards, letters collect in mComposing. That
 * text is set as composing text in the editor and handed to MglIME through updateCandidates.
 * setSuggestions keeps the resulting list in mSuggestions and draws one VerticalTextView per
 * entry. Space, enter, any other character or a tap on a candidate ends the input through
 * pickSuggestionManually, which commits the chosen string and clears both the input and the bar.
 * After start-up, setKeyboard is the only place mCurKeyboard changes, and it updates the view at
 * the same time.
 */
package com.seldelin.softkeyboard;

import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldelin.softkeyboard.ime.MglIME;
import com.seldelin.softkeyboard.view.BasePopUpWindow;
import com.seldelin.softkeyboard.view.MoreCandidatesView;
import com.seldelin.softkeyboard.view.VerticalTextView;
import com.seldelin.utility.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The input method: a KeyboardView of the Mongolian, English and symbol keyboards, and a candidate
 * bar that lists MglIME's Mongolian strings for the romanized letters typed so far.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
	/** The mode key: switches between the Mongolian and the English keyboards. */
	static final int KEYCODE_LANGUAGE = -101;
	/** Turns between the two pages of Mongolian symbols. */
	static final int KEYCODE_SYMBOLS_PAGE = -102;

	/**
	 * Null until onCreateInputView runs; setKeyboard dereferences it without a check.
	 */
	private KeyboardView mInputView;
	/**
	 * Null until onCreateCandidatesView runs; setSuggestions checks for that and then only stores
	 * the list.
	 */
	private LinearLayout mCandidatesContainer;

	/**
	 * Built once in onInitializeInterface; onKey and isMongolian tell keyboards apart by identity
	 * against these fields, so each must stay a distinct instance.
	 */
	private Keyboard mMongolianKeyboard;
	private Keyboard mMongolianUpperKeyboard;
	private Keyboard mMongolianSymbols;
	private Keyboard mMongolianSymbols1;
	private Keyboard mEnglishKeyboard;
	private Keyboard mEnglishUpperKeyboard;
	private Keyboard mEnglishSymbols;
	/**
	 * The keyboard that shows; onStartInputView puts it back on the view, so the user's last
	 * choice survives a new start of input.
	 */
	private Keyboard mCurKeyboard;

	private SettingsHelper mSettingsHelper;
	/**
	 * Built with the settings as they were at onCreate; onStartInput refreshes its two flags at
	 * each start of input.
	 */
	private MglIME mMglIME;
	private Typeface mMglTypeface;

	/** The romanized letters typed so far, shown in the editor as composing text. */
	private StringBuilder mComposing = new StringBuilder();
	/**
	 * The list the bar was drawn from; pickSuggestionManually indexes it with the index stored as
	 * each candidate view's tag, so it must change only together with the bar.
	 */
	private List<String> mSuggestions = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		mSettingsHelper = new SettingsHelper(this);
		mMglIME = new MglIME(this, isGBKCode(), isYMFirst());
		// Loaded once and shared by every candidate view that setSuggestions makes.
		mMglTypeface = Typeface.createFromAsset(getAssets(), "MQG8F01.ttf");
	}

	@Override
	public void onInitializeInterface() {
		mMongolianKeyboard = new Keyboard(this, R.xml.mongolian_qwerty);
		mMongolianUpperKeyboard = new Keyboard(this, R.xml.mongolian_qwerty_upper);
		mMongolianSymbols = new Keyboard(this, R.xml.mongolian_symbols);
		mMongolianSymbols1 = new Keyboard(this, R.xml.mongolian_symbols1);
		mEnglishKeyboard = new Keyboard(this, R.xml.english_qwerty);
		mEnglishUpperKeyboard = new Keyboard(this, R.xml.english_qwerty_upper);
		mEnglishSymbols = new Keyboard(this, R.xml.english_symbols);
		// Input starts on the lower-case Mongolian letter keyboard.
		mCurKeyboard = mMongolianKeyboard;
	}

	@Override
	public View onCreateInputView() {
		// Only the KeyboardView found inside the inflated layout becomes the input view.
		mInputView = (KeyboardView) getLayoutInflater().inflate(R.layout.input, null).findViewById(R.id.keyboard);
		mInputView.setOnKeyboardActionListener(this);
		mInputView.setKeyboard(mCurKeyboard);
		return mInputView;
	}

	@Override
	public View onCreateCandidatesView() {
		View candidatesView = getLayoutInflater().inflate(R.layout.candidates_container, null);
		mCandidatesContainer = (LinearLayout) candidatesView.findViewById(R.id.candidates_inner_container);
		// The more button opens the full candidate list in a popup over the keyboard.
		candidatesView.findViewById(R.id.more_canditade_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreCandidates();
			}
		});
		return candidatesView;
	}

	/**
	 * The bar stays with the keyboard, so that the more button is always at hand. (Shown only later
	 * through setCandidatesViewShown, it would stay hidden in the area that the first showing sized.)
	 */
	@Override
	public int getCandidatesHiddenVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// The settings activity may have changed these since the last input.
		mMglIME.IsGBKCode = isGBKCode();
		mMglIME.IsYMFirst = isYMFirst();
		// Clears input left from an earlier field so that it is never committed into the new one;
		// an empty list also empties the bar.
		mComposing.setLength(0);
		setSuggestions(new ArrayList<String>());
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		// closing() then dismisses any key preview or popup keyboard left over from the last time
		// the view showed.
		setKeyboard(mCurKeyboard);
		mInputView.closing();
	}

	/**
	 * Both helpers read the stored settings at each call rather than caching them.
	 */
	private Boolean isGBKCode() {
		return mSettingsHelper.GetInputCode() == SettingsHelper.InputCode.GB;
	}

	private Boolean isYMFirst() {
		return mSettingsHelper.GetMethodOrder() == SettingsHelper.MethodOrder.YinMaFirst;
	}

	/**
	 * The order of the tests decides each key: control codes first, then space or enter while
	 * input is pending, then letters on the Mongolian letter keyboards, and everything else falls
	 * to the last branch. For example, typing b then i on the Mongolian keyboard appends both to
	 * mComposing. A following space commits the first candidate instead of inserting a space. A
	 * second space, with mComposing now empty, reaches the last branch and is sent as a character.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			handleBackspace();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
			// toggle returns the other case of the current language; from any other keyboard, such
			// as a symbols page, it returns the lower-case one.
			setKeyboard(isMongolian() ? toggle(mMongolianKeyboard, mMongolianUpperKeyboard)
					: toggle(mEnglishKeyboard, mEnglishUpperKeyboard));
		} else if (primaryCode == KEYCODE_LANGUAGE) {
			// The language key always lands on the lower-case letters of the other language; from
			// a Mongolian symbols page that means the English letters.
			setKeyboard(isMongolian() ? mEnglishKeyboard : mMongolianKeyboard);
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
			boolean onSymbols = mCurKeyboard == mMongolianSymbols || mCurKeyboard == mMongolianSymbols1
					|| mCurKeyboard == mEnglishSymbols;
			// From any symbols keyboard this goes back to the lower-case letters of the current
			// language; from its letters, upper or lower, it opens that language's first symbols
			// page.
			if (isMongolian()) {
				setKeyboard(onSymbols ? mMongolianKeyboard : mMongolianSymbols);
			} else {
				setKeyboard(onSymbols ? mEnglishKeyboard : mEnglishSymbols);
			}
		} else if (primaryCode == KEYCODE_SYMBOLS_PAGE) {
			// From any keyboard but the first Mongolian symbols page, toggle returns that first
			// page.
			setKeyboard(toggle(mMongolianSymbols, mMongolianSymbols1));
		} else if ((primaryCode == ' ' || primaryCode == '\n') && mComposing.length() > 0) {
			pickSuggestionManually(0);
		} else if ((mCurKeyboard == mMongolianKeyboard || mCurKeyboard == mMongolianUpperKeyboard)
				&& Character.isLetter(primaryCode)) {
			mComposing.append((char) primaryCode);
			// A newCursorPosition of 1 leaves the cursor just after the composing text, which
			// shows the romanized letters until a commit replaces them.
			getCurrentInputConnection().setComposingText(mComposing, 1);
			updateCandidates();
		} else {
			// A character outside the romanized input first ends that input with its first candidate.
			if (mComposing.length() > 0) {
				pickSuggestionManually(0);
			}
			// sendKeyChar commits most characters as text and sends '\n' as an enter key event.
			sendKeyChar((char) primaryCode);
		}
	}

	/**
	 * Covers the Mongolian letter and symbol keyboards; anything else, including the English
	 * symbols, counts as English for shift, language and mode changes.
	 */
	private boolean isMongolian() {
		return mCurKeyboard == mMongolianKeyboard || mCurKeyboard == mMongolianUpperKeyboard
				|| mCurKeyboard == mMongolianSymbols || mCurKeyboard == mMongolianSymbols1;
	}

	/** Returns the one of the pair that is not showing. */
	private Keyboard toggle(Keyboard keyboard, Keyboard other) {
		return mCurKeyboard == keyboard ? other : keyboard;
	}

	private void setKeyboard(Keyboard keyboard) {
		mCurKeyboard = keyboard;
		mInputView.setKeyboard(keyboard);
	}

	private void handleBackspace() {
		// With input pending, delete takes back the last romanized letter and recomputes the
		// candidates. When that empties the input, updateCandidates clears the bar and the empty
		// composing text leaves nothing in the editor.
		if (mComposing.length() > 0) {
			mComposing.setLength(mComposing.length() - 1);
			getCurrentInputConnection().setComposingText(mComposing, 1);
			updateCandidates();
		} else {
			// Without pending input, delete removes one character before the cursor; for example,
			// after a two-letter candidate is committed, one delete leaves its first letter.
			getCurrentInputConnection().deleteSurroundingText(1, 0);
		}
	}

	/**
	 * Lists the dictionary's candidates for the input, then its letter-by-letter conversion when that
	 * is not listed yet.
	 */
	private void updateCandidates() {
		if (mComposing.length() == 0) {
			setSuggestions(new ArrayList<String>());
			return;
		}
		String input = mComposing.toString();
		// The converted string goes last, after the dictionary's entries, and only when
		// ConvertToMgl gives one; contains keeps a string that both give from showing twice.
		List<String> suggestions = mMglIME.GetStringList(input);
		String converted = mMglIME.ConvertToMgl(input);
		if (converted != null && !suggestions.contains(converted)) {
			suggestions.add(converted);
		}
		setSuggestions(suggestions);
	}

	/**
	 * One listener serves every candidate view; each view's tag holds its index in mSuggestions.
	 */
	private final View.OnClickListener mCandidateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pickSuggestionManually((Integer) v.getTag());
		}
	};

	/**
	 * Stores the list even before the bar exists, so that space and enter can still commit. It
	 * then rebuilds the bar from scratch, one tagged VerticalTextView per entry; an empty list
	 * leaves the bar empty.
	 */
	private void setSuggestions(List<String> suggestions) {
		mSuggestions = suggestions;
		if (mCandidatesContainer == null) {
			return;
		}
		mCandidatesContainer.removeAllViews();
		int fontSize = getResources().getDimensionPixelSize(R.dimen.candidate_font_height);
		int textColor = getResources().getColor(R.color.candidate_normal);
		for (int i = 0; i < suggestions.size(); i++) {
			TextView tView = new VerticalTextView(this);
			tView.setTypeface(mMglTypeface);
			// COMPLEX_UNIT_PX is used because getDimensionPixelSize has already resolved the size
			// to pixels.
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
			tView.setTextColor(textColor);
			tView.setBackgroundResource(R.drawable.candidate_text_item_bg);
			tView.setText(suggestions.get(i));
			tView.setTag(i);
			tView.setOnClickListener(mCandidateClickListener);
			mCandidatesContainer.addView(tView);
		}
	}

	/** Commits the candidate at index in place of the input, and clears the input and the bar. */
	public void pickSuggestionManually(int index) {
		// An index past the end of the list commits nothing and leaves the input pending.
		if (index < mSuggestions.size()) {
			// commitText replaces the composing romanized letters in the editor with the
			// candidate.
			getCurrentInputConnection().commitText(mSuggestions.get(index), 1);
			mComposing.setLength(0);
			setSuggestions(new ArrayList<String>());
		}
	}

	/**
	 * The popup takes the key view's size and sits at the bottom over it; the cancel listener is
	 * set here because only this method holds the popup.
	 */
	private void showMoreCandidates() {
		MoreCandidatesView moreCandidatesView = new MoreCandidatesView(this, this);
		final BasePopUpWindow popUpWindow = new BasePopUpWindow(mInputView, moreCandidatesView,
				mInputView.getWidth(), mInputView.getHeight());
		moreCandidatesView.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popUpWindow.dismiss();
			}
		});
		moreCandidatesView.setSuggestions(mSuggestions, mComposing.toString());
		popUpWindow.showAtLocation(mInputView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The remaining listener callbacks are empty, because every key press is handled in onKey.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}

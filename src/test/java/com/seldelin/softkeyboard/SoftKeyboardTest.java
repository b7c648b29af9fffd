package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

	@Test
	public void typingAWordListsItsCandidatesAndTappingOneCommitsIt() {
		KeyboardHost host = new KeyboardHost();
		host.type("bi");
		assertEquals("bi", host.editText.getText().toString());
		assertEquals("[\u182A\u1822, \u182A\u1822\u1834\u1822\u182D]", host.candidates().toString());
		host.candidate(1).performClick();
		assertEquals("\u182A\u1822\u1834\u1822\u182D", host.editText.getText().toString());
		assertEquals(0, host.candidates().size());
	}
}

package com.seldelin.softkeyboard.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MglIMETest {
	static final String BI = "\u182A\u1822";
	static final String BICIG = "\u182A\u1822\u1834\u1822\u182D";

	MglIME ime = new MglIME(RuntimeEnvironment.getApplication(), false, false);

	@Test
	public void segmentsAWordAndConvertsItLetterByLetter() {
		String[] segments = new String[ime.MAXCOMPSIZE];
		int count = ime.ParseCompStr(ime.replaceSpecial("mcnggcl"), segments);
		assertEquals("[mc, F, gc, l]", Arrays.toString(Arrays.copyOf(segments, count)));
		assertEquals("\u182E\u1823\u1829\u182D\u1823\u182F", ime.ConvertToMgl("mcnggcl"));
		// replaceSpecial marks the second vowel of "oi" with a '1'.
		assertEquals("\u1830\u1825\u1822\u1833", ime.ConvertToMgl("soid"));
	}

	@Test
	public void aSegmentThatCharMapLacksGivesNull() {
		assertNull(ime.ConvertToMgl("a2"));
	}

	@Test
	public void aSingleSuffixLetterListsItsCaseSuffixes() {
		assertEquals(Arrays.asList("\u202F\u1833\u1824", "\u202F\u1833\u1826", "\u202F\u1833\u1820\u182D\u1820\u1828",
				"\u202F\u1833\u1821\u182D\u1821\u1828"), ime.GetStringList("d"));
	}

	@Test
	public void methodOrderPutsWholeWordsOrPrefixMatchesFirst() {
		assertEquals(Arrays.asList(BI, BICIG), ime.GetStringList("bi"));
		ime.IsYMFisrt = true;
		assertEquals(Arrays.asList(BICIG, BI), ime.GetStringList("bi"));
		assertEquals(Arrays.asList(), ime.GetStringList("bix"));
	}
}

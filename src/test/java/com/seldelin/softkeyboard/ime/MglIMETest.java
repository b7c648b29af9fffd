/*
 * Checks MglIME's parsing and conversion with both setting flags off. segments runs replaceSpecial
 * and then ParseCompStr into an array of MAXCOMPSIZE slots, and prints only as many slots as the
 * count that ParseCompStr returns.
 */
package com.seldelin.softkeyboard.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MglIMETest {
	MglIME ime = new MglIME(RuntimeEnvironment.getApplication(), false, false);

	String segments(String input) {
		String[] segments = new String[ime.MAXCOMPSIZE];
		int count = ime.ParseCompStr(ime.replaceSpecial(input), segments);
		return Arrays.toString(Arrays.copyOf(segments, count));
	}

	@Test
	public void segmentsAWordAndConvertsItLetterByLetter() {
		// ng becomes F, so mcnggcl splits into four segments, each converted through charMap.
		assertEquals("[mc, F, gc, l]", segments("mcnggcl"));
		assertEquals("\u182E\u1823\u1829\u182D\u1823\u182F", ime.ConvertToMgl("mcnggcl"));
		// replaceSpecial marks the second vowel of "oi" with a '1'.
		assertEquals("\u1830\u1825\u1822\u1833", ime.ConvertToMgl("soid"));
	}

	@Test
	public void separatorsHyphensAndDigitsEndSegments() throws Exception {
		// / and | stand alone as segments, and neither / nor ^ adds anything to the converted
		// text.
		assertEquals("[ba, /, be, |]", segments("ba/be|"));
		assertEquals(ime.ConvertToMgl("babe"), ime.ConvertToMgl("ba/be^"));
		// A hyphen ends a segment; between b and a it yields ba1, and at the end it is dropped.
		assertEquals("[b, d]", segments("b-d"));
		assertEquals("[ba1]", segments("b-a"));
		assertEquals("[ba]", segments("ba-"));
		// on a thread of its own, so that a parse that never ends fails the test
		assertEquals("[b2]", CompletableFuture.supplyAsync(() -> segments("b2")).get(10, TimeUnit.SECONDS));
	}

	@Test
	public void aSegmentThatCharMapLacksGivesNull() {
		// a2 is not a key in charMap, so the conversion gives null instead of partial text.
		assertNull(ime.ConvertToMgl("a2"));
	}

	@Test
	public void aSingleSuffixLetterListsItsCaseSuffixes() {
		// d alone gives the four suffixes of tiinMap's d entry, in their order there.
		assertEquals(Arrays.asList("\u202F\u1833\u1824", "\u202F\u1833\u1826", "\u202F\u1833\u1820\u182D\u1820\u1828",
				"\u202F\u1833\u1821\u182D\u1821\u1828"), ime.GetStringList("d"));
	}
}

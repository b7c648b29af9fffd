/*
 * Builds, once when the class loads, the two tables that MglIME looks letters up in. Each single
 * vowel, each consonant, and each consonant followed by one vowel is mapped by pairing a romanized
 * key with the Mongolian letter at the same index of the matching letter string. suffixes spells
 * the tiinMap entries from those same pairs.
 */
package com.seldelin.softkeyboard.ime;

import java.util.HashMap;
import java.util.Map;

/**
 * Letter tables for MglIME. charMap gives each segment that MglIME.ParseCompStr makes of letters
 * (a vowel, a consonant, or a consonant and a vowel) its Mongolian letters as four '|'-joined forms
 * in TransToMol's order: alone, first, middle, last. tiinMap gives, for a single e, i, v, n, b, d or
 * t, the '|'-joined case suffixes that begin with that letter.
 */
public class MglChar {
	/** The vowels that VowelOrConsonant lists, then replaceSpecial's E; a, v and c are masculine. */
	static final String VOWELS = "aeivcouE";
	/**
	 * Must stay index-aligned with VOWELS: the letter at each index belongs to the key at that
	 * index.
	 */
	static final String VOWEL_LETTERS = "\u1820\u1821\u1822\u1824\u1823\u1825\u1826\u1827";

	/** The consonant keys, then the upper-case variants that replaceSpecial makes (F is ng). */
	static final String CONSONANTS = "nbphgmlsxtdqjyrwfkzFKZHJLQXBMPRSDGTWYN";
	/**
	 * Must stay index-aligned with CONSONANTS, with exactly one letter per key, or the lookups in
	 * the static block and in suffixes go out of step.
	 */
	static final String CONSONANT_LETTERS = "\u1828\u182A\u182B\u182C\u182D\u182E\u182F\u1830\u1831\u1832"
			+ "\u1833\u1834\u1835\u1836\u1837\u1838\u1839\u183A\u183D\u1829\u183B\u183C\u183E\u183F\u1840\u1842"
			+ "\u1841\u182A\u182E\u182B\u1837\u1830\u1833\u182D\u1832\u1838\u1836\u1828";

	public static final Map<String, String> charMap = new HashMap<String, String>();
	public static final Map<String, String> tiinMap = new HashMap<String, String>();

	static {
		for (int v = 0; v < VOWELS.length(); v++) {
			put(VOWELS.substring(v, v + 1), VOWEL_LETTERS.substring(v, v + 1));
		}
		// replaceSpecial marks an i that follows i, o or u with a '1'.
		put("i1", "\u1822");
		for (int c = 0; c < CONSONANTS.length(); c++) {
			String consonant = CONSONANTS.substring(c, c + 1);
			String letter = CONSONANT_LETTERS.substring(c, c + 1);
			put(consonant, letter);
			// For example, key b with vowel i gives the segment bi, mapped to b's letter followed
			// by i's letter; every vowel, E included, pairs with every consonant, and no segment
			// holds two consonants.
			for (int v = 0; v < VOWELS.length(); v++) {
				put(consonant + VOWELS.charAt(v), letter + VOWEL_LETTERS.charAt(v));
			}
		}

		tiinMap.put("e", suffixes("eqe"));
		tiinMap.put("i", suffixes("i", "in", "iyar", "iyer"));
		tiinMap.put("v", suffixes("vn", "v", "vrvgv"));
		tiinMap.put("n", suffixes("ni", "nvgvd"));
		tiinMap.put("b", suffixes("bar", "ber", "ban", "ben"));
		tiinMap.put("d", suffixes("dv", "du", "dagan", "degen"));
		tiinMap.put("t", suffixes("tv", "tu", "tai", "tei"));
	}

	/** Unicode leaves the positional shapes to the font, so the four forms are the same letters. */
	static void put(String segment, String letters) {
		// For example, put("a", x) stores "x|x|x|x", so that any of the four positions TransToMol
		// reads gives x.
		charMap.put(segment, letters + "|" + letters + "|" + letters + "|" + letters);
	}

	/** Spells each romanized suffix in Mongolian letters after U+202F, as Mongolian writes them. */
	static String suffixes(String... codes) {
		// For example, suffixes("tv", "tu") gives U+202F and the letters of t and v, then '|',
		// then U+202F and the letters of t and u. A letter in neither key string makes charAt(-1)
		// throw while the class loads.
		StringBuilder result = new StringBuilder();
		for (String code : codes) {
			if (result.length() > 0) {
				result.append('|');
			}
			result.append('\u202F');
			for (int i = 0; i < code.length(); i++) {
				String letter = code.substring(i, i + 1);
				int v = VOWELS.indexOf(letter);
				result.append(v >= 0 ? VOWEL_LETTERS.charAt(v) : CONSONANT_LETTERS.charAt(CONSONANTS.indexOf(letter)));
			}
		}
		return result.toString();
	}
}

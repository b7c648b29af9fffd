/*
 * Turns a Latin-letter input code into Mongolian output text and candidate lists. GetStringList
 * returns a fixed list from MglChar.tiinMap for single letters in "eivnbdt". For other codes it
 * merges the PrcsStrZC and PrcsStrYM results from Menk in the order IsYMFirst selects.
 * processMongolian rewrites special letter pairs with replaceSpecial, splits the code into pieces
 * with ParseCompStr, and looks each letter piece up in MglChar.charMap. It then picks a positional
 * form with TransToMol, adjusting g and G forms by WordSex, and accumulates the text in shuchuMa,
 * which ConvertToMgl returns. Candidate strings and their count persist between calls in
 * laCandArray and liCandCount.
 */
package com.seldelin.softkeyboard.ime;

import android.content.Context;

import com.seldelin.jnitest.Menk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MglIME {
	/**
	 * Number of filled entries in laCandArray; only AddToCandList changes it.
	 */
	int liCandCount;
	int MAXCANDSTRNUM = 10; // Max Candidate string number
	int MAXCOMPSIZE = 48;
	int MAXCANDSTRSIZE = 120;
	String[] laCandArray = new String[MAXCOMPSIZE];
	String PUNT_ELLIPSIS = "\ue235";
	String PUNT_COMMA = "\ue235";
	String PUNT_FULLSTOP = "\ue236";
	String PUNT_COLON = "\ue237";
	String PUNT_FOURDOTS = "";
	String PUNT_ASKEXCLAMATORY = "\ue238";
	String PUNT_EXCLAMATORYASK = "\ue238";
	String PUNT_BIRGA = "\u224C";

	String G_MALE_MID = "\ue2ee";
	String G_FEMALE_MID = "\ue2f0";
	String G_MALE_TAIL = "\ue2e7";
	String G_FEMALE_TAIL = "\ue2e8";

	int DEBISGER_XIA_N = 0xe2b5;
	int BEFORE_N_ZHONG_A = 0xe26f;
	int BEFORE_N_ZHONG_E = 0xe278;

	/**
	 * Holds the text built by the last processMongolian call; a lookup failure partway through
	 * leaves the partly built text here.
	 */
	public String shuchuMa = "";

	char[][] strData = new char[200][];


	final Menk menk = new Menk();
	
	public Boolean IsGBKCode;
	public Boolean IsYMFirst;	

	public MglIME(Context context,Boolean isGBKCode, Boolean isYMFirst) {
		// The dictionary is read from the app assets once per instance, and the same Menk object
		// serves every later lookup.
		menk.readFromAssets(context.getAssets(), "menkime.wrdl");//加载字库文件
		this.IsGBKCode = isGBKCode;
		this.IsYMFirst = isYMFirst;
	}

	/**
	 * For longer codes, null entries are skipped, and a string already in the primary list is not
	 * added again from the secondary list; duplicates within one list stay. Example: IsYMFirst
	 * true, YM {x, y} and ZC {y, z} give [x, y, z].
	 */
	public List<String> GetStringList(String ShuRuMa) {
		List<String> listStr = new ArrayList<String>();
		if(ShuRuMa.length() == 1 && "eivnbdt".contains(ShuRuMa)){
			// The split limit of -1 keeps empty fields, so an entry "p|q|" yields three strings,
			// the last one empty.
			String [] tiinStrs = MglChar.tiinMap.get(ShuRuMa).split("\\|", -1);
			for (int i = 0; i < tiinStrs.length; i++) {
				listStr.add(tiinStrs[i]);
			}
			return listStr;
		}
		List<String> listZCStrings =  Arrays.asList(menk.PrcsStrZC(ShuRuMa, this.IsGBKCode));
		List<String> listYMStrings =  Arrays.asList(menk.PrcsStrYM(ShuRuMa, this.IsGBKCode));
		if(IsYMFirst) //联想为主
		{
			for (String string:	listYMStrings) {
				if(string!=null)
					listStr.add(string);
			}
			for (String string:	listZCStrings) {
				if(string!=null && !listYMStrings.contains(string))
					listStr.add(string);
			}
			
		}
		else
		{
			for (String string:	listZCStrings) {
				if(string!=null)
					listStr.add(string);
			}
			for (String string:	listYMStrings) {
				if(string!=null && !listZCStrings.contains(string))
					listStr.add(string);
			}
		}	

		return listStr;
	}

	/**
	 * Returns null when processMongolian fails, otherwise the current shuchuMa.
	 */
	public String ConvertToMgl(String ShuRuMa) {
		if (processMongolian(ShuRuMa))
			return this.shuchuMa;
		else
			return null;
	}

	public Boolean processMongolian(String shuruMa) {
		String lpCompStr = shuruMa;
		String lcResult;
		String lstrCompStr;
		String laParsedCompStr[] = new String[MAXCOMPSIZE];
		int usWordSex;
		int luCompStrLen = lpCompStr.length();

		if (1 == luCompStrLen && " ".equals(lpCompStr)) {// 对于“ ”空格
			shuchuMa = lpCompStr;
			return true;
		}

		// For "vv" and "uu" only the charMap lookup is checked, and shuchuMa keeps its previous
		// value.
		if ("vv".equals(lpCompStr) || "uu".equals(lpCompStr)) {
			String liFound = LocateFor(lpCompStr);
			if ("-1".equals(liFound)) {
				return false;
			}
			return true;
		}

		// "vv2" and "uu3" are cut to their first two letters and then go through normal parsing.
		if ("vv2".equals(lpCompStr))
			lpCompStr = lpCompStr.substring(0, 2);

		if ("uu3".equals(lpCompStr))
			lpCompStr = lpCompStr.substring(0, 2);

		lpCompStr = replaceSpecial(lpCompStr);

		// A count of zero comes from ParseCompStr's failure branch, for example a code that starts
		// with a digit, so "2a" fails here.
		int liParsedCompCount = ParseCompStr(lpCompStr, laParsedCompStr);
		if (0 == liParsedCompCount)
			return false;
		
		shuchuMa = "";

		// A '|' piece adds a fixed glyph to the candidates, and a '^' piece produces no output. A
		// '/' piece adds a space to the candidates unless it is the last piece or sits next to a
		// '^'.
		for (int i = 0; i < liParsedCompCount; i++) {
			if (laParsedCompStr[i].charAt(0) == '|') {
				AddToCandList("\ue23e");
			} else if (laParsedCompStr[i].charAt(0) == '^') {
				continue;
			} else if (laParsedCompStr[i].charAt(0) == '/') {
				if (!(i == (liParsedCompCount - 1)
						|| (i < (liParsedCompCount - 1) && '^' == laParsedCompStr[i + 1]
								.charAt(0)) || (i > 0 && '^' == laParsedCompStr[i - 1]
						.charAt(0)))) {
					AddToCandList(" ");
				}
				continue;
			} else {
				String liFound = LocateFor(laParsedCompStr[i]);
				if (liFound.equals("-1")) {
					return false;
				}
				// A piece followed by '^' is treated as a word end, and a piece preceded by '^' as
				// a word start. Example: the pieces a, ^, b both take form 0, first and last.
				if ((i < liParsedCompCount - 1 && '^' == laParsedCompStr[i + 1]
						.charAt(0))) {
					lcResult = TransToMol(i == 0, true, liFound);
				} else if (i > 0 && '^' == laParsedCompStr[i - 1].charAt(0)) {
					lcResult = TransToMol(true, i == (liParsedCompCount - 1),
							liFound);
				} else {
					lcResult = TransToMol(i == 0,
							i == (liParsedCompCount - 1), liFound);
				}
				// The sex test sees only the pieces up to and including this one, so vowels that
				// come later do not change an earlier g form.
				lstrCompStr = "";
				for (int j = 0; j <= i; j++) {
					lstrCompStr += laParsedCompStr[j];
				}
				usWordSex = WordSex(lstrCompStr);
				// WordSex returns 0 when a, c, v or a capital of one of them is present. In that
				// case a 'g' piece takes the G_MALE forms and a 'G' piece takes the G_FEMALE
				// forms, in either middle or tail position.
				if (laParsedCompStr[i].charAt(0) == 'g' && usWordSex == 0) {
					if (lcResult.equals(G_FEMALE_MID))
						lcResult = G_MALE_MID;
					if (lcResult.equals(G_FEMALE_TAIL))
						lcResult = G_MALE_TAIL;

				} else if (laParsedCompStr[i].charAt(0) == 'G'
						&& usWordSex == 0) {
					if (lcResult.equals(G_MALE_MID))
						lcResult = G_FEMALE_MID;
					if (lcResult.equals(G_MALE_TAIL))
						lcResult = G_FEMALE_TAIL;
				}
				shuchuMa += lcResult;
			}
		}

		return true;
	}

	/**
	 * Returns the charMap entry, or the string "-1" when the key is absent; callers compare
	 * against it with equals.
	 */
	String LocateFor(String key) {
		if (MglChar.charMap.containsKey(key)) {
			return MglChar.charMap.get(key);
		} else {
			return "-1";
		}
	}

	/**
	 * The chain turns a letter followed by '1' into its capital, "e2" into 'E', and both "ng" and
	 * ';' into 'F', so "f1" and "ng" end up the same. The loop then inserts '1' after an interior
	 * 'i' that follows i, o or u. Example: "oia" becomes "oi1a". The loop bound uses the length
	 * from before any insertion.
	 */
	String replaceSpecial(String shuruMa) {
		String result = shuruMa.replace("b1", "B").replace("k1", "K")
				.replace("m1", "M").replace("p1", "P").replace("q1", "Q")
				.replace("r1", "R").replace("s1", "S").replace("x1", "X")
				.replace("d1", "D").replace("g1", "G").replace("h1", "H")
				.replace("n1", "N").replace("l1", "L").replace("r1", "R")
				.replace("t1", "T").replace("f1", "F").replace("z1", "Z")
				.replace("j1", "J").replace("w1", "W").replace("y1", "Y")
				.replace("e2", "E").replace("ng", "F").replace(";", "F");
		int l = result.length();
		String vowels = "iou";
		for (int i = 1; i < l - 1; i++) {
			if (result.charAt(i) == 'i' && result.charAt(i + 1) != '1'
					&& vowels.contains(Character.toString(result.charAt(i - 1)))) {
				result = result.substring(0, i + 1) + "1"
						+ result.substring(i + 1);
			}
		}
		return result;
	}

	/**
	 * Fills taParsedCompStr and returns the piece count; tpCompStr must be non-empty because
	 * charAt(0) is read first. Each '|', '/', '^' and vowel becomes a one-character piece, a digit
	 * is appended to the previous piece, and '-' is dropped. A class-2 character followed by a
	 * vowel forms a two-character piece, e.g. "ba" gives ["ba"]. Before a final "-a" or "-e" it
	 * forms a three-character piece, e.g. "b-a" gives ["ba1"].
	 */
	int ParseCompStr(String tpCompStr, String[] taParsedCompStr) {
		int iFirst = 0;
		int liParsedCompCount = 0;

		char lpFirst = tpCompStr.charAt(iFirst);

		int liFirstAttr, liSecondAttr;
		int tpLength = tpCompStr.length();

		while (iFirst != tpLength) {
			liFirstAttr = VowelOrConsonant(lpFirst);

			if (iFirst != tpLength - 1)
				liSecondAttr = VowelOrConsonant(tpCompStr.charAt(1 + iFirst));
			else
				liSecondAttr = 0;

			if (liFirstAttr == 8) {
				taParsedCompStr[liParsedCompCount] = replacePos(
						taParsedCompStr[liParsedCompCount++], 0, lpFirst);
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if (liFirstAttr == 4) {
				taParsedCompStr[liParsedCompCount] = replacePos(
						taParsedCompStr[liParsedCompCount++], 0, lpFirst);
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if (liFirstAttr == 7) {
				taParsedCompStr[liParsedCompCount] = replacePos(
						taParsedCompStr[liParsedCompCount++], 0, lpFirst);
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if (liFirstAttr == 3) {
				iFirst++;
				if (liSecondAttr == 1) {
					taParsedCompStr[liParsedCompCount] = charSetAt(
							taParsedCompStr[liParsedCompCount], '\'');
					taParsedCompStr[liParsedCompCount] = charSetAt(
							taParsedCompStr[liParsedCompCount + 1], lpFirst);
					liParsedCompCount += 2;
					lpFirst = tpCompStr.charAt(++iFirst);
				}
				continue;
			} else if (liFirstAttr == 5 && liParsedCompCount > 0) { // 数字附加到前一个音节
				taParsedCompStr[liParsedCompCount - 1] = replacePos(
						taParsedCompStr[liParsedCompCount - 1],
						taParsedCompStr[liParsedCompCount - 1].length(),
						lpFirst);
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if (liFirstAttr == 6) {
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if ((liFirstAttr == 1) || (liSecondAttr == 0)) {
				taParsedCompStr[liParsedCompCount] = replacePos(
						taParsedCompStr[liParsedCompCount++], 0, lpFirst);
				if (++iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				continue;
			} else if (liFirstAttr == 2) {
				if ((liSecondAttr == 2) || (liSecondAttr == 3)
						|| (liSecondAttr == 4) || (liSecondAttr == 5) || (liSecondAttr == 7)
						|| (liSecondAttr == 8)) {
					taParsedCompStr[liParsedCompCount] = replacePos(
							taParsedCompStr[liParsedCompCount++], 0, lpFirst);
					lpFirst = tpCompStr.charAt(++iFirst);
				} else if (liSecondAttr == 6) {
					if (iFirst + 3 == tpLength && (tpCompStr.charAt(iFirst + 2) == 'a' || tpCompStr
							.charAt(iFirst + 2) == 'e')) {
						taParsedCompStr[liParsedCompCount] = replacePos(
								taParsedCompStr[liParsedCompCount], 0, lpFirst);
						taParsedCompStr[liParsedCompCount] = replacePos(
								taParsedCompStr[liParsedCompCount], 1,
								tpCompStr.charAt(iFirst + 2));
						taParsedCompStr[liParsedCompCount] = replacePos(
								taParsedCompStr[liParsedCompCount++], 2, '1'); // 表示元音后加了连字符

						iFirst += 3;
					} else {
						taParsedCompStr[liParsedCompCount] = replacePos(
								taParsedCompStr[liParsedCompCount++], 0, lpFirst);
						iFirst += 2;
					}
				} else if ((liSecondAttr == 1)) {
					taParsedCompStr[liParsedCompCount] = replacePos(
							taParsedCompStr[liParsedCompCount], 0, lpFirst);
					lpFirst = tpCompStr.charAt(++iFirst);

					taParsedCompStr[liParsedCompCount] = replacePos(
							taParsedCompStr[liParsedCompCount++], 1, lpFirst);
					if (++iFirst < tpLength)
						lpFirst = tpCompStr.charAt(iFirst);
				}
				if (iFirst < tpLength)
					lpFirst = tpCompStr.charAt(iFirst);
				else
					return liParsedCompCount;
				continue;
			} else {
				return 0;
			}
		}
		return liParsedCompCount;
	}

	/**
	 * The class codes ParseCompStr uses: 0 for '\0', 5 for a digit, 1 for the listed vowel
	 * letters, 3 for an apostrophe, 4 for '/', 6 for '-', 7 for '^', 8 for '|', and 2 for any
	 * other character.
	 */
	int VowelOrConsonant(char chr) {
		if (chr == 0)
			return 0;
		else if (Character.isDigit(chr))
			return 5;
		else if ("aeicvouAEICVOU".indexOf(chr) != -1)
			return 1;
		else if (chr == '\'')
			return 3;
		else if (chr == '/')
			return 4;
		else if (chr == '-')
			return 6;
		else if (chr == '^')
			return 7;
		else if (chr == '|')
			return 8;
		else
			return 2;
	}

	/**
	 * Overwrites the first character of str with c; str must be non-null and non-empty for
	 * substring(1).
	 */
	String charSetAt(String str, char c) {
		String tmp = str.substring(1);
		return c + tmp;
	}

	/**
	 * Inserts replacetext at pos rather than overwriting. Null input yields just the character,
	 * and an empty string is first padded with pos+1 spaces. Example: ("ba", 2, '1') gives "ba1",
	 * and ("", 0, 'x') gives "x ".
	 */
	public String replacePos(String strObj, int pos, char replacetext) {

		String repText = "";
		String result = null;
		if (strObj == null) {
			result = String.valueOf(replacetext);
		} else {
			if (strObj.equals("")) {
				for (int i = 0; i <= pos; i++) {
					repText += ' ';
				}
				strObj = repText;
			}
			if (strObj.length() < pos) {
				for (int i = strObj.length(); i < pos - 1; i++) {
					strObj += ' ';
				}
			}
			result = strObj.substring(0, pos) + replacetext
					+ strObj.substring(pos, strObj.length());
		}
		return result;
	}

	/**
	 * Extends the candidate list with one piece; null input or a leading '\0' is ignored. A single
	 * space is appended to every existing candidate, and is dropped when there are none yet. With
	 * no candidates, a piece without spaces becomes the first candidate. Otherwise a piece without
	 * spaces is appended to each candidate.
	 */
	void AddToCandList(String lpCompStr) {
		int lnComp;
		if ((null == lpCompStr) || (0 == lpCompStr.charAt(0)))
			return;
		if (lpCompStr.equals(" ")) {
			for (int i = 0; i < liCandCount; i++) {
				laCandArray[i] += ' ';
			}
			return;
		}
		if (liCandCount == 0) {
			String remaining = lpCompStr;
			lnComp = remaining.length();
			while (true) {
				if (lnComp <= 0)
					break;
				if (remaining.indexOf(" ") != -1) {// 中间有空格无结束符
					laCandArray[liCandCount++] = remaining.substring(0,
							lnComp--);
					remaining = lpCompStr.substring(lpCompStr.length() - lnComp, lnComp);
				} else {
					laCandArray[liCandCount++] = remaining;
					lnComp = 0;
				}
			}
			return;
		}

		if (lpCompStr.indexOf(' ') != -1) {
			int j = 0;
			String[] lpstrTemp = new String[MAXCANDSTRNUM];
			for (int i = 0; i < liCandCount; i++) {
				if (!laCandArray[i].equals("\0")) {
					lpstrTemp[i] = laCandArray[i];
				}
			}
			lnComp = lpCompStr.length();
			while (true) {
				String lcTemp;
				if (lnComp <= 0)
					break;
				if (lpCompStr.indexOf(' ') != -1) {
					lcTemp = lpCompStr.substring(0, lnComp--);
					lcTemp += '\0';

					lpCompStr = lpCompStr.substring(lcTemp.length() - 1, lnComp
							- lcTemp.length() + 1);
					lnComp -= lcTemp.length() - 1;
				} else {
					lcTemp = lpCompStr;
					lnComp = 0;
				}
				int i = 0;
				while (i < liCandCount) {
					laCandArray[j] = lpstrTemp[i];
					laCandArray[j++] += lcTemp;
					i++;
				}
			}
			liCandCount = j;
		} else {
			for (int i = 0; i < liCandCount; i++) {
				laCandArray[i] += lpCompStr;
			}
		}
	}

	/**
	 * Splits the charMap entry on '|' and picks index 0 for first and last, 1 for first only, 2
	 * for middle and 3 for last only. Example: entry "p|q|r|s" with tlFirst false and tlEnd true
	 * gives "s". Null or "-1" returns an empty string.
	 */
	String TransToMol(boolean tlFirst, boolean tlEnd, String liFound) {
		if (null == liFound)
			return "";
		else {
			String lcResult = "";
			String[] mongolUMD = liFound.split("\\|", -1);
			if (liFound.equals("-1")) {
				return "";
			}
			if (tlFirst) {
				lcResult = tlEnd ? mongolUMD[0] : mongolUMD[1];
			} else {
				lcResult = tlEnd ? mongolUMD[3] : mongolUMD[2];
			}
			return lcResult;
		}
	}

	// 根据音码的阴阳性判断词的阴阳性
	int WordSex(String pTestedStr) {
		// Each absent letter adds -1 and each present one adds its index of at least 0, so only a
		// string with none of the six letters sums to -6. Example: "bei" gives 1, while "ba" sums
		// to -4 and gives 0.
		int sum = 0;
		sum += pTestedStr.indexOf('a');
		sum += pTestedStr.indexOf('c');
		sum += pTestedStr.indexOf('v');

		sum += pTestedStr.indexOf('A');
		sum += pTestedStr.indexOf('C');
		sum += pTestedStr.indexOf('V');
		return (sum == -6) ? (1) : (0);
	}

}

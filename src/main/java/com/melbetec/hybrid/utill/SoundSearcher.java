package com.melbetec.hybrid.utill;

/**
 * Search by Korean initial consonants: "ㄱㅇ" finds "김영업", and plain text finds itself.
 */
public class SoundSearcher {
	private static final char HANGUL_BEGIN = 0xAC00;
	private static final char HANGUL_END = 0xD7A3;
	private static final char[] INITIALS = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
			'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

	/** true when the search text, already lower-cased, stands somewhere in the value. */
	public static boolean matchString(String value, String search) {
		String text = value.toLowerCase();
		for (int start = 0; start + search.length() <= text.length(); start++) {
			int i = 0;
			while (i < search.length() && matches(text.charAt(start + i), search.charAt(i))) {
				i++;
			}
			if (i == search.length()) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(char c, char s) {
		if (c == s) {
			return true;
		}
		return isInitial(s) && c >= HANGUL_BEGIN && c <= HANGUL_END && INITIALS[(c - HANGUL_BEGIN) / 588] == s;
	}

	private static boolean isInitial(char c) {
		for (char initial : INITIALS) {
			if (initial == c) {
				return true;
			}
		}
		return false;
	}
}

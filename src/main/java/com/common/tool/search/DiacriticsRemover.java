/*
 * Strips accents from text: it splits each letter into a base letter plus combining marks (NFD),
 * turns the Polish Ł and ł into L and l, then deletes every run of combining marks.
 */
package com.common.tool.search;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class DiacriticsRemover {

	private static final Pattern DIACRITICS_PATTERN = Pattern
			.compile("\\p{InCombiningDiacriticalMarks}+");

	public static String removeDiacritics(String text) {
		StringBuilder strBuilder = new StringBuilder(Normalizer.normalize(
				text, Normalizer.Form.NFD));
		for (int i = 0; i < strBuilder.length(); i++) {
			// Ł and ł have no decomposed form under NFD, so they are replaced by hand.
			if (strBuilder.charAt(i) == 'Ł') {
				strBuilder.deleteCharAt(i);
				strBuilder.insert(i, 'L');
			} else if (strBuilder.charAt(i) == 'ł') {
				strBuilder.deleteCharAt(i);
				strBuilder.insert(i, 'l');
			}
		}
		String unicoded = DIACRITICS_PATTERN.matcher(strBuilder).replaceAll("");
		return unicoded;
	}

}

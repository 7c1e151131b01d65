// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.gui.styledcodepane;

/**
 * A word or phrase matched as a whole: where it begins or ends with a letter, digit or '_', the
 * text beside it must not go on with one.
 */
public class KeyPhrase {

	private String phrase;
	private boolean caseSensitive;

	public KeyPhrase(String phrase, boolean caseSensitive) {
		this.phrase = phrase;
		this.caseSensitive = caseSensitive;
	}

	int length() {
		return phrase.length();
	}

	/**
	 * True when the phrase occurs at index and ends by limit.
	 */
	boolean matchesAt(String text, int index, int limit) {
		int end = index + phrase.length();
		if(end > limit || !text.regionMatches(!caseSensitive, index, phrase, 0, phrase.length())) {
			return false;
		}
		if(isWordChar(phrase.charAt(0)) && index > 0 && isWordChar(text.charAt(index - 1))) {
			return false;
		}
		return !(isWordChar(phrase.charAt(phrase.length() - 1)) && end < text.length() && isWordChar(text.charAt(end)));
	}

	static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}

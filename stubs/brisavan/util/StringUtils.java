// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.util;

/**
 * Text searches that know about quoted sections. A section opens with " or ' and closes at the
 * next quote of the same kind; inside it the other kind is plain text.
 */
public class StringUtils {

	/**
	 * True when index lies in a quoted section; the quote characters that open and close it
	 * count as inside.
	 */
	public static boolean isInsideQuotes(String text, int index) {
		char quote = 0;
		for(int i = 0; i < index; i++) {
			char c = text.charAt(i);
			if(quote == 0) {
				if(c == '"' || c == '\'') {
					quote = c;
				}
			} else if(c == quote) {
				quote = 0;
			}
		}
		if(quote != 0) {
			return true;
		}
		return index < text.length() && (text.charAt(index) == '"' || text.charAt(index) == '\'');
	}

	/**
	 * The first index >= from where find occurs outside quotes, -1 if none.
	 */
	public static int nonInsideQuotesIndexOf(String text, String find, int from) {
		int i = text.indexOf(find, from);
		while(i != -1 && isInsideQuotes(text, i)) {
			i = text.indexOf(find, i + 1);
		}
		return i;
	}

	/**
	 * The first index >= from where any of finds occurs, -1 if none.
	 */
	public static int indexOf(String text, String[] finds, int from) {
		int first = -1;
		for(int i = 0; i < finds.length; i++) {
			int index = text.indexOf(finds[i], from);
			if(index != -1 && (first == -1 || index < first)) {
				first = index;
			}
		}
		return first;
	}

	/**
	 * The last index <= from where any of finds occurs, -1 if none.
	 */
	public static int lastIndexOf(String text, String[] finds, int from) {
		int last = -1;
		for(int i = 0; i < finds.length; i++) {
			last = Math.max(last, text.lastIndexOf(finds[i], from));
		}
		return last;
	}
}

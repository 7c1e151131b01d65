// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.gui.styledcodepane;

/**
 * Text from a start marker through the next end marker, e.g. a quoted string or a block comment.
 * Without an end marker it runs to the end of the text.
 */
public class BoundedTextSection {

	private String start;
	private String end;

	public BoundedTextSection(String start, String end) {
		this.start = start;
		this.end = end;
	}

	int startIn(String text, int from) {
		return text.indexOf(start, from);
	}

	/**
	 * The index just past the section that starts at index.
	 */
	int endIn(String text, int index) {
		int i = text.indexOf(end, index + start.length());
		return i == -1 ? text.length() : i + end.length();
	}
}

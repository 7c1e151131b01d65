// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.gui.styledcodepane;

/**
 * Text from the marker to the end of its line.
 */
public class SingleLineComment extends BoundedTextSection {

	public SingleLineComment(String marker) {
		super(marker, "\n");
	}
}

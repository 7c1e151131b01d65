// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.gui.styledcodepane;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Colours code: bounded sections (quotes, comments) first, key phrases in the text between them.
 * Where sections overlap the one that starts first wins, and among phrases the one added first.
 */
public class DefaultStyledCodeModel {

	private StyleContext styleContext;
	private Style defaultStyle;

	private List sections = new ArrayList();
	private List sectionStyles = new ArrayList();
	private List phrases = new ArrayList();
	private List phraseStyles = new ArrayList();

	public DefaultStyledCodeModel(StyleContext styleContext) {
		this.styleContext = styleContext;
		defaultStyle = styleContext.getStyle(StyleContext.DEFAULT_STYLE);
	}

	public void setStyle(BoundedTextSection section, Color color) {
		sections.add(section);
		sectionStyles.add(newStyle(color, Font.PLAIN));
	}

	/**
	 * fontStyle is Font.PLAIN, Font.BOLD, Font.ITALIC or BOLD | ITALIC.
	 */
	public void setStyle(KeyPhrase phrase, Color color, int fontStyle) {
		phrases.add(phrase);
		phraseStyles.add(newStyle(color, fontStyle));
	}

	private Style newStyle(Color color, int fontStyle) {
		Style style = styleContext.addStyle(null, defaultStyle);
		StyleConstants.setForeground(style, color);
		StyleConstants.setBold(style, (fontStyle & Font.BOLD) != 0);
		StyleConstants.setItalic(style, (fontStyle & Font.ITALIC) != 0);
		return style;
	}

	/**
	 * Sets the character attributes of the whole document anew.
	 */
	public void styleDocument(StyledDocument doc) {
		String text;
		try {
			text = doc.getText(0, doc.getLength());
		} catch(BadLocationException ex) {
			throw new IllegalStateException(ex);
		}
		doc.setCharacterAttributes(0, text.length(), defaultStyle, true);

		int i = 0;
		while(i < text.length()) {
			int first = -1;
			int start = text.length();
			for(int k = 0; k < sections.size(); k++) {
				int s = ((BoundedTextSection)sections.get(k)).startIn(text, i);
				if(s != -1 && s < start) {
					start = s;
					first = k;
				}
			}
			stylePhrases(doc, text, i, start);
			if(first == -1) {
				break;
			}
			int end = ((BoundedTextSection)sections.get(first)).endIn(text, start);
			doc.setCharacterAttributes(start, end - start, (Style)sectionStyles.get(first), true);
			i = end;
		}
	}

	private void stylePhrases(StyledDocument doc, String text, int from, int to) {
		for(int i = from; i < to; i++) {
			// no phrase starts inside a word
			if(i > 0 && KeyPhrase.isWordChar(text.charAt(i - 1)) && KeyPhrase.isWordChar(text.charAt(i))) {
				continue;
			}
			for(int k = 0; k < phrases.size(); k++) {
				KeyPhrase phrase = (KeyPhrase)phrases.get(k);
				if(phrase.matchesAt(text, i, to)) {
					doc.setCharacterAttributes(i, phrase.length(), (Style)phraseStyles.get(k), true);
					i += phrase.length() - 1;
					break;
				}
			}
		}
	}
}

/*
 * Sets up syntax colouring for an editor that mixes SQL and procedural code. The constructor
 * registers query keywords in bold black, block keywords in bold blue, and comments and quoted
 * strings in their own colours, all on a fresh StyleContext. The two public add methods let
 * callers register further phrases with the same styling after construction.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.styledcodepane.BoundedTextSection;
import brisavan.gui.styledcodepane.DefaultStyledCodeModel;
import brisavan.gui.styledcodepane.KeyPhrase;
import brisavan.gui.styledcodepane.SingleLineComment;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.StyleContext;

public class PLSQLStyledCodeModel extends DefaultStyledCodeModel {

	public static final Color SQL_COLOR = Color.black;
	public static final Color CODE_COLOR = Color.blue;
	public static final Color COMMENT_COLOR = new Color(0, 150, 0);
	public static final Color QUOTES_COLOR = new Color(100, 0, 0);

	public PLSQLStyledCodeModel() {
		super(new StyleContext());

		addSQLKeyword("SELECT");
		addSQLKeyword("DISTINCT");
		addSQLKeyword("FROM");
		addSQLKeyword("WHERE");
		// Passed as one phrase with its space included, not as two separate words.
		addSQLKeyword("CONNECT BY");
		addSQLKeyword("START WITH");
		addSQLKeyword("UPDATE");
		addSQLKeyword("DELETE");
		addSQLKeyword("GROUP BY");
		addSQLKeyword("ORDER");
		addSQLKeyword("BY");
		addSQLKeyword("EXISTS");
		addSQLKeyword("AND");
		addSQLKeyword("OR");
		addSQLKeyword("BETWEEN");
		addSQLKeyword("NOT");
		addSQLKeyword("IS");
		addSQLKeyword("NULL");
		addSQLKeyword("LIKE");
		addSQLKeyword("IN");
		addSQLKeyword("UNION");
		addSQLKeyword("ASC");
		addSQLKeyword("INSERT");
		addSQLKeyword("INTO");
		addSQLKeyword("VALUES");
		// The statement terminator is styled like a keyword too.
		addSQLKeyword(";");
		addSQLKeyword("DESC");
		
		addCodeKeyword("DECLARE");
		addCodeKeyword("VARIABLE");
		addCodeKeyword("IF");
		addCodeKeyword("ELSE");
		addCodeKeyword("THEN");
		addCodeKeyword("SET");
		addCodeKeyword("BEGIN");
		addCodeKeyword("END");
		addCodeKeyword("EXCEPTION");
		addCodeKeyword("SUSPEND");
		addCodeKeyword("WHEN");
		addCodeKeyword("DO");
		addCodeKeyword("FOR");
		addCodeKeyword("CREATE");
		addCodeKeyword("PROCEDURE");
		addCodeKeyword("RETURNS");
		addCodeKeyword("AS");

		setStyle(new BoundedTextSection("/*", "*/"), COMMENT_COLOR);
		setStyle(new SingleLineComment("--"), COMMENT_COLOR);
		setStyle(new BoundedTextSection("'", "'"), QUOTES_COLOR);
	}

	public void addSQLKeyword(String keyword) {
		// Uses the same font style as addCodeKeyword; only the colour tells SQL keywords and code
		// keywords apart.
		setStyle(new KeyPhrase(keyword, false), SQL_COLOR, Font.BOLD);
	}


	public void addCodeKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword, false), CODE_COLOR,
				Font.BOLD);
	}

}

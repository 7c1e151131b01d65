/*
 * Sets up syntax colouring for the DBScript editor, giving SQL keywords, script keywords, the two
 * object names, quoted text and comments each their own colour. Keywords are also bold. Everything
 * is registered once in the constructor through setStyle on the inherited model.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.styledcodepane.BoundedTextSection;
import brisavan.gui.styledcodepane.DefaultStyledCodeModel;
import brisavan.gui.styledcodepane.KeyPhrase;
import brisavan.gui.styledcodepane.SingleLineComment;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.StyleContext;

public class DBScriptStyledCodeModel extends DefaultStyledCodeModel {

	public static final Color SQL_COLOR = Color.black;
	public static final Color CODE_COLOR = Color.blue;
	public static final Color COMMENT_COLOR = new Color(0,150,0);
	public static final Color QUOTES_COLOR = new Color(133,83,7);
	public static final Color OBJECT_COLOR = new Color(100,0,0);


	
	public DBScriptStyledCodeModel() {
		super(new StyleContext());
		
		addSQLKeyword("SELECT");
		addSQLKeyword("DISTINCT");
		addSQLKeyword("FROM");
		addSQLKeyword("WHERE");
		// A multi-word phrase such as this one is registered as a single KeyPhrase; the words
		// ORDER and BY are also added on their own.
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
		// The semicolon is styled as an SQL keyword, so statement ends render bold like keywords.
		addSQLKeyword(";");
		addSQLKeyword("DESC");
		addSQLKeyword("SET");
		addSQLKeyword("CREATE TABLE");
		addSQLKeyword("DROP TABLE");

		
		
		addCodeKeyword("super");
		addCodeKeyword("new");
		addCodeKeyword("static");
		addCodeKeyword("void");
		addCodeKeyword("int");
		addCodeKeyword("double");
		addCodeKeyword("short");
		addCodeKeyword("byte");
		addCodeKeyword("boolean");
		addCodeKeyword("char");
		addCodeKeyword("if");
		addCodeKeyword("else");
		addCodeKeyword("then");
		addCodeKeyword("for");
		addCodeKeyword("do");
		addCodeKeyword("while");
		addCodeKeyword("break");
		addCodeKeyword("continue");
		addCodeKeyword("try");	
		addCodeKeyword("catch");
		addCodeKeyword("finally");
		addCodeKeyword("cursor");
		addCodeKeyword("println");
		addCodeKeyword("print");
		
		
		addObjectKeyword("connection");
		addObjectKeyword("out");
		
		// Text in either single or double quotes gets one colour.
		setStyle(new BoundedTextSection("'","'"), QUOTES_COLOR);
		setStyle(new BoundedTextSection("\"","\""), QUOTES_COLOR);
		
		setStyle(new BoundedTextSection("/*","*/"), COMMENT_COLOR);
		setStyle(new SingleLineComment("--"), COMMENT_COLOR);
		setStyle(new SingleLineComment("//"), COMMENT_COLOR);
	}

	public void addSQLKeyword(String keyword) {
		// SQL keywords pass false as KeyPhrase's second argument, while code and object words pass
		// true; apart from colour, that is the only difference between the three helpers.
		setStyle(new KeyPhrase(keyword,false), SQL_COLOR, Font.BOLD);
	}

	public void addCodeKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword,true), CODE_COLOR, Font.BOLD);
	}



	public void addObjectKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword,true), OBJECT_COLOR, Font.BOLD);
	}
}

/*
 * Sets up the syntax styling for the SQL editor by registering keyword phrases in three colour
 * groups and three kinds of delimited text. SQL keywords are bold black, DDL words bold dark red
 * and the tool's own command phrases bold blue. Block comments, "--" line comments and
 * single-quoted strings get their own colours. All of it is registered in the constructor on a new
 * StyleContext, through setStyle of the DefaultStyledCodeModel this class extends.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.styledcodepane.BoundedTextSection;
import brisavan.gui.styledcodepane.DefaultStyledCodeModel;
import brisavan.gui.styledcodepane.KeyPhrase;
import brisavan.gui.styledcodepane.SingleLineComment;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.StyleContext;

public class SQLStyledCodeModel extends DefaultStyledCodeModel {
    
    public static final Color SQL_COLOR = Color.black; 
    public static final Color CODE_COLOR = Color.blue; 
    public static final Color DDL_COLOR = new Color(119, 21, 14);
    public static final Color COMMENT_COLOR = new Color(0, 150, 0);
    public static final Color QUOTES_COLOR = new Color(100, 0, 0);
    
    public SQLStyledCodeModel() {
        super(new StyleContext());
        
        // SQL_COLOR is black, the same as plain text, so these keywords stand out only because
        // they are bold. Phrases with more than one word, such as "CONNECT BY", are registered as
        // a single phrase.
        addSQLKeyword("SELECT");
        addSQLKeyword("DISTINCT");
        addSQLKeyword("FROM");
        addSQLKeyword("WHERE");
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
        // The statement terminator is styled like a keyword.
        addSQLKeyword(";");
        addSQLKeyword("DESC");
        addSQLKeyword("SET");
        
        addDDLKeyword("ALTER");
        addDDLKeyword("ADD");
        addDDLKeyword("DROP");
        addDDLKeyword("TABLE");
        addDDLKeyword("COLUMN");
        addDDLKeyword("INTEGER");
        addDDLKeyword("VARCHAR");
        addDDLKeyword("CHAR");
        addDDLKeyword("CREATE");
        addDDLKeyword("PRIMARY KEY");
        addDDLKeyword("FOREIGN KEY");
        addDDLKeyword("REFERENCES");
        
        // Command phrases for the tool itself, such as "FIND TABLE" or "ROW COUNT", are shown in
        // CODE_COLOR so they look different from standard SQL.
        addCodeKeyword("INFO");
        addCodeKeyword("DESCRIBE");
        addCodeKeyword("FIND TABLE");
        addCodeKeyword("DATABASE MODEL");
        addCodeKeyword("DISPLAY TABLE");
        addCodeKeyword("DISPLAY TABLES");
        addCodeKeyword("DISPLAY INDEXES");
        addCodeKeyword("ROW COUNT");
        addCodeKeyword("CLEAR");
        addCodeKeyword("COLLAPSE");
        addCodeKeyword("EXPAND");
        addCodeKeyword("FLIP");
        addCodeKeyword("SET HEIGHT");
        addCodeKeyword("DATA TYPES");
        
        setStyle(new BoundedTextSection("/*", "*/"), COMMENT_COLOR);
        setStyle(new SingleLineComment("--"), COMMENT_COLOR);
        setStyle(new BoundedTextSection("'", "'"), QUOTES_COLOR);
    }
    
    /**
     * Each of the three add methods wraps the keyword in a KeyPhrase with the second argument
     * false and registers it bold in its group's colour. The three differ only in the colour they
     * use.
     */
    public void addSQLKeyword(String keyword) {
        setStyle(new KeyPhrase(keyword, false), SQL_COLOR, Font.BOLD);
    }
    public void addDDLKeyword(String keyword) {
        setStyle(new KeyPhrase(keyword, false), DDL_COLOR, Font.BOLD);
    }
    public void addCodeKeyword(String keyword) {
        setStyle(new KeyPhrase(keyword, false), CODE_COLOR, Font.BOLD);
    }
}

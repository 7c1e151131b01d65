/*
 * Wraps a StyledEntryPane, built for the given connection, in a scroll pane and gives access to
 * its SQL text. getAllSQL returns the whole document, and getSQL returns only the block around the
 * caret, where blocks are separated by blank lines. Key listeners added to the panel are passed on
 * to the editor.
 */
package dbtree.gui.connectionpanel;

import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

public class SQLPanel extends JPanel{
    
    public static final int[] UPDATE_KEYCODES = { KeyEvent.VK_TAB, KeyEvent.VK_SPACE, KeyEvent.VK_ENTER };
    
    public static final String[] SQL_KEYWORDS = {
        "SELECT",
        "DISTINCT",
        "FROM",
        "WHERE",
        "CONNECT BY",
        "START WITH",
        "UPDATE",
        "DELETE",
        "GROUP BY",
        "ORDER",
        "BY",
        "EXISTS",
        "AND",
        "OR",
        "BETWEEN",
        "NOT",
        "IS",
        "NULL",
        "LIKE",
        "IN",
        "UNION",
        "ASC",
        "DESC",
        "FIND TABLE"
    };
    
    StyledEntryPane txtSQL;
    
    DBTreeConnection connection;
    public SQLPanel(DBTreeConnection connection) {
        super(new BorderLayout());
        
        this.connection = connection;
        
        // The editor pane gets the connection too.
        txtSQL = new StyledEntryPane(connection);
        JScrollPane jsp = new JScrollPane(txtSQL);
        this.add(jsp, BorderLayout.CENTER);
        
        txtSQL.setFont(new Font("Courier", Font.PLAIN, 12));
    }
    
    public void setEditable(boolean b) {
        txtSQL.setEditable(b);
    }
    public void setTextColor(Color c) {
    }
    
    public String getAllSQL() {
        try {
            Document d = txtSQL.getDocument();
            // Returns null if reading the document fails.
            return d.getText(0, d.getLength());
        }
        catch(Exception e) {
            e.printStackTrace(); 
        }
        return null;
    }
    public void setSQL(String sql) {
        txtSQL.setText(sql);
    }
    /**
     * Returns the statement around the caret, delimited by blank lines.
     */
    public String getSQL() {
        try {
            Document document = txtSQL.getDocument();
            int i = txtSQL.getCaretPosition();
            int length = document.getLength();
            String pre = document.getText(0, i);
            String post = document.getText(i, length - i);

            String sql = "";
            // A blank line, two newlines in a row, ends a block, so the statement is the text
            // between the last blank line before the caret and the first one after it. For "select
            // 1\n\nselect 2" with the caret inside "select 2", the result is "select 2" once
            // trimmed.
            int preI = pre.lastIndexOf("\n\n");
            int postI = post.indexOf("\n\n");

            if (preI == -1) {
                sql = pre;
            }
            else {
                // The substring starts with the two newlines themselves, and the trim below
                // removes them.
                sql = pre.substring(preI);
            }

            if (postI == -1) {
                sql += post;
            }
            else {
                sql += post.substring(0, postI);
            }

            sql = sql.trim();

            System.out.println(sql);

            return sql;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // If the document can't be read, the whole editor text is returned instead of one block.
        return txtSQL.getText();
    }
    
    public void addKeyListener(KeyListener keyListener) {
        // Key listeners go to the text pane, because that is the component that has focus and
        // receives the typing.
        txtSQL.addKeyListener(keyListener);
    }
    
}

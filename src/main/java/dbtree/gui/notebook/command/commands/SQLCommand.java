package dbtree.gui.notebook.command.commands;

import dbtree.gui.connectionpanel.QueryResultsPanel2;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JLabel;

/**
 * Runs the text as one SQL statement: a query shows its rows, anything else the update count.
 */
public class SQLCommand extends AbstractCommand {

	public boolean runnableFor(String sql, String usql) {
		return true;
	}

	public Component run(CommandSystem.Context context, String text) throws Exception {
		DBTreeConnection connection = context.getDBTreeConnection();
		Statement statement = connection.createStatement();
		ResultSet rs = null;
		try {
			if (statement.execute(text)) {
				rs = statement.getResultSet();
				// All rows are read here, so the result set can be closed afterwards.
				return new QueryResultsPanel2(rs);
			}
			return new JLabel(statement.getUpdateCount() + " rows updated");
		}
		finally {
			if (rs != null) {
				connection.releaseResultSetAndStatementResources(rs);
			}
			else {
				statement.close();
			}
		}
	}
}

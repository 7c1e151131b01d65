/*
 * Runs parameterised SQL over a JDBC connection: prepareStatement binds the array elements in
 * order, run executes and closes the statement, and runQuery executes it and returns the open
 * result set.
 */
package dbtree.dbscript.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PreparedStatementRunner {

	public static ResultSet runQuery(Connection c, String sql, Object[] psValues) throws SQLException {
		return prepareStatement(c, sql, psValues).executeQuery();
	}
	
	public static void run(Connection c, String sql, Object[] psValues) throws SQLException {
		PreparedStatement ps = prepareStatement(c, sql, psValues);
		try {
			ps.execute();
		} finally {
			ps.close();
		}
	}

	public static PreparedStatement prepareStatement(Connection c, String sql, Object[] psValues) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		// JDBC parameters are 1-based, so element 0 fills the first '?'; an empty array binds
		// nothing.
		for (int i = 0; i < psValues.length; i++) {
			ps.setObject(i + 1, psValues[i]);
		}
		return ps;
	}

}

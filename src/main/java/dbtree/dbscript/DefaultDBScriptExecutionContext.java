package dbtree.dbscript;

import dbtree.model.DBTreeConnection;

import java.io.PrintStream;
import java.sql.Connection;

/**
 * Runs a script on a connection's user connection and prints to the given stream.
 */
public class DefaultDBScriptExecutionContext implements DBScriptExecutionContext {

	private DBTreeConnection connection;
	private PrintStream out;

	public DefaultDBScriptExecutionContext(DBTreeConnection connection, PrintStream out) {
		this.connection = connection;
		this.out = out;
	}

	public PrintStream getOut() {
		return out;
	}

	public Connection getConnection() {
		return connection;
	}

}

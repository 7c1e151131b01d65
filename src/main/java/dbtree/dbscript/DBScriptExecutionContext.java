package dbtree.dbscript;

import java.io.PrintStream;
import java.sql.Connection;

/**
 * What a running script sees: its connection, and out for print and println.
 */
public interface DBScriptExecutionContext {

	public PrintStream getOut();

	public Connection getConnection();

}

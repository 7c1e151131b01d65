package dbtree.dbscript;

import static org.junit.Assert.assertEquals;

import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DefaultDBScriptExecutionContextTest {

	@Test
	public void scriptRunsOnADBTreeConnection() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("script");
		connection.createStatement().execute("create table city(name varchar(20))");
		connection.createStatement().execute("insert into city values ('Oslo'), ('Lima')");

		DBScript script = CompilationSystem.compileDBScript(
			"cursor c = select name from city order by name;\n"
			+ "while(c.next()) {\n"
			+ "\tprintln \"city \" + c.name;\n"
			+ "}\n");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		script.runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(bytes, true, "UTF-8")));
		connection.closeConnections();

		String nl = System.lineSeparator();
		assertEquals("city Lima" + nl + "city Oslo" + nl, bytes.toString("UTF-8"));
	}

}

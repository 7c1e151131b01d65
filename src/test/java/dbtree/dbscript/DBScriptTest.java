/*
 * Tests DBScript along its whole path. TransformerImplementation1 turns script text into Java
 * source, CompilationSystem compiles that into a DBScript, and runScript runs it against a
 * connection, writing println output to the context's stream. The tests pin the exact transformer
 * output for the starter script and run a script end to end over H2 tables. They also check that
 * Java compile errors are reported, that plain Java text passes through unchanged, and that
 * PreparedStatementRunner.run closes the statement it creates.
 */
package dbtree.dbscript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.dbscript.transformer.TransformerImplementation1;
import dbtree.dbscript.util.PreparedStatementRunner;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DBScriptTest {

	@Test
	public void starterScriptBecomesJava() throws Exception {
		// The starter text of a new DBScriptTabPanel.
		String script = "/* WARNING:  DBScript is EXTREMELY experimental.\n\n"
			+ "   The purpose of DBScript is to provide a\n"
			+ "   database independent scripting language.\n\n"
			+ "   Below is a simple example of how it works.\n"
			+ "   A more in-depth example exists in the Help menu.\n"
			+ "*/\n\n"
			+ "cursor c = select * from user;\n\n"
			+ "while(c.next()) {\n"
			+ "\tprintln \"selecting user with id of \" + c.id;\n"
			+ "\tcursor d = select * from user where user.id = c.id;\n"
			+ "}\n";
		// The block comment vanishes and leaves the two newlines after it. Each cursor becomes a
		// ResultSet from PreparedStatementRunner.runQuery, and println becomes out.println(. A
		// column read such as c.id becomes c.getObject("id"). Inside SQL text, c.id becomes a ?
		// placeholder whose value goes into the parameter array.
		String expected = "\n\n"
			+ "ResultSet c = PreparedStatementRunner.runQuery(connection, \"select * from user\", new Object[]{});\n\n"
			+ "while(c.next()) {\n"
			+ "\tout.println( \"selecting user with id of \" + c.getObject(\"id\"));\n"
			+ "\tResultSet d = PreparedStatementRunner.runQuery(connection, \"select * from user where user.id = ?\", new Object[]{c.getObject(\"id\")});\n"
			+ "}\n";
		assertEquals(expected, new TransformerImplementation1().transformCode(script));
		// The generated Java must also compile, not only match the expected text.
		assertNotNull(CompilationSystem.compileDBScript(script));
	}

	@Test
	public void scriptRunsOverTable() throws Exception {
		DBTreeConnection connection = DBTreeConnectionTest.connect("dbscript");
		Statement s = connection.createStatement();
		s.execute("create table person(id int primary key, name varchar(20))");
		s.execute("create table pet(owner int)");
		s.execute("insert into person values (1, 'Ann'), (2, 'Bob')");
		s.execute("insert into pet values (1), (1)");

		// For each outer row the inner cursor binds c.id as a parameter; d.next() moves onto the
		// single count row before d.n is read.
		DBScript script = CompilationSystem.compileDBScript(
			"cursor c = select id, name from person order by id;\n"
			+ "while(c.next()) {\n"
			+ "\tcursor d = select count(*) as n from pet where pet.owner = c.id;\n"
			+ "\td.next();\n"
			+ "\tprintln c.name + \" has \" + d.n + \" pets\";\n"
			+ "}\n");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The PrintStream flushes automatically and writes UTF-8, so decoding the bytes with UTF-8
		// below gives exactly what println wrote.
		script.runScript(new DefaultDBScriptExecutionContext(connection, new PrintStream(bytes, true, "UTF-8")));
		connection.closeConnections();

		// println ends each line with the platform separator, so the expected text is built with
		// it. Ann (id 1) owns both pet rows and Bob none, which gives counts of 2 and 0.
		String nl = System.lineSeparator();
		assertEquals("Ann has 2 pets" + nl + "Bob has 0 pets" + nl, bytes.toString("UTF-8"));
	}

	@Test
	public void javaErrorIsReported() throws Exception {
		try {
			// undefinedName passes through to the Java source, so the failure comes from the Java
			// compiler, and its message must name both the error and the identifier.
			CompilationSystem.compileDBScript("println undefinedName;\n");
			fail("compiled");
		} catch (CompilationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("cannot find symbol"));
			assertTrue(e.getMessage(), e.getMessage().contains("undefinedName"));
		}
	}

	@Test
	public void javaNamesAndDecrementsStayJava() {
		// selectedRow contains the word select, and i-- is a decrement; neither may be taken for
		// DBScript, so transformCode must return the input unchanged.
		String code = "int selectedRow = 0;\nfor (int i = 2; i > 0; i--) selectedRow += i;\n";
		assertEquals(code, new TransformerImplementation1().transformCode(code));
	}

	@Test
	public void runClosesItsStatement() throws Exception {
		final Connection h2 = DriverManager.getConnection("jdbc:h2:mem:run");
		final List statements = new ArrayList();
		// The proxy forwards every Connection call to H2 and records each result; the test expects
		// the first recorded result to be the statement that run creates.
		Connection recording = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Connection.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object result = method.invoke(h2, args);
				statements.add(result);
				return result;
			}
		});
		PreparedStatementRunner.run(recording, "create table t(x int)", new Object[]{});
		// isClosed on the recorded statement shows whether run closed it before returning.
		assertTrue(((Statement) statements.get(0)).isClosed());
		h2.close();
	}

}

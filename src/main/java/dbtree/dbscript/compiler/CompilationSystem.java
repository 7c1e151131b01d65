/*
 * Compiles a DBScript in three steps. TransformerImplementation1 rewrites the source, the result
 * is wrapped in a generated class that extends DBScriptRuntime and implements DBScript, and
 * FastFileBasedCompiler compiles that class; the instance it returns is cast to DBScript.
 */
package dbtree.dbscript.compiler;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.compiler.filebased.FastFileBasedCompiler;
import dbtree.dbscript.transformer.TransformerImplementation1;

/**
 * Turns DBScript source into a runnable DBScript.
 */
public class CompilationSystem {

	/**
	 * The generated class has no package, as FastFileBasedCompiler requires, and every script
	 * reuses this name; each compile gets its own temporary folder and class loader.
	 */
	private static final String CLASS_NAME = "CompiledDBScript";

	/**
	 * The transformed source becomes the body of runScript, where connection and out are locals
	 * taken from the context.
	 */
	public static DBScript compileDBScript(String source) throws Exception {
		String code = new TransformerImplementation1().transformCode(source);

		StringBuffer b = new StringBuffer();
		// These imports let script code use JDBC types, PrintStream and PreparedStatementRunner
		// without qualified names.
		b.append("import java.sql.*;\n");
		b.append("import java.io.PrintStream;\n");
		b.append("import dbtree.dbscript.DBScript;\n");
		b.append("import dbtree.dbscript.DBScriptExecutionContext;\n");
		b.append("import dbtree.dbscript.runtime.DBScriptRuntime;\n");
		b.append("import dbtree.dbscript.util.PreparedStatementRunner;\n\n");
		b.append("public class ").append(CLASS_NAME).append(" extends DBScriptRuntime implements DBScript {\n");
		b.append("public void runScript(DBScriptExecutionContext context) throws Exception {\n");
		b.append("Connection connection = context.getConnection();\n");
		b.append("PrintStream out = context.getOut();\n");
		b.append(code);
		// The leading newline ends a last script line that has none of its own, so a script ending
		// in a // comment does not swallow the closing braces.
		b.append("\n}\n}\n");

		return (DBScript) FastFileBasedCompiler.compile(CLASS_NAME, b.toString());
	}

}

package dbtree.dbscript.compiler.filebased;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.dbscript.compiler.CompilationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

/**
 * Compiles one Java class with javac in a new temporary folder and returns an instance of it.
 */
public class FastFileBasedCompiler {

	private static final String JAVAC = "com.sun.tools.javac.Main";

	/**
	 * Set by Driver. Its tools.jar path, when given, is where javac is loaded from.
	 */
	public static DBTreeConfiguration config;

	/**
	 * The source must declare a public class className in no package. javac's messages become
	 * the message of the CompilationException.
	 */
	public static Object compile(String className, String source) throws Exception {
		File folder = Files.createTempDirectory("dbscript").toFile();
		File sourceFile = new File(folder, className + ".java");
		Writer w = new OutputStreamWriter(new FileOutputStream(sourceFile), "UTF-8");
		try {
			w.write(source);
		} finally {
			w.close();
		}

		String[] args = new String[]{
			"-encoding", "UTF-8",
			"-classpath", System.getProperty("java.class.path"),
			"-d", folder.getPath(),
			sourceFile.getPath()};
		StringWriter messages = new StringWriter();
		PrintWriter out = new PrintWriter(messages);
		Method compile = getCompilerClass().getMethod("compile", new Class[]{String[].class, PrintWriter.class});
		int result = ((Integer) compile.invoke(null, new Object[]{args, out})).intValue();
		out.flush();
		if (result != 0) {
			throw new CompilationException(messages.toString());
		}

		URLClassLoader loader = new URLClassLoader(new URL[]{folder.toURI().toURL()}, FastFileBasedCompiler.class.getClassLoader());
		return loader.loadClass(className).getDeclaredConstructor().newInstance();
	}

	private static Class getCompilerClass() throws Exception {
		String toolsJarPath = config == null ? null : config.getToolsJarPath();
		if (toolsJarPath == null || toolsJarPath.length() == 0) {
			return Class.forName(JAVAC);
		}
		URLClassLoader loader = new URLClassLoader(new URL[]{new File(toolsJarPath).toURI().toURL()});
		return loader.loadClass(JAVAC);
	}

}

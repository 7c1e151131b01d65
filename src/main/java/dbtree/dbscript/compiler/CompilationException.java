package dbtree.dbscript.compiler;

/**
 * A script that does not compile; the message holds the compiler's messages.
 */
public class CompilationException extends Exception {

	public CompilationException(String message) {
		super(message);
	}

}

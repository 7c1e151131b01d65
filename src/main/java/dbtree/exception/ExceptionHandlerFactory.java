package dbtree.exception;

/**
 * The ExceptionHandlerFactory provides access to the single shared ExceptionHandler.
 * Exceptions that occur should be processed by the ExceptionHandler.  The handler passes on
 * notification about exceptions that have occurred to any listeners.
 */
public class ExceptionHandlerFactory {

	/**
	 * Created once when the class loads, so every getInstance caller shares one listener list.
	 */
	private static final ExceptionHandler instance = new ExceptionHandlerImpl();
	
	public static ExceptionHandler getInstance() {
		return instance;
	}
	
}

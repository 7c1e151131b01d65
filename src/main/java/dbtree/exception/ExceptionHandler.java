/*
 * Declares a handler that keeps exception listeners and reports each handled exception to them as
 * an event wrapping it.
 */
package dbtree.exception;

public interface ExceptionHandler {

	public void addExceptionListener(ExceptionListener listener);
	
	public void removeExceptionListener(ExceptionListener listener);
	
	public void handleException(Exception e);
	
	public interface ExceptionListener {
		public void exceptionThrown(ExceptionEvent e);
	}
	
	public interface ExceptionEvent {
		public Exception getException();
	}
}

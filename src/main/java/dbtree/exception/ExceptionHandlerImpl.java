package dbtree.exception;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ExceptionHandlerImpl class implements the ExceptionHandler.
 * It maintains a list of ExceptionListeners and, when exceptions are thrown
 * to it, it forwards the appropriate events on to the listeners.
 * The listeners may then, for instance, display a message to the user.
 */
class ExceptionHandlerImpl implements ExceptionHandler {
	
	//A list of all listeners that are notified of handled exceptions.
	private List listeners;

	public ExceptionHandlerImpl() {
		super();
		// Duplicates are allowed: a listener added twice is notified twice, and each remove call
		// drops one occurrence.
		listeners = new ArrayList();
	}

	public void addExceptionListener(ExceptionListener listener) {
		listeners.add(listener);
	}

	public void removeExceptionListener(ExceptionListener listener) {
		listeners.remove(listener);
	}

	public void handleException(Exception e) {
		ExceptionEvent event = new ExceptionEventImpl(e);
		// Listeners run in registration order on the caller's thread. Adding or removing a
		// listener inside this loop throws ConcurrentModificationException.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((ExceptionListener) i.next()).exceptionThrown(event);
		}
		// Printed after the listeners run, even when none are registered.
		e.printStackTrace();
	}

	/**
	 * A simple implementation of the ExceptionEvent interface.
	 */
	class ExceptionEventImpl implements ExceptionEvent {
		
		//The exception that was caught.
		private Exception exception;
		
		/**
		 * Constructor which associates the exception with this event.
		 * @param exception the exception that was caught.
		 */
		public ExceptionEventImpl(Exception exception) {
			super();
			this.exception = exception;
		}
		
		public Exception getException() {
			return exception;
		}
	}
}

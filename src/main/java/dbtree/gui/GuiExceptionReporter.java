package dbtree.gui;

import dbtree.exception.ExceptionHandler;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows each handled exception in the frame's ExceptionDialog.
 */
public class GuiExceptionReporter implements ExceptionHandler.ExceptionListener {

	private JFrame frame;

	public GuiExceptionReporter(JFrame frame) {
		this.frame = frame;
	}

	public void exceptionThrown(final ExceptionHandler.ExceptionEvent e) {
		// Exceptions may be handed in from any thread; the dialog is shown on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Exception ex = e.getException();
				ExceptionDialog dialog = ExceptionDialog.getExceptionDialogFor(frame);
				dialog.setMessage("The following error occurred: " + ex.getClass().getName());
				dialog.setException(ex);
				dialog.show();
			}
		});
	}

}

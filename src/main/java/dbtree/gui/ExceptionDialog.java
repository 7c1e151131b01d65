/*
 * Shows an exception's message, or its full stack trace, in a non-modal dialog owned by a frame or
 * dialog. The static getExceptionDialogFor methods keep one dialog per owner, so callers fetch it,
 * call setMessage and setException, then show it; Dismiss only hides it for reuse. show widens the
 * text area's scroller to fit long lines, up to the screen width.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ExceptionDialog extends JDialog {
	
	/**
	 * Owners are held as weak keys, and every lookup and insert happens inside the synchronized
	 * static methods.
	 */
	private static final Map ownerToDialog = new WeakHashMap();
	
	/**
	 * Climbs the parent chain to the nearest Frame or Dialog and uses that window's dialog; a null
	 * component, or one with no such ancestor, raises IllegalArgumentException.
	 */
	public static synchronized ExceptionDialog getExceptionDialogFor(Component c) {
		while (c != null) {
			if (c instanceof Frame) {
				return getExceptionDialogFor((Frame) c);
			}
			else if (c instanceof Dialog) {
				return getExceptionDialogFor((Dialog) c);
			}
			// Get parent if any.
			c = c.getParent();
		}
		throw new IllegalArgumentException(
			"The component supplied is not contained in a Frame or Dialog.  "
				+ "It must be.");
	}
	
	/**
	 * Creates the dialog on the first request for an owner and returns the cached one afterwards,
	 * so repeated errors in one window reuse the same dialog.
	 */
	public static synchronized ExceptionDialog getExceptionDialogFor(Frame owner) {
		ExceptionDialog dialog = (ExceptionDialog) ownerToDialog.get(owner);
		if (dialog == null) {
			dialog = new ExceptionDialog(owner);
			ownerToDialog.put(owner, dialog);
		}
		return dialog;
	}
	
	public static synchronized ExceptionDialog getExceptionDialogFor(Dialog owner) {
		ExceptionDialog dialog = (ExceptionDialog) ownerToDialog.get(owner);
		if (dialog == null) {
			dialog = new ExceptionDialog(owner);
			ownerToDialog.put(owner, dialog);
		}
		return dialog;
	}

	private JLabel lblMessage = new JLabel();
	private JScrollPane jspTxtException;
	private JTextArea txtException = new JTextArea(2, 50);
	private JButton btnDismiss = new JButton("Dismiss");
	
	public ExceptionDialog(Frame owner) {
		super(owner, "Exception");

		init();	
	}
	
	public ExceptionDialog(Dialog owner) {
		super(owner, "Exception");
		init();
	}
	
	private void init() {
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(new EmptyBorder(5, 5, 5, 5));
	
		p.add(lblMessage, BorderLayout.NORTH);

		JPanel center = new JPanel(new BorderLayout());
		center.setBorder(new TitledBorder("Exception info"));
		
		jspTxtException =
			new JScrollPane(txtException);
		jspTxtException.setPreferredSize(new Dimension(500, 100));
		jspTxtException.setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jspTxtException.setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		center.add(jspTxtException, BorderLayout.CENTER);
		txtException.setEditable(false);


		p.add(center, BorderLayout.CENTER);
	
		JPanel bottom = new JPanel(new FlowLayout());
		bottom.add(btnDismiss);
		btnDismiss.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
			}
		});
	
		p.add(bottom, BorderLayout.SOUTH);

		setContentPane(p);
		pack();
	}
	
	public void setMessage(String message) {
		lblMessage.setText(message);
	}
	
	public void setException(Exception e) {
		setException(e, false);
	}
	
	/**
	 * With includeStack the area gets the printed stack trace, which includes the message;
	 * otherwise it gets only getMessage, without the exception type.
	 */
	public void setException(Exception e, boolean includeStack) {
		// Get just the message, or the message plus the stack.
		if (includeStack) {
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			txtException.setText(stringWriter.getBuffer().toString());
		}
		else {
			txtException.setText(e.getMessage());
		}

		// Position the cursor at the top.
		txtException.setCaretPosition(0);
	}
	
	/**
	 * Widens the scroller when the text is wider than it, capped at screen width minus 10; a
	 * 1300-pixel text on a 1280-pixel screen gives 1270. The new preferred width stays, so a later
	 * short message keeps the wider dialog.
	 */
	public void show() {
		// Resize the scroller to account for differences in size.
		Dimension txtD = txtException.getPreferredSize();
		Dimension spD = jspTxtException.getPreferredSize();
		if (spD.width < txtD.width) {
			// Determine how much space is available on the screen.
			int width = txtD.width;
			int sWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
			if (width > sWidth) {
				width = sWidth - 10;
			}
			spD.width = width;
			jspTxtException.setPreferredSize(spD);
		}
		pack();
		GuiUtils.centerComponentAtComponent(this, this.getOwner());
		super.show();
	}
}

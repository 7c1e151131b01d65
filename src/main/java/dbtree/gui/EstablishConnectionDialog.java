/*
 * Asks for a user name and password in a modal dialog and reports whether the user cancelled.
 * Okay, or Enter in the password field, hides it with choseCancel false; Cancel, Escape or the
 * close box hide it with choseCancel true. Because show blocks while this modal dialog is visible,
 * a caller reads choseCancel, getUser and getPassword after show returns, and can show the same
 * dialog again.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EstablishConnectionDialog extends JDialog implements ActionListener {

	JTextField	txtUser = new JTextField(20);
	JPasswordField	txtPassword = new JPasswordField(20);
	JButton		btnOkay = new JButton("Okay");
	JButton		btnCancel = new JButton("Cancel");

	/**
	 * Set on every Okay or Cancel path, so a reused dialog reports only the latest choice.
	 */
	boolean		choseCancel = false;

	public EstablishConnectionDialog(JFrame frame) {
		super(frame, "Establish Connection", true);
		init();
	}

	public void focusPasswordBox() {
		txtPassword.requestFocus();
	}

	private void init() {

		JPanel p = new JPanel(new BorderLayout());

		GridBagLayout gbl = new GridBagLayout();
		JPanel pnlCenter = new JPanel(gbl);
		GridBagConstraints left = new GridBagConstraints();
		// Labels sit in a fixed grid column while each field ends its row through REMAINDER,
		// giving one label and field pair per row with the field stretched across the width.
		left.gridx = 10;
		left.anchor = GridBagConstraints.EAST;
		left.insets = new Insets(2, 5, 2, 2);

		GridBagConstraints right = new GridBagConstraints();
		right.gridwidth = GridBagConstraints.REMAINDER;
		right.weightx = 1;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.insets = new Insets(0, 0, 0, 5);

		pnlCenter.add(newLabel("User"), left);
		pnlCenter.add(txtUser, right);
		pnlCenter.add(newLabel("Password"), left);
		pnlCenter.add(txtPassword, right);

		// Enter in the password field confirms; Enter in the user field only moves focus to the
		// password field, as actionPerformed decides.
		txtPassword.addActionListener(this);
		txtUser.addActionListener(this);

		p.add(pnlCenter, BorderLayout.NORTH);

		JPanel pnlSouth = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnOkay.addActionListener(this);
		btnCancel.addActionListener(this);
		pnlSouth.add(btnOkay);
		pnlSouth.add(btnCancel);

		p.add(pnlSouth, BorderLayout.SOUTH);

		setContentPane(p);

		// Registered after the content pane is set so the walk reaches every component built
		// above; components added later would not get the listener.
		new EscapeHandler(this);

		// The window's close box cancels as well.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				processCancelClick();
			}
		});

		txtPassword.requestFocus();
	}

	private static JLabel newLabel(String text) {
		JLabel l = new JLabel(text);
		l.setForeground(Color.black);
		return l;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == btnOkay || o == txtPassword) {
			processOkayClick();
		} else if (o == btnCancel) {
			processCancelClick();
		} else if (o == txtUser) {
			txtPassword.requestFocus();
		}
	}

	private class EscapeHandler extends KeyAdapter {

		public EscapeHandler(Container c) {
			listen(c);
		}

		/**
		 * Walks the tree depth first, adding this listener to each container and to each leaf, so
		 * Escape cancels wherever the keyboard focus is.
		 */
		private void listen(Container p) {
			p.addKeyListener(this);
			int count = p.getComponentCount();
			for (int i = 0; i < count; i++) {
				Component c = p.getComponent(i);
				if (c instanceof Container) {
					listen((Container) c);
				} else {
					c.addKeyListener(this);
				}
			}
		}

		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				processCancelClick();
			}
		}
	}

	private void processCancelClick() {
		choseCancel = true;
		setVisible(false);
	}

	private void processOkayClick() {
		choseCancel = false;
		setVisible(false);
	}

	/**
	 * Packed and centred over the parent on every showing. For this modal dialog, super.show()
	 * blocks until the dialog is hidden, so the password field is asked for focus before it.
	 */
	public void show() {
		pack();
		GuiUtils.centerComponentAtComponent(this, this.getParent());
		txtPassword.requestFocus();
		super.show();
	}

	public void setUser(String user) {
		txtUser.setText(user);
	}

	public boolean choseCancel() {
		return choseCancel;
	}

	public String getUser() {
		return txtUser.getText();
	}

	public String getPassword() {
		return txtPassword.getText();
	}

}

/*
 * Modal dialog offering the configured connections in a combo box, with an editable user field.
 * Choosing a connection copies its configured user into the field. Okay or Enter in the user field
 * accepts, and Cancel or Escape declines; each of them hides the dialog, which lets show() return.
 * The caller then reads choseCancel, the selected configuration and the possibly edited user, or
 * calls getSelectedConnection.
 */
package dbtree.gui;

import brisavan.gui.GuiUtils;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal prompt for one of the configured connections and the user to connect as. After show()
 * returns, choseCancel tells whether the choice should be used.
 */
public class NewConnectionDialog extends JDialog implements ActionListener {

	/**
	 * Holds the configuration objects themselves, so getSelectedItem returns a
	 * DBTreeConnectionConfiguration and the box shows each one's name through toString.
	 */
	JComboBox	cmbConnection;
	JTextField	txtUser = new JTextField(20);
	JButton		btnOkay = new JButton("Okay");
	JButton		btnCancel = new JButton("Cancel");

	/**
	 * Stays true unless Okay is accepted with a connection selected; show() resets it so a
	 * previous answer never carries over.
	 */
	boolean		choseCancel = true;

	public NewConnectionDialog(JFrame frame, DBTreeConfiguration configuration) {
		super(frame, "New Connection", true);
		// toArray hands the box its own array, so connections added to the configuration later do
		// not appear in this dialog.
		cmbConnection = new JComboBox(configuration.getConnections().toArray());
		init();
	}

	private void init() {

		JPanel p = new JPanel(new BorderLayout());

		GridBagLayout gbl = new GridBagLayout();
		JPanel pnlCenter = new JPanel(gbl);
		GridBagConstraints left = new GridBagConstraints();
		// The fixed gridx puts every label in one column, and right's REMAINDER ends each row, so
		// the next label starts a new line.
		left.gridx = 10;
		left.anchor = GridBagConstraints.EAST;
		left.insets = new Insets(2, 5, 2, 2);

		GridBagConstraints right = new GridBagConstraints();
		right.gridwidth = GridBagConstraints.REMAINDER;
		// Only the right column takes extra width, so the fields stretch while the labels keep
		// their size.
		right.weightx = 1;
		right.fill = GridBagConstraints.HORIZONTAL;
		right.insets = new Insets(0, 0, 0, 5);

		pnlCenter.add(newLabel("Connection"), left);
		pnlCenter.add(cmbConnection, right);
		pnlCenter.add(newLabel("User"), left);
		pnlCenter.add(txtUser, right);

		// A newly chosen connection brings its configured user.
		cmbConnection.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					txtUser.setText(((DBTreeConnectionConfiguration) e.getItem()).getUser());
				}
			}
		});
		// The item listener fires only when the selection changes, so the user of the first
		// connection, selected from the start, is filled in here. With no connections the
		// selection is null and the field stays empty.
		DBTreeConnectionConfiguration first = getSelectedDBTreeConnectionConfiguration();
		if (first != null) {
			txtUser.setText(first.getUser());
		}

		// Enter in the user field confirms.
		txtUser.addActionListener(this);

		p.add(pnlCenter, BorderLayout.NORTH);

		JPanel pnlSouth = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnOkay.addActionListener(this);
		btnCancel.addActionListener(this);
		pnlSouth.add(btnOkay);
		pnlSouth.add(btnCancel);

		p.add(pnlSouth, BorderLayout.SOUTH);

		setContentPane(p);

		// Created after setContentPane so that it reaches every component already in the dialog;
		// components added later get no Escape handling.
		new EscapeHandler(this);
	}

	private static JLabel newLabel(String text) {
		JLabel l = new JLabel(text);
		l.setForeground(Color.black);
		return l;
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == btnOkay || o == txtUser) {
			processOkayClick();
		} else if (o == btnCancel) {
			processCancelClick();
		}
	}

	private class EscapeHandler extends KeyAdapter {

		public EscapeHandler(Container c) {
			listen(c);
		}

		/**
		 * Recurses into nested containers so that whichever component has focus hears Escape;
		 * every Swing JComponent is a Container, so nearly all of them go through the first
		 * branch.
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
		// With nothing configured there is nothing to connect to.
		choseCancel = getSelectedDBTreeConnectionConfiguration() == null;
		setVisible(false);
	}

	/**
	 * Packed and centred over the parent on every showing; blocks until the dialog is hidden.
	 * Closing the window counts as Cancel.
	 */
	public void show() {
		// super.show blocks until setVisible(false), so the flag must be reset before it; closing
		// the window calls neither handler and leaves the flag true.
		choseCancel = true;
		pack();
		GuiUtils.centerComponentAtComponent(this, this.getParent());
		super.show();
	}

	public void setSelectedDBTreeConnectionConfiguration(DBTreeConnectionConfiguration configuration) {
		// A non-editable JComboBox ignores an item it does not contain. A real change fires the
		// item listener, which overwrites the user field, so call setUser after this.
		cmbConnection.setSelectedItem(configuration);
	}

	public DBTreeConnectionConfiguration getSelectedDBTreeConnectionConfiguration() {
		return (DBTreeConnectionConfiguration) cmbConnection.getSelectedItem();
	}

	public void setUser(String user) {
		txtUser.setText(user);
	}

	public String getUser() {
		return txtUser.getText();
	}

	public boolean choseCancel() {
		return choseCancel;
	}

	/**
	 * A new, not yet connected DBTreeConnection for the chosen configuration.
	 */
	public DBTreeConnection getSelectedConnection() {
		// Check choseCancel first: with no connection configured, the selection passed to the
		// factory is null.
		return DBTreeConnectionFactory.getDBTreeConnection(getSelectedDBTreeConnectionConfiguration());
	}

}

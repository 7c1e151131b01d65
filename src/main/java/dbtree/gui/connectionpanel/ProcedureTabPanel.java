/*
 * Tab with a styled editor for procedural SQL and a create button that sends the whole editor text
 * to the database as one statement. The constructor places the editor, styled by
 * PLSQLStyledCodeModel, in a scroll pane and the button in a bottom bar. The listener creates a
 * statement on the held connection, executes the text, and passes any failure to the shared
 * exception handler. The tab reports no icon, is not session persistable and saves no XML.
 */
package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import dbtree.exception.ExceptionHandlerFactory;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ProcedureTabPanel extends JPanel implements ConnectionPanelItem {

	DBTreeConnection connection = null;
	StyledEntryPane code = null;
	JButton btnCreate = new JButton("create");

	public ProcedureTabPanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;
		code = new StyledEntryPane(connection);
		code.setStyledCodeModel(new PLSQLStyledCodeModel());
		JScrollPane jsp = new JScrollPane(code);
		add(jsp, BorderLayout.CENTER);
		ActionListener actionListener = new MyActionListener();
		JPanel pnlBottom = new JPanel();
		pnlBottom.add(btnCreate);
		btnCreate.addActionListener(actionListener);
		add(pnlBottom, BorderLayout.SOUTH);
	}

	public ImageIcon getIcon() {
		return null;
	}

	ConnectionPanel connectionPanel = null;

	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}

	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}

	public boolean isSessionPersistable() {
		return false;
	}

	public XmlElement getSaveXML() {
		return null;
	}

	public void initFromXML(XmlElement root) {
	}

	class MyActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			// Only the create button triggers execution; events from any other source are ignored.
			if (o == ProcedureTabPanel.this.btnCreate) {
				Statement s = null;
				try {
					s = ProcedureTabPanel.this.connection
							.createStatement();
					s.execute(ProcedureTabPanel.this.code.getText());
				} catch (Exception ex) {
					ExceptionHandlerFactory.getInstance().handleException(ex);
				} finally {
					// Closed even when the database rejects the text.
					if (s != null) {
						// Close failures are dropped and never reach the exception handler.
						try {
							s.close();
						} catch (Exception ex) {
						}
					}
				}

			}
		}
	}
}

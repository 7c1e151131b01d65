/*
 * Tab item holding a database connection and its owning connection panel. It reports no icon, no
 * structure browser, no session persistence and no saved XML, and initFromXML ignores its input.
 */
package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import java.sql.Connection;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InsertTabPanel extends JPanel implements ConnectionPanelItem {
	
	Connection connection = null;

	public InsertTabPanel(Connection connection) {
		this.connection = connection;
	}

	public ImageIcon getIcon() {
		return null;
	}

	public boolean needsDBStructureBrowser() {
		return false;
	}
	
	/**
	 * Stays null until setConnectionPanel is called; getConnectionPanel returns it as is.
	 */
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
}

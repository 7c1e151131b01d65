/*
 * Defines what each item in a connection panel provides: a link back to its ConnectionPanel, a tab
 * icon, and XML save and restore for session persistence.
 */
package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import javax.swing.ImageIcon;

public interface ConnectionPanelItem {

	public ConnectionPanel getConnectionPanel();
	public void setConnectionPanel(ConnectionPanel connectionPanel);
	
	public ImageIcon getIcon();
	
	
	public boolean isSessionPersistable();
	public XmlElement getSaveXML();
	public void initFromXML(XmlElement xmlElement);
	
}

package dbtree.gui;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Told when the close box of a tab is pressed: first asked, then told that the tab is gone.
 */
public interface MyTabbedPaneUIListener {

	public void removingTab(JTabbedPane jtp, int index, Component component) throws TabRemovalVetoException;

	public void tabRemoved(JTabbedPane jtp, int index, Component component);

}

/*
 * Shows a database structure tree for a connection on the left of a split pane and the view of the
 * selected node on the right. The tree's root comes from the connection's functionality provider
 * and is hidden. Selecting a ViewableTreeNode shows its view component, while any other node shows
 * a blank panel. Double-clicking a ViewableTreeNode opens a new view of it as a tab in the owning
 * ConnectionPanel. The tab is not saved with the session.
 */
package dbtree.gui.connectionpanel;

import brisavan.xml.XmlElement;

import dbtree.exception.ExceptionHandlerFactory;
import dbtree.gui.dbstructurepanel.MyTreeCellRenderer;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DBStructureTabPanel extends JPanel implements ConnectionPanelItem {

	DBTreeConnection connection = null;
	ConnectionPanel connectionPanel = null;
	
	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	/**
	 * Shown on the right until a viewable node is selected, and for any node that is not viewable.
	 */
	JPanel blankPanel = new JPanel();
	
	JTree tree = null;
	
	
	public DBStructureTabPanel(DBTreeConnection c, ConnectionPanel connectionPanel) {
		super(new BorderLayout());
		connection = c;
		this.connectionPanel = connectionPanel;
		
		add(split, BorderLayout.CENTER);
		split.setRightComponent(blankPanel);
		split.setDividerSize(3);
		
		// Runs after the split is built, since init places the tree on its left side.
		init();
	}
	
	public boolean isSessionPersistable() {
		return false;
	}
	
	
	public XmlElement getSaveXML() {
		return null;
	}

	public void initFromXML(XmlElement root) {
	}

	public ImageIcon getIcon() {
		return null;
	}
	


	
	public boolean needsDBStructureBrowser() {
		return false;
	}
	

	private void init() {
		
		try {
			// The return value is not used. If this call throws, the tree setup is skipped, the
			// error is reported and the left side stays empty.
			connection.getMetaData();
			
			DefaultTreeModel model = new DefaultTreeModel( connection
					.getConnectionFunctionalityProvider()
					.getRootDBStructureTreeNode() );
			
			tree = new JTree(model);
			
			tree.setCellRenderer(new MyTreeCellRenderer());
			tree.setShowsRootHandles(true);
			// With the root hidden, handles on the top-level nodes let them be expanded.
			tree.setRootVisible(false);
			
			tree.addTreeSelectionListener(new MyTreeSelectionListener());
			tree.addMouseListener(new MyTreeMouseClickListener());
			
			
			JScrollPane jsp = new JScrollPane(tree);
			split.setLeftComponent(jsp);
		}
		catch(Exception e) {
			ExceptionHandlerFactory.getInstance().handleException(e);
		}
		
	}
	
	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}
	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}
	
	
	public class MyTreeSelectionListener implements TreeSelectionListener {

		public void valueChanged(TreeSelectionEvent e) {

			// Replacing the right component can move the divider, so its position is saved before
			// the swap and restored after it.
			int dividerLocation = split.getDividerLocation();
			
			
			Object node = e.getPath().getLastPathComponent();
			
			if (node instanceof ViewableTreeNode) {
				split.setRightComponent( ((ViewableTreeNode) node).getViewComponent() );
			}
			else {
				split.setRightComponent( blankPanel );
			}
			
			split.setDividerLocation(dividerLocation);
			
		}
	}


	public class MyTreeMouseClickListener extends MouseAdapter {
		
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
			    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
			    // Null when the double-click is not on a row.
			    if (path == null) {
			    	return;
			    }
			    
			    TreeNode node = (TreeNode) path.getLastPathComponent();
			    
			    if (node instanceof ViewableTreeNode) {
			    	
			    	// The cast holds because init installed a MyTreeCellRenderer; the tab gets the
			    	// same icon as the tree row, or none when that icon is null.
			    	Icon icon = ((MyTreeCellRenderer)tree.getCellRenderer()).getIcon(tree, node);
			    	
			    	if (icon == null) {
			    		// The tab gets a separate component from getNewViewComponent, since a
			    		// Swing component has only one parent and the one from getViewComponent
			    		// may sit in the split.
			    		connectionPanel.addTab( node.toString(), (JComponent) ((ViewableTreeNode) node).getNewViewComponent() );
			    	}
			    	else {
					    connectionPanel.addTab( node.toString(), icon, (JComponent) ((ViewableTreeNode) node).getNewViewComponent() );					    	
			    	}
				}
			    
			}
		}
	}

	
	
}

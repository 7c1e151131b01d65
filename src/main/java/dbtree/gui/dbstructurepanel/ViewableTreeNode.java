package dbtree.gui.dbstructurepanel;

import java.awt.Component;

import javax.swing.tree.TreeNode;

/**
 * A node of the database structure tree that has a view.
 */
public interface ViewableTreeNode extends TreeNode {

	/**
	 * The node's one shared view.
	 */
	public Component getViewComponent();

	/**
	 * A fresh view, for a place other than the shared one.
	 */
	public Component getNewViewComponent();

}

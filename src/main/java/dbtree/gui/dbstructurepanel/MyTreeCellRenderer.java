package dbtree.gui.dbstructurepanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Renders structure tree nodes with the renderer's leaf, open and closed icons. getIcon gives the
 * same icon outside painting, e.g. for the tab a double-click opens.
 */
public class MyTreeCellRenderer extends DefaultTreeCellRenderer {

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		setIcon(getIcon(tree, value));
		return this;
	}

	/**
	 * The leaf icon for a leaf, the open icon for an expanded node, the closed icon otherwise.
	 */
	public Icon getIcon(JTree tree, Object node) {
		if (tree.getModel().isLeaf(node)) {
			return getLeafIcon();
		}
		if (node instanceof TreeNode && tree.isExpanded(pathOf((TreeNode) node))) {
			return getOpenIcon();
		}
		return getClosedIcon();
	}

	/**
	 * The path from the root down to the node, through its parents.
	 */
	private TreePath pathOf(TreeNode node) {
		List nodes = new ArrayList();
		for (TreeNode n = node; n != null; n = n.getParent()) {
			nodes.add(0, n);
		}
		return new TreePath(nodes.toArray());
	}

}

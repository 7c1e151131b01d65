package dbtree.cfp;

import dbtree.model.DBTreeConnection;

import javax.swing.tree.TreeNode;

/**
 * What the program knows how to do with one kind of database.
 */
public interface ConnectionFunctionalityProvider {

	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection);

	/**
	 * The hidden root of the database structure tree.
	 */
	public TreeNode getRootDBStructureTreeNode();

}

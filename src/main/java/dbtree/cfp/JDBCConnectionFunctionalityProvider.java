package dbtree.cfp;

import dbtree.gui.CatalogSchemaView;
import dbtree.gui.dbstructurepanel.ProcedureExplorerPanel;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;
import dbtree.model.DBTreeConnection;

import java.awt.Component;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Works with any database through the DatabaseMetaData of the tool connection.
 */
public class JDBCConnectionFunctionalityProvider implements ConnectionFunctionalityProvider {

	private DBTreeConnection connection;

	/**
	 * The unbound provider that ConnectionFunctionalityProviderSystem hands out.
	 */
	public JDBCConnectionFunctionalityProvider() {
	}

	private JDBCConnectionFunctionalityProvider(DBTreeConnection connection) {
		this.connection = connection;
	}

	public ConnectionFunctionalityProvider newInstance(DBTreeConnection connection) {
		return new JDBCConnectionFunctionalityProvider(connection);
	}

	/**
	 * A hidden root with one node per schema, or per catalog where the database has no schemas;
	 * under each its tables, then its procedures. The whole tree is read here.
	 */
	public TreeNode getRootDBStructureTreeNode() {
		try {
			return buildRoot();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private TreeNode buildRoot() throws SQLException {
		DatabaseMetaData md = connection.getToolConnection().getMetaData();
		List schemas = new ArrayList();
		ResultSet rs = md.getSchemas();
		while (rs.next()) {
			schemas.add(new SchemaNode(connection, rs.getString("TABLE_CATALOG"), rs.getString("TABLE_SCHEM")));
		}
		rs.close();
		if (schemas.isEmpty()) {
			rs = md.getCatalogs();
			while (rs.next()) {
				schemas.add(new SchemaNode(connection, rs.getString("TABLE_CAT"), null));
			}
			rs.close();
		}

		// tables and views of every kind, but not the indexes or sequences some drivers list too
		List types = new ArrayList();
		rs = md.getTableTypes();
		while (rs.next()) {
			String type = rs.getString("TABLE_TYPE");
			if (type.indexOf("TABLE") != -1 || type.indexOf("VIEW") != -1) {
				types.add(type);
			}
		}
		rs.close();

		// children are read after each listing is closed, as some drivers allow one open result set
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		Iterator i = schemas.iterator();
		while (i.hasNext()) {
			SchemaNode node = (SchemaNode) i.next();
			rs = md.getTables(node.catalog, node.schema, null, (String[]) types.toArray(new String[types.size()]));
			while (rs.next()) {
				node.add(new TableNode(connection, node.catalog, node.schema, rs.getString("TABLE_NAME")));
			}
			rs.close();
			rs = md.getProcedures(node.catalog, node.schema, null);
			while (rs.next()) {
				node.add(new ProcedureNode(connection, node.catalog, node.schema, rs.getString("PROCEDURE_NAME")));
			}
			rs.close();
			root.add(node);
		}
		return root;
	}

	/**
	 * A tree node that shows its name and makes its view on demand.
	 */
	abstract static class StructureNode extends DefaultMutableTreeNode implements ViewableTreeNode {
		DBTreeConnection connection;
		String catalog;
		String schema;
		private Component view = null;

		StructureNode(DBTreeConnection connection, String catalog, String schema, String name) {
			super(name);
			this.connection = connection;
			this.catalog = catalog;
			this.schema = schema;
		}

		public Component getViewComponent() {
			if (view == null) {
				view = getNewViewComponent();
			}
			return view;
		}

		/**
		 * A view that cannot be built shows the error's message instead.
		 */
		public Component getNewViewComponent() {
			try {
				return createView();
			} catch (SQLException e) {
				return new JLabel(e.getMessage());
			}
		}

		abstract Component createView() throws SQLException;
	}

	/**
	 * A schema, or a catalog (schema null) where the database has no schemas.
	 */
	static class SchemaNode extends StructureNode {
		SchemaNode(DBTreeConnection connection, String catalog, String schema) {
			super(connection, catalog, schema, schema == null ? catalog : schema);
		}

		Component createView() throws SQLException {
			return new CatalogSchemaView(connection, catalog, schema);
		}
	}

	static class TableNode extends StructureNode {
		TableNode(DBTreeConnection connection, String catalog, String schema, String table) {
			super(connection, catalog, schema, table);
		}

		Component createView() throws SQLException {
			return new TableExplorerPanel(connection, catalog, schema, toString());
		}
	}

	static class ProcedureNode extends StructureNode {
		ProcedureNode(DBTreeConnection connection, String catalog, String schema, String procedure) {
			super(connection, catalog, schema, procedure);
		}

		Component createView() throws SQLException {
			return new ProcedureExplorerPanel(connection, catalog, schema, toString());
		}
	}

}

package dbtree.model;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table and its columns, read once through the tool connection's metadata.
 */
public class TableDatabaseObject extends DatabaseObjectDescriptor {

	/**
	 * When the handler made this object, in milliseconds.
	 */
	long loadTime;

	private DBTreeConnection connection;
	private List listeners = new ArrayList();
	private List columns = null;

	public TableDatabaseObject(DatabaseObjectDescriptor template) {
		super(template.getCatalog(), template.getSchema(), template.getName());
	}

	public void setDBTreeConnection(DBTreeConnection connection) {
		this.connection = connection;
	}

	public void addDatabaseObjectListener(DatabaseObjectListener listener) {
		listeners.add(listener);
	}

	public boolean hasColumns() throws SQLException {
		return !getColumns().isEmpty();
	}

	/**
	 * A List of String[] {column name, type name}, in ordinal order; loaded on the first call.
	 */
	public List getColumns() throws SQLException {
		if (columns == null) {
			DatabaseMetaData md = connection.getToolConnection().getMetaData();
			columns = loadColumns(md, getSchema(), getName());
			if (columns.isEmpty()) {
				// the name as typed may differ in case from how the database stores it,
				// e.g. orders for H2's ORDERS
				columns = loadColumns(md, foldCase(md, getSchema()), foldCase(md, getName()));
			}
		}
		return columns;
	}

	private List loadColumns(DatabaseMetaData md, String schema, String name) throws SQLException {
		List list = new ArrayList();
		ResultSet rs = md.getColumns(getCatalog(), schema, name, null);
		try {
			while (rs.next()) {
				list.add(new String[] { rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME") });
			}
		} finally {
			rs.close();
		}
		return list;
	}

	/**
	 * The identifier in the case the database stores unquoted names in; null stays null.
	 */
	public static String foldCase(DatabaseMetaData md, String s) throws SQLException {
		if (s == null) {
			return null;
		}
		if (md.storesUpperCaseIdentifiers()) {
			return s.toUpperCase();
		}
		if (md.storesLowerCaseIdentifiers()) {
			return s.toLowerCase();
		}
		return s;
	}

	/**
	 * schema.name, or the name alone when there is no schema.
	 */
	public String toString() {
		if (getSchema() == null) {
			return getName();
		}
		return getSchema() + "." + getName();
	}

}

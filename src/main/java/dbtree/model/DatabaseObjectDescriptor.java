package dbtree.model;

import java.util.Objects;

/**
 * Names a database object by catalog, schema and name (each may be null). Equal descriptors
 * name the same object, whatever their class, so a descriptor finds a cached
 * TableDatabaseObject.
 */
public class DatabaseObjectDescriptor {

	private String catalog;
	private String schema;
	private String name;

	public DatabaseObjectDescriptor(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		if (!(o instanceof DatabaseObjectDescriptor)) {
			return false;
		}
		DatabaseObjectDescriptor d = (DatabaseObjectDescriptor) o;
		return Objects.equals(catalog, d.catalog) && Objects.equals(schema, d.schema) && Objects.equals(name, d.name);
	}

	public int hashCode() {
		return Objects.hash(catalog, schema, name);
	}

}

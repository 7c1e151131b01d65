package dbtree.configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The configured connections and the tools.jar path used by the DBScript compiler.
 */
public class DBTreeConfiguration {

	// DBTreeConnectionConfiguration elements, in the order they are shown
	private List connections = new ArrayList();

	// null or empty: the running JDK's own compiler is used
	private String toolsJarPath = null;

	/**
	 * The list itself, so the configuration dialog adds and removes on it.
	 */
	public List getConnections() {
		return connections;
	}

	/**
	 * Returns null when no connection has this id.
	 */
	public DBTreeConnectionConfiguration getConnectionById(long id) {
		for (Iterator i = connections.iterator(); i.hasNext();) {
			DBTreeConnectionConfiguration connection = (DBTreeConnectionConfiguration) i.next();
			if (connection.getConnectionId() == id) {
				return connection;
			}
		}
		return null;
	}

	public String getToolsJarPath() {
		return toolsJarPath;
	}

	public void setToolsJarPath(String toolsJarPath) {
		this.toolsJarPath = toolsJarPath;
	}

}

package dbtree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections of one frame and the selected one. Connections are kept in a list and
 * compared with equals: their hashCode and toString would ask for a login.
 */
public class DBTreeConnectionModel {

	private List connections = new ArrayList();
	private DBTreeConnection selectedConnection = null;

	public void addDBTreeConnection(DBTreeConnection connection) {
		connections.add(connection);
	}

	/**
	 * Also closes the connection's JDBC connections.
	 */
	public void removeDBTreeConnection(DBTreeConnection connection) {
		connections.remove(connection);
		try {
			connection.closeConnections();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * null when no connection is selected.
	 */
	public void selectDBTreeConnection(DBTreeConnection connection) {
		selectedConnection = connection;
	}

}

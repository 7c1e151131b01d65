package dbtree.model;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * The handler's methods that callers reach through a DBTreeConnection. They are declared here
 * directly, since the handler runs only methods whose declaring class is this interface.
 */
public interface DBTreeConnectionInterface {

	public ConnectionInfo getConnectionInfo();

	public Connection getToolConnection();

	public ConnectionFunctionalityProvider getConnectionFunctionalityProvider();

	public void setConnectionPanel(ConnectionPanel connectionPanel);

	public void addDBTreeConnectionListener(DBTreeConnectionListener listener);

	public void closeConnections() throws Exception;

	public void establishConnections() throws Exception;

	public void releaseResultSetAndStatementResources(ResultSet rs);

	public TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor template, boolean ensureExists);

}

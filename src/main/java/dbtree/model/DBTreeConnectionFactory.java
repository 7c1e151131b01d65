package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

import java.lang.reflect.Proxy;

/**
 * Makes the DBTreeConnection proxies. No login happens here: the new connection holds
 * placeholders until its first real use.
 */
public class DBTreeConnectionFactory {

	public static DBTreeConnection getDBTreeConnection(DBTreeConnectionConfiguration conf) {
		ConnectionInfo info = new ConnectionInfo(conf);
		DBTreeConnectionInvocationHandler handler = new DBTreeConnectionInvocationHandler(info);
		DBTreeConnection connection = (DBTreeConnection) Proxy.newProxyInstance(
				DBTreeConnection.class.getClassLoader(),
				new Class[] { DBTreeConnection.class },
				handler);
		handler.setDBTreeConnection(connection);
		return connection;
	}

}

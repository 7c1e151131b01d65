package dbtree.cfp;

import java.sql.Connection;

/**
 * Picks the provider for a connection. There is one, the generic JDBC provider, and it serves
 * every database.
 */
public class ConnectionFunctionalityProviderSystem {

	private static final ConnectionFunctionalityProvider JDBC_PROVIDER = new JDBCConnectionFunctionalityProvider();

	public static ConnectionFunctionalityProvider getAppropriateConnectionFunctionalityProviderFor(Connection connection) {
		return JDBC_PROVIDER;
	}

}

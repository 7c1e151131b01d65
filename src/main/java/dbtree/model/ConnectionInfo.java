/*
 * Holds one connection's configuration together with the user and password of its last login. The
 * configuration is set at construction, and the user and password stay null until they are set.
 */
package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

/**
 * The configuration of one connection and the user and password of its last login.
 */
public class ConnectionInfo {

	/**
	 * Set only by the constructor; no setter replaces it.
	 */
	private DBTreeConnectionConfiguration dbTreeConnectionConfiguration;
	/**
	 * null until setUser is called; the password field follows the same rule.
	 */
	private String user = null;
	private String password = null;

	public ConnectionInfo(DBTreeConnectionConfiguration dbTreeConnectionConfiguration) {
		this.dbTreeConnectionConfiguration = dbTreeConnectionConfiguration;
	}

	public DBTreeConnectionConfiguration getDbTreeConnectionConfiguration() {
		return dbTreeConnectionConfiguration;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}

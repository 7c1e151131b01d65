/*
 * Holds one connection's settings, read and written field by field by ConfigurationReader and
 * ConfigurationWriter. Only the id is fixed at construction; every other field starts null, except
 * the two flags and an empty driver.
 */
package dbtree.configuration;

/**
 * One configured connection: its JDBC driver, URL and default user. The id ties saved sessions to
 * the connection.
 */
public class DBTreeConnectionConfiguration {

	/**
	 * Set only in the constructor, with no setter; getConnectionById matches on it with ==.
	 */
	private long connectionId;
	private String name = null;
	private String className = null;
	private String url = null;
	private String user = null;
	/**
	 * These defaults are what a connection keeps when its file element has no autocommit or
	 * keepalive child.
	 */
	private boolean autoCommit = true;
	private boolean keepAlive = false;
	/**
	 * Each configuration owns its driver object, and callers change the jar list through
	 * getDBTreeDriver.
	 */
	private DBTreeDriver dbTreeDriver = new DBTreeDriver();

	public DBTreeConnectionConfiguration(long connectionId) {
		this.connectionId = connectionId;
	}

	public long getConnectionId() {
		return connectionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	public DBTreeDriver getDBTreeDriver() {
		return dbTreeDriver;
	}

	/**
	 * The name, as combo boxes show it.
	 */
	public String toString() {
		// Returns null until setName is called.
		return name;
	}

}

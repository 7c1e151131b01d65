/*
 * Acts as the invocation handler behind a database-connection proxy: calls declared by
 * DBTreeConnectionInterface run on this object, equals compares handlers, and every other call is
 * forwarded to the user connection. Until someone logs in, the user connection, the tool
 * connection and the functionality provider are placeholder proxies. The first real call on a
 * placeholder connection shows a login dialog, opens real connections and then forwards the call.
 * Each opened connection can get a daemon keep-alive thread. Table objects are cached by
 * descriptor for three minutes, and connection and database-object events go out through
 * Dispatcher listener proxies.
 */
package dbtree.model;

import brisavan.dispatcher.Dispatcher;
import brisavan.jdbc.JDBCUtil;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.cfp.ConnectionFunctionalityProviderSystem;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.EstablishConnectionDialog;
import dbtree.gui.ExceptionDialog;
import dbtree.gui.connectionpanel.ConnectionPanel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

public class DBTreeConnectionInvocationHandler implements InvocationHandler, DBTreeConnectionInterface {
    
    private ConnectionInfo connectionInfo = null;
    private Connection userConnection = null;
    private Connection toolConnection = null;
    private DBTreeConnection dbTreeConnection = null;
    private ConnectionFunctionalityProvider connectionFunctionalityProvider = null;
    /**
     * Events are fired by calling the proxy in dispatcher; the listeners it reaches are those
     * added through addDBTreeConnectionListener.
     */
    private Dispatcher listeners = new Dispatcher(DBTreeConnectionListener.class);
    private DBTreeConnectionListener dispatcher = (DBTreeConnectionListener) listeners.getListenerProxy();
    private Dispatcher globalDOListeners = new Dispatcher(DatabaseObjectListener.class);
    private DatabaseObjectListener databaseObjectDispatcher = (DatabaseObjectListener) globalDOListeners.getListenerProxy();
    /**
     * getConnection adds one entry for each connection opened with keep-alive on, and nothing here
     * removes entries; stopping only clears their running flags.
     */
    private List keepAliveRunnables = new ArrayList();
    private ConnectionPanel connectionPanel;
    
    
    /**
     * Placeholders are installed at once, so callers see non-null connections even before any
     * login.
     */
    public DBTreeConnectionInvocationHandler(ConnectionInfo connectionInfo) {
	this.connectionInfo = connectionInfo;
	//make sure we have some connections so that the conf. panel has something to do its thing with
	establishFakeConnections();
    }
    
    public void setConnectionPanel(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }
    
    public Connection getUserConnection() {
	return userConnection;
    }
    
    public Connection getToolConnection() {
	return toolConnection;
    }

    public boolean isConnected() {
	return _isConnected();
    }
    
    /**
     * Counts as connected only when a user connection exists and is not a placeholder proxy; a
     * non-proxy connection, or a proxy with some other handler, counts as real.
     */
    private boolean _isConnected() {
	if (userConnection == null) {
	    return false;
	}
	if (Proxy.isProxyClass(userConnection.getClass())) {
	    return ! (Proxy.getInvocationHandler(userConnection) instanceof FakeConnectionInvocationHandler);
	}
	return true;
    }
    
    private boolean isFakeConnection(Connection connection) {
	if (connection == null) return false;
	if (Proxy.isProxyClass(connection.getClass())) {
	    return Proxy.getInvocationHandler(connection) instanceof FakeConnectionInvocationHandler;
	}
	return false;
    }
    
    /**
     * Close failures are printed, not thrown, so both connections are tried and their keep-alive
     * threads are always told to stop.
     */
    public void closeConnections() throws Exception {
	// Placeholders are skipped; one that has not yet logged in would just return null from close.
	if (userConnection != null && ! isFakeConnection(userConnection)) {
	    try {
		userConnection.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	if (toolConnection != null && ! isFakeConnection(toolConnection)) { 
	    try {
		toolConnection.close();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	stopKeepAliveRunnables();
    }
    
    /**
     * Stops the threads of the held user and tool connections only, so a connection just opened
     * for the login dialog keeps its own. This only clears the flags; each thread notices after
     * its current sleep, so it can take up to 15 seconds to exit.
     */
    private void stopKeepAliveRunnables() {
	Iterator i = keepAliveRunnables.iterator();
	while (i.hasNext()) {
	    KeepAliveRunnable r = (KeepAliveRunnable) i.next();
	    if (r.isRunning() && (r.connection == userConnection || r.connection == toolConnection)) {
		r.setRunning(false);
	    }
	}
    }
    
    public void establishFakeConnections() {
	userConnection = (Connection) Proxy.newProxyInstance(
	    getClass().getClassLoader(),
	    new Class[] { Connection.class },
	    new FakeConnectionInvocationHandler()); 
	toolConnection = (Connection) Proxy.newProxyInstance(
	    getClass().getClassLoader(),
	    new Class[] { Connection.class },
	    new FakeConnectionInvocationHandler());
	connectionFunctionalityProvider = (ConnectionFunctionalityProvider) Proxy.newProxyInstance(
	    getClass().getClassLoader(),
	    new Class[] { ConnectionFunctionalityProvider.class },
	    new FakeConnectionFunctionalityProviderInvocationHandler());
    }
    
    // Placeholder connection: the first real use prompts for login and then delegates to the real connection
    private class FakeConnectionInvocationHandler implements InvocationHandler {
	Connection proxied = null;
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	    print("fake", method);
	    if (proxied == null) {
		String methodName = method.getName();
		// getAutoCommit and close are answered without a login, so asking about state or closing
		// never opens a dialog.
		if ("getAutoCommit".equals(methodName)) {
		    return connectionInfo.getDbTreeConnectionConfiguration().isAutoCommit();    
		}
		if ("close".equals(methodName)) {
		    return null;
		}
		// The handlers are fetched before the login because establishConnections then replaces the
		// fields with real objects, which no longer carry these handlers. Both placeholders are
		// wired to the new real objects, whichever one was called.
		FakeConnectionInvocationHandler userIh = (FakeConnectionInvocationHandler) Proxy.getInvocationHandler(userConnection);
		FakeConnectionInvocationHandler toolIh = (FakeConnectionInvocationHandler) Proxy.getInvocationHandler(toolConnection);
		FakeConnectionFunctionalityProviderInvocationHandler fpIh = (FakeConnectionFunctionalityProviderInvocationHandler) Proxy.getInvocationHandler(connectionFunctionalityProvider);
		doConnectionBoxStuff();
		userIh.proxied = userConnection;
		toolIh.proxied = toolConnection;
		fpIh.proxied = connectionFunctionalityProvider;
		// On this second pass proxied is set, so the call is forwarded to the real connection.
		return invoke(proxy, method, args);
	    }
	    try {
		return method.invoke(proxied, args);
	    } catch (InvocationTargetException ite) {
		throw ite.getTargetException();
	    }
	}
	
    }
    
    /**
     * Repeats the login until a connection opens; Cancel ends the loop with a RuntimeException.
     * The typed user and password are stored in connectionInfo before each try, so failed values
     * stay there.
     */
    public void doConnectionBoxStuff() throws Exception {
	JFrame frame = (JFrame)
	    javax.swing.SwingUtilities.getWindowAncestor(connectionPanel);

	EstablishConnectionDialog ecd = new EstablishConnectionDialog(frame);
	ecd.setUser(connectionInfo.getDbTreeConnectionConfiguration().getUser());
	ecd.focusPasswordBox();
	Connection uc = null;
	while (uc == null) {
	    ecd.show();
	    if (ecd.choseCancel()) {
		throw new RuntimeException("Connection Canceled");
	    }
	    String user = ecd.getUser();
	    String password = ecd.getPassword();
	    connectionInfo.setUser(user);
	    connectionInfo.setPassword(password);
    
	    try {
		uc = getConnection(connectionInfo);
	    } catch (Exception e) {
		ExceptionDialog ed = ExceptionDialog.getExceptionDialogFor(connectionPanel);
		ed.setMessage("The following error occured while logging in.");
		ed.setException(e);
		ed.show();
		// Waits in 50 ms steps until the error dialog is hidden, so the login dialog is not shown
		// again on top of it.
		while (ed.isVisible()) {
		    Thread.sleep(50);
		}
	    }
	}
	// The connection from the login becomes the user connection; a separate tool connection is
	// then opened with the same credentials.
	establishConnections(uc);
    }
    
    private class FakeConnectionFunctionalityProviderInvocationHandler implements InvocationHandler {
	ConnectionFunctionalityProvider proxied = null;
	
	/**
	 * Until a login wires proxied, every call returns null and, unlike the connection
	 * placeholders, never prompts.
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
	    if (proxied == null) {
		return null;
	    }
	    try {
		return method.invoke(proxied, args);
	    } catch (InvocationTargetException ite) {
		throw ite.getTargetException();
	    }
	}
    }
    
    public void establishConnections() throws Exception {
	establishConnections(null);
    }
    
    /**
     * The current connections are closed first, which stops their keep-alive threads but not the
     * one getConnection may already have started for a connection passed in here.
     */
    private void establishConnections(Connection userConnection) throws Exception {
	// a null userConnection means a new one is opened here
	closeConnections();
	if (userConnection == null) {
	    this.userConnection = getConnection(connectionInfo);
	} else {
	    this.userConnection = userConnection;
	}
	toolConnection = getConnection(connectionInfo);
	// Set only after both connections have opened, and never reset by closeConnections.
	hasEverBeenConnected = true;
	// Auto-commit from the configuration is applied only to the user connection; the tool
	// connection keeps the driver's setting.
	this.userConnection.setAutoCommit(getDBTreeConnectionConfiguration().isAutoCommit());
	establishConnectionFunctionalityProvider();
	// Listeners are told only after the functionality provider has been replaced, so handlers can
	// already use it.
	dispatcher.connectionsHaveBeenEstablished();
    }
    
    /**
     * The driver class is loaded from the configured classpaths through JDBCUtil. When keep-alive
     * is on, each call starts its own thread, so the user and tool connections get one each.
     */
    private Connection getConnection(ConnectionInfo info) throws SQLException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
	DBTreeConnectionConfiguration conf = info.getDbTreeConnectionConfiguration();
	Connection connection = JDBCUtil.getConnection(
	    conf.getDBTreeDriver().getClasspaths(),
	    conf.getClassName(),
	    conf.getUrl(),
	    info.getUser(),
	    info.getPassword());
	if (conf.isKeepAlive()) {
	    startKeepAlive(connection);
	}
	return connection;
    }
    
    private void establishConnectionFunctionalityProvider() throws SQLException {
	ConnectionFunctionalityProvider connectionFunctionalityProvider = 
	    ConnectionFunctionalityProviderSystem.getAppropriateConnectionFunctionalityProviderFor(userConnection);
	this.connectionFunctionalityProvider = connectionFunctionalityProvider.newInstance(dbTreeConnection);
    }
    
    public void releaseResultSetAndStatementResources(ResultSet rs) {
	try {
	    if (rs != null) {
		// close the owning statement as well so its cursor is released
		Statement s = rs.getStatement();
		rs.close();
		if (s != null) {
		    s.close();
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public void releaseResultSetResources(ResultSet rs) {
	try {
	    if (rs != null) {
		rs.close();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    protected void setDBTreeConnection(DBTreeConnection dbTreeConnection) {
	this.dbTreeConnection = dbTreeConnection;
    }	
    
    public DBTreeConnectionConfiguration getDBTreeConnectionConfiguration() {
	return connectionInfo.getDbTreeConnectionConfiguration();
    }

    /**
     * hashCode, toString and every Connection method also reach userConnection, so before a login
     * they prompt through the placeholder.
     */
    public Object invoke(Object target, Method method, Object[] args) throws Throwable, SQLException {
	print("dbtreeconnection", method);
	try {
	    Class declaringClass = method.getDeclaringClass();

	    if (declaringClass == DBTreeConnectionInterface.class) {
		    return method.invoke(this, args);

	    }
	    if (method.getName().equals("equals")) {
		    // True only when the argument is a proxy with this same handler; for a non-proxy
		    // argument getInvocationHandler throws IllegalArgumentException.
		    return this == Proxy.getInvocationHandler(args[0]);
	    }
	    // everything else goes to the user connection
	    print("user", method);
	    return method.invoke(userConnection, args);
	} catch (InvocationTargetException ite) {
	    throw ite.getTargetException();
	}
    }
    
    /**
     * Entries use the table object itself as the key, and lookups are made with the template
     * descriptor.
     */
    Map descriptorToObject = new HashMap();
    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final long REFRESH_TIME = 3 * 60 * 1000; // 3 minutes

    public ConnectionFunctionalityProvider getConnectionFunctionalityProvider() {
	return connectionFunctionalityProvider;
    }
    
    public void addDBTreeConnectionListener(DBTreeConnectionListener listener) {
	listeners.addListener(listener);
    }

    public void removeDBTreeConnectionListener(DBTreeConnectionListener listener) {
	listeners.removeListener(listener);
    }

    public void addGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
	globalDOListeners.addListener(listener);
    }

    public void removeGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
	globalDOListeners.removeListener(listener);
    }
    
    private boolean hasEverBeenConnected = false;
    private boolean haveAuthenticationCredentialsBeenEstablished = false;
    
    public boolean hasEverBeenConnected() {
	return hasEverBeenConnected;
    }

    /**
     * Reads the live connection state: true once the user connection is real, and false again
     * after establishFakeConnections.
     */
    public boolean haveAuthenticationCredentialsBeenEstablished() {
	return _isConnected();
    }
    
    private void startKeepAlive(Connection connection) {
	KeepAliveRunnable runnable = new KeepAliveRunnable(connection);
	keepAliveRunnables.add(runnable);
	Thread t = new Thread(runnable);
	// Daemon, so these threads do not keep the JVM running.
	t.setDaemon(true);
	t.start();
    }
    
    private class KeepAliveRunnable implements Runnable {
	private static final long KEEP_ALIVE_INTERVAL_MILLIS = 1000 * 15;
	
	private Connection connection;
	/**
	 * Starts false and is set true only inside run, so a stop request made before the thread gets
	 * there is skipped, because stopKeepAliveRunnables acts only on running entries.
	 */
	private boolean running = false;
	private String sql; 
	
	public KeepAliveRunnable(Connection connection) {
	    this.connection = connection;
	}
	
	public void run() {
	    try {
		setRunning(true);
		while (isRunning()) {
		    try {
			// The thread ends itself once its connection is closed.
			if (connection == null || connection.isClosed()) {
			    return;
			}
			pingDB();	
		    } catch (Exception e) {
		    }
		    try {
			Thread.sleep(KEEP_ALIVE_INTERVAL_MILLIS);
		    } catch (Exception e) {
		    }
		}
	    } finally {
		setRunning(false);
	    }
	}
	
	private void pingDB() throws Exception {
	    Statement statement = null;
	    ResultSet rs = null;
	    try {
		// The query is built once and reused. If there are no tables, getString fails after the
		// ignored next, sql stays null, and the build is tried again on the next ping.
		if (sql == null) {
		    // build the ping query from the first table the metadata reports
		    DatabaseMetaData md = connection.getMetaData();
		    rs = md.getTables(null, null, null, null);
		    rs.next();
		    StringBuffer b = new StringBuffer();
		    append(b, rs.getString("table_cat"), true);
		    append(b, rs.getString("table_schem"), true);
		    append(b, rs.getString("table_name"), false);
		    rs.close();
		    // For catalog "db", a null schema and table "t" this gives "SELECT * FROM db.t LIMIT
		    // 1".
		    sql = "SELECT * FROM " + b + " LIMIT 1";
		}
		statement = connection.createStatement();
		rs = statement.executeQuery(sql);
		// The row is only fetched, never read; the round trip is the point.
		rs.next();
            } finally {
		if (rs != null) {
		    try {
			rs.close();
		    } catch (Exception e) {
		    }
		}
		if (statement != null) {
		    try {
			statement.close();
		    } catch (Exception e) {
		    }
		}
	    }
	}
	
	/**
	 * A null part is dropped together with its period, so missing catalog or schema names leave no
	 * stray dots.
	 */
	private void append(StringBuffer b, String s, boolean appendPeriod) {
	    if (s == null) {
		return;
	    }
	    b.append(s);
	    if (appendPeriod) {
		b.append('.');
	    }    
	}
	
	/**
	 * Synchronized so a flag cleared by another thread is seen by the keep-alive loop.
	 */
	public synchronized void setRunning(boolean running) {
	    this.running = running;
	}
	
	public synchronized boolean isRunning() {
	    return running;
	}
    }
    
    /**
     * Returns the cached object while it is younger than REFRESH_TIME; otherwise a new one is
     * stamped, bound to the connection and to the global listener dispatcher. It is cached only
     * when ensureExists is set and hasColumns returns true. Otherwise, or if hasColumns throws,
     * the new object is still returned but a fresh one is built on each call.
     */
    public synchronized TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor template, boolean ensureExists) {
	TableDatabaseObject tdo = (TableDatabaseObject) descriptorToObject.get(template);
	if (tdo == null || needsRefreshed(tdo)) {
	    tdo = new TableDatabaseObject(template);
	    tdo.loadTime = System.currentTimeMillis();
	    tdo.setDBTreeConnection(dbTreeConnection);
	    tdo.addDatabaseObjectListener(databaseObjectDispatcher);
	    if (ensureExists) {
		try {
		    // only cache objects that actually have columns
		    if (tdo.hasColumns()) {
			System.out.println("Just loaded: " + tdo);
			descriptorToObject.put(tdo, tdo);
		    }
		} catch (Exception e) {
		}
	    }
	}
	return tdo;
    }
    
    private static final void print(String name, Method method) {
    }
    
    /**
     * The comparison is strict: an object loaded at time t is reused at t + 180000 and reloaded at
     * t + 180001.
     */
    private boolean needsRefreshed(TableDatabaseObject tdo) {
	if (System.currentTimeMillis() - tdo.loadTime > REFRESH_TIME) {
	    return true;
	}
	return false;
    }
}

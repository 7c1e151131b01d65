// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.jdbc;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

public class JDBCUtil {

	/**
	 * Loads the driver class from the jar files (or the program's own class path) and connects
	 * with it. A null user or password is left out.
	 */
	public static Connection getConnection(String[] classpaths, String className, String url, String user, String password)
			throws SQLException, MalformedURLException, ClassNotFoundException, IllegalAccessException, InstantiationException {
		URL[] urls = new URL[classpaths.length];
		for(int i = 0; i < classpaths.length; i++) {
			urls[i] = new File(classpaths[i]).toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, JDBCUtil.class.getClassLoader());
		Driver driver = (Driver)Class.forName(className, true, loader).newInstance();

		Properties info = new Properties();
		if(user != null) {
			info.put("user", user);
		}
		if(password != null) {
			info.put("password", password);
		}
		Connection connection = driver.connect(url, info);
		if(connection == null) {
			throw new SQLException("The driver " + className + " does not accept the url " + url);
		}
		return connection;
	}
}

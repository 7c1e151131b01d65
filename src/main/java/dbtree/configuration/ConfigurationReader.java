/*
 * Rebuilds a DBTreeConfiguration from the XML file. The tools-jar value becomes the tools.jar
 * path, and each connection element, taken in document order, becomes one
 * DBTreeConnectionConfiguration appended to the list, so the list keeps the file's order.
 */
package dbtree.configuration;

import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import java.io.File;

/**
 * Reads the configuration file that ConfigurationWriter writes: a dbtree-configuration root with
 * an optional tools-jar and one connection element per connection.
 */
public class ConfigurationReader {

	public static DBTreeConfiguration readConfiguration(File file) throws Exception {
		XmlElement root = XmlUtil.buildXmlElement(file);
		DBTreeConfiguration configuration = new DBTreeConfiguration();

		if (root.containsChild("tools-jar")) {
			configuration.setToolsJarPath(root.getChild("tools-jar").getValue());
		}

		int count = root.getChildCount("connection");
		for (int i = 0; i < count; i++) {
			XmlElement e = root.getChild("connection", i);
			// The id is read as a long and given to the constructor, since the connection
			// configuration has no setter for it.
			DBTreeConnectionConfiguration connection = new DBTreeConnectionConfiguration(e.getChild("id").getLongValue());
			connection.setName(e.getChild("name").getValue());
			connection.setClassName(e.getChild("classname").getValue());
			connection.setUrl(e.getChild("url").getValue());
			connection.setUser(e.getChild("user").getValue());

			// The array is sized by the count of classpath children and filled in document order;
			// with none it is empty, the same as a new driver's default.
			String[] classpaths = new String[e.getChildCount("classpath")];
			for (int j = 0; j < classpaths.length; j++) {
				classpaths[j] = e.getChild("classpath", j).getValue();
			}
			connection.getDBTreeDriver().setClasspaths(classpaths);

			// Missing flags keep the defaults: auto-commit on, keep-alive off.
			if (e.containsChild("autocommit")) {
				// Boolean.parseBoolean gives true only for "true" in any case, so other text such
				// as "yes" turns the flag off.
				connection.setAutoCommit(Boolean.parseBoolean(e.getChild("autocommit").getValue()));
			}
			if (e.containsChild("keepalive")) {
				connection.setKeepAlive(Boolean.parseBoolean(e.getChild("keepalive").getValue()));
			}

			configuration.getConnections().add(connection);
		}

		return configuration;
	}

}

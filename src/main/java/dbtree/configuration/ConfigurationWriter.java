/*
 * Serializes a DBTreeConfiguration into an XML tree with the layout the reader expects, then
 * writes it to a file as UTF-8 text. Connections are written in list order, each with its id,
 * name, classname, url, user, one classpath element per jar, and both flags.
 */
package dbtree.configuration;

import brisavan.xml.XmlElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

/**
 * Writes a configuration in the form ConfigurationReader reads.
 */
public class ConfigurationWriter {

	public static void writeConfiguration(DBTreeConfiguration configuration, File file) throws IOException {
		XmlElement root = new XmlElement("dbtree-configuration");

		// With a null path no tools-jar element is written, so reading the file back leaves the
		// path null.
		if (configuration.getToolsJarPath() != null) {
			root.addChild("tools-jar", configuration.getToolsJarPath());
		}

		for (Iterator i = configuration.getConnections().iterator(); i.hasNext();) {
			DBTreeConnectionConfiguration connection = (DBTreeConnectionConfiguration) i.next();
			XmlElement e = root.addChild("connection");
			e.addChild("id", connection.getConnectionId());
			e.addChild("name", connection.getName());
			e.addChild("classname", connection.getClassName());
			e.addChild("url", connection.getUrl());
			e.addChild("user", connection.getUser());

			String[] classpaths = connection.getDBTreeDriver().getClasspaths();
			for (int j = 0; j < classpaths.length; j++) {
				e.addChild("classpath", classpaths[j]);
			}

			// Both flags are always written, as "true" or "false", so a file from here never falls
			// back on the reader's defaults.
			e.addChild("autocommit", String.valueOf(connection.isAutoCommit()));
			e.addChild("keepalive", String.valueOf(connection.isKeepAlive()));
		}

		// FileOutputStream replaces the file's old content, and the finally closes the writer even
		// when writing fails.
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(root.toString(true));
		} finally {
			out.close();
		}
	}

}

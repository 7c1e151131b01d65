/*
 * Checks that a configuration written to an XML file by ConfigurationWriter and read back by
 * ConfigurationReader keeps the tools jar path and every connection field, in the same order. Each
 * connection is compared through one pipe-joined description string, so a lost or altered field
 * shows up in the failure message.
 */
package dbtree.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writeThenRead() throws Exception {
		DBTreeConfiguration configuration = new DBTreeConfiguration();
		configuration.setToolsJarPath("/opt/jdk/lib/tools.jar");
		// The name holds markup characters and the second URL holds ampersands, so the equality
		// checks below require them to come back unchanged from the XML file.
		configuration.getConnections().add(connection(7, "H2 <test> & co", "org.h2.Driver", "jdbc:h2:mem:a", "sa", new String[0], true, false));
		configuration.getConnections().add(connection(12, "Other", "x.Driver", "jdbc:x://h/db?a=1&b=2", "bob", new String[]{"/a/x.jar", "/b/y.jar"}, false, true));

		File file = new File(folder.getRoot(), "configuration.xml");
		ConfigurationWriter.writeConfiguration(configuration, file);
		DBTreeConfiguration read = ConfigurationReader.readConfiguration(file);

		assertEquals("/opt/jdk/lib/tools.jar", read.getToolsJarPath());
		assertEquals(2, read.getConnections().size());
		for (int i = 0; i < 2; i++) {
			// The descriptions are equal only if id, name, driver class, URL, user, classpath list
			// and both flags all match for the connection at the same position.
			assertEquals(describe((DBTreeConnectionConfiguration) configuration.getConnections().get(i)),
				describe((DBTreeConnectionConfiguration) read.getConnections().get(i)));
		}
		assertEquals("Other", read.getConnectionById(12).getName());
		// No connection with id 8 was added, so the lookup must return null.
		assertNull(read.getConnectionById(8));
	}

	/**
	 * The classpaths are set on the driver object returned by getDBTreeDriver, not on the
	 * connection configuration itself.
	 */
	private static DBTreeConnectionConfiguration connection(long id, String name, String className, String url, String user,
			String[] classpaths, boolean autoCommit, boolean keepAlive) {
		DBTreeConnectionConfiguration c = new DBTreeConnectionConfiguration(id);
		c.setName(name);
		c.setClassName(className);
		c.setUrl(url);
		c.setUser(user);
		c.getDBTreeDriver().setClasspaths(classpaths);
		c.setAutoCommit(autoCommit);
		c.setKeepAlive(keepAlive);
		return c;
	}

	/**
	 * Arrays.asList makes the classpath array print as its elements, for example [/a/x.jar,
	 * /b/y.jar], rather than as an array reference.
	 */
	private static String describe(DBTreeConnectionConfiguration c) {
		return c.getConnectionId() + "|" + c.getName() + "|" + c.getClassName() + "|" + c.getUrl() + "|" + c.getUser()
			+ "|" + Arrays.asList(c.getDBTreeDriver().getClasspaths()) + "|" + c.isAutoCommit() + "|" + c.isKeepAlive();
	}

}

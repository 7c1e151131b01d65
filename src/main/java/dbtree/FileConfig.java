package dbtree;

import java.io.File;

/**
 * The places of DBTree's files in the user's home directory.
 */
public class FileConfig {

	public static File getDBTreeDirectory() {
		return new File(System.getProperty("user.home"), ".dbtree");
	}

	public static File getConfigurationFile() {
		return new File(getDBTreeDirectory(), "configuration.xml");
	}

	/**
	 * Where older versions kept the configuration; Driver copies it to the new place once.
	 */
	public static File getOldConfigurationFile() {
		return new File(System.getProperty("user.home"), "dbtree-configuration.xml");
	}

}

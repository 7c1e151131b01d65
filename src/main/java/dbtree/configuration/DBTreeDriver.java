package dbtree.configuration;

/**
 * The jar files a connection's JDBC driver is loaded from. None: the driver is looked up on the
 * program's own class path.
 */
public class DBTreeDriver {

	private String[] classpaths = new String[0];

	public String[] getClasspaths() {
		return classpaths;
	}

	public void setClasspaths(String[] classpaths) {
		this.classpaths = classpaths;
	}

}

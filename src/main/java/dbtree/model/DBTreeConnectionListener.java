package dbtree.model;

public interface DBTreeConnectionListener {

	/**
	 * Called after a login, once the user and tool connections and the provider exist.
	 */
	public void connectionsHaveBeenEstablished();

}

package dbtree.model;

/**
 * Listens to the database objects of a connection. It declares no events yet.
 */
public interface DatabaseObjectListener {

}

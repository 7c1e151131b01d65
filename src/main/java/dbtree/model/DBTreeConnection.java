package dbtree.model;

import java.sql.Connection;

/**
 * The connection handed around the program: a proxy over DBTreeConnectionInvocationHandler that
 * is both a JDBC connection and the handler's own interface.
 */
public interface DBTreeConnection extends Connection, DBTreeConnectionInterface {

}

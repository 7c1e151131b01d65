/*
 * Declares an empty runtime class with no members.
 */
package dbtree.dbscript.runtime;

public class DBScriptRuntime {

}

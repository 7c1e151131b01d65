/*
 * Declares an empty public class with no fields or methods.
 */
package dbtree.dbscript.util;

public class ValueComparator {

	
}

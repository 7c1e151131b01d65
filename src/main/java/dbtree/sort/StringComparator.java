package dbtree.sort;

import java.util.Comparator;

/**
 * Compares values by their toString text, for classes that are not Comparable.
 */
public class StringComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString());
	}

}

package dbtree.sort;

import java.util.Comparator;

/**
 * Compares values by their own compareTo.
 */
public class ComparableComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return ((Comparable) o1).compareTo(o2);
	}

}

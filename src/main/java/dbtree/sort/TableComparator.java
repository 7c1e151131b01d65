package dbtree.sort;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorts table rows by the values of one column. A sort order of 1 is ascending, -1 descending;
 * nulls come first in both.
 */
public class TableComparator implements Comparator {

	private int column;
	private Comparator comparator;
	private int sortOrder;

	public TableComparator(int column, Comparator comparator, int sortOrder) {
		this.column = column;
		this.comparator = comparator;
		this.sortOrder = sortOrder;
	}

	/**
	 * Sorts the rows in place. The sort is stable, so equal values keep their order.
	 */
	public void sortData(Object[][] data) {
		Arrays.sort(data, this);
	}

	public int compare(Object o1, Object o2) {
		Object v1 = ((Object[]) o1)[column];
		Object v2 = ((Object[]) o2)[column];
		if (v1 == null) {
			return v2 == null ? 0 : -1;
		}
		if (v2 == null) {
			return 1;
		}
		return sortOrder * comparator.compare(v1, v2);
	}

}

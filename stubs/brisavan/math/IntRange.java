// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.math;

/**
 * The whole numbers from start to end, both included.
 */
public class IntRange {

	private int start;
	private int end;

	public IntRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getEnd() {
		return end;
	}

	public boolean containsValue(int value) {
		return value >= start && value <= end;
	}

	public boolean isValueAfterRange(int value) {
		return value > end;
	}
}

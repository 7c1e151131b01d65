// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.io;

import java.io.OutputStream;

/**
 * Discards every byte written to it.
 */
public class NullOutputStream extends OutputStream {

	public void write(int b) {
	}
}

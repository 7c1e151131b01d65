// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class IOUtils {

	/**
	 * Copies from over to, replacing what to held.
	 */
	public static void copyFile(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The file's name without its folders.
	 */
	public static String getMostAbstractFileName(File file) {
		return file.getName();
	}
}

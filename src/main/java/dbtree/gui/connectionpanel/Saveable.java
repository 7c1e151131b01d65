package dbtree.gui.connectionpanel;

import java.io.File;

/**
 * A ConnectionPanelItem that File/Save can write to a file of its own.
 */
public interface Saveable extends ConnectionPanelItem {

	public void setSaveFile(File file);

	public File getSaveFile();

}

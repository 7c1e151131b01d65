package dbtree.gui.menu.file;

import javax.swing.JMenu;

/**
 * The frame's File menu; DBTreeFrame adds its actions.
 */
public class FileMenu extends JMenu {

	public FileMenu() {
		super("File");
	}

}

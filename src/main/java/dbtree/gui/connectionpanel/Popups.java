/*
 * Groups Swing popups so they are shown or hidden together, each in the order added; a duplicate
 * is kept and acted on twice.
 */
package dbtree.gui.connectionpanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Popup;

public class Popups {
	private List<Popup> popups = new ArrayList<Popup>();

	public void addPopup(Popup popup) {
		popups.add(popup);
	}

	public void show() {
		for (Popup popup : popups) {
			popup.show();
		}
	}

	public void hide() {
		for (Popup popup : popups) {
			popup.hide();
		}
	}
}

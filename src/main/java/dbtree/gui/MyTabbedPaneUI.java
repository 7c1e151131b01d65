package dbtree.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A tabbed pane look that paints a small close box at the right of each tab. The box is only
 * painted, so the tabbed pane gets no extra child component. A press on it asks the listeners,
 * removes the tab unless one vetoes, then tells them.
 */
public class MyTabbedPaneUI extends BasicTabbedPaneUI {

	private static final int BOX_SIZE = 8;
	private static final int BOX_GAP = 5;

	private List listeners = new ArrayList();
	private MouseAdapter closeBoxListener = new CloseBoxListener();

	public void addMyTabbedPaneUIListener(MyTabbedPaneUIListener listener) {
		listeners.add(listener);
	}

	protected void installListeners() {
		super.installListeners();
		tabPane.addMouseListener(closeBoxListener);
	}

	protected void uninstallListeners() {
		tabPane.removeMouseListener(closeBoxListener);
		super.uninstallListeners();
	}

	protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
		return super.calculateTabWidth(tabPlacement, tabIndex, metrics) + BOX_SIZE + BOX_GAP;
	}

	// Keeps the title and icon centred in the part of the tab left of the box.
	protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected) {
		return super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected) - (BOX_SIZE + BOX_GAP) / 2;
	}

	protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect) {
		super.paintTab(g, tabPlacement, rects, tabIndex, iconRect, textRect);
		Rectangle box = getCloseBox(rects[tabIndex]);
		g.setColor(Color.gray);
		g.drawRect(box.x, box.y, box.width, box.height);
		g.setColor(Color.darkGray);
		g.drawLine(box.x + 2, box.y + 2, box.x + box.width - 2, box.y + box.height - 2);
		g.drawLine(box.x + box.width - 2, box.y + 2, box.x + 2, box.y + box.height - 2);
	}

	private Rectangle getCloseBox(Rectangle tab) {
		return new Rectangle(tab.x + tab.width - BOX_SIZE - BOX_GAP, tab.y + (tab.height - BOX_SIZE) / 2, BOX_SIZE, BOX_SIZE);
	}

	private void closeTab(int index) {
		Component component = tabPane.getComponentAt(index);
		try {
			for (int i = 0; i < listeners.size(); i++) {
				((MyTabbedPaneUIListener) listeners.get(i)).removingTab(tabPane, index, component);
			}
		}
		catch (TabRemovalVetoException ex) {
			return;
		}
		tabPane.removeTabAt(index);
		for (int i = 0; i < listeners.size(); i++) {
			((MyTabbedPaneUIListener) listeners.get(i)).tabRemoved(tabPane, index, component);
		}
	}

	private class CloseBoxListener extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			int index = tabForCoordinate(tabPane, e.getX(), e.getY());
			if (index < 0) {
				return;
			}
			// One pixel of slack around the box.
			Rectangle box = getCloseBox(getTabBounds(tabPane, index));
			box.grow(1, 1);
			if (box.contains(e.getX(), e.getY())) {
				closeTab(index);
			}
		}
	}

}

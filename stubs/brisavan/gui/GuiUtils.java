// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;

public class GuiUtils {

	/**
	 * The icon of a class-path resource such as "images/Start.gif"; an empty icon when it is
	 * missing.
	 */
	public static ImageIcon getImageIcon(String resource) {
		URL url = GuiUtils.class.getClassLoader().getResource(resource);
		return url == null ? new ImageIcon() : new ImageIcon(url);
	}

	/**
	 * The resource's icon scaled to size x size pixels.
	 */
	public static ImageIcon getScaledImageIcon(String resource, int size) {
		ImageIcon icon = getImageIcon(resource);
		if(icon.getImage() == null) {
			return icon;
		}
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/**
	 * Moves c so that it is centred over at, or over the screen when at is not showing.
	 */
	public static void centerComponentAtComponent(Component c, Component at) {
		Rectangle r;
		if(at != null && at.isShowing()) {
			r = new Rectangle(at.getLocationOnScreen(), at.getSize());
		} else {
			r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}
		// never past the screen's top left corner, where a wide dialog over a small frame would go
		c.setLocation(Math.max(0, r.x + (r.width - c.getWidth()) / 2), Math.max(0, r.y + (r.height - c.getHeight()) / 2));
	}

	/**
	 * The first component, depth first, that is an instance of type: the container itself or any
	 * component inside it, hidden ones included.
	 */
	public static Component getNextInstanceOf(Container container, Class type) {
		return getNextInstanceOf(container, type, true);
	}

	/**
	 * As getNextInstanceOf(Container, Class). With includeHidden false, components inside the
	 * container that are not visible are passed over together with all they hold, e.g. the entry
	 * pane that a PlaceHolderComponent keeps hidden.
	 */
	public static Component getNextInstanceOf(Container container, Class type, boolean includeHidden) {
		return search(container, new Class[]{type}, includeHidden);
	}

	/**
	 * The first component, depth first, that is an instance of any of types.
	 */
	public static Component getNextInstanceOf(Container container, Class[] types) {
		return search(container, types, true);
	}

	private static Component search(Component c, Class[] types, boolean includeHidden) {
		for(int i = 0; i < types.length; i++) {
			if(types[i].isInstance(c)) {
				return c;
			}
		}
		if(c instanceof Container) {
			Component[] children = ((Container)c).getComponents();
			for(int i = 0; i < children.length; i++) {
				if(includeHidden || children[i].isVisible()) {
					Component found = search(children[i], types, includeHidden);
					if(found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The nearest ancestor of c that is an instance of type, or null.
	 */
	public static Container getParentInstanceOf(Component c, Class type) {
		Container parent = c.getParent();
		while(parent != null && !type.isInstance(parent)) {
			parent = parent.getParent();
		}
		return parent;
	}

	/**
	 * True when c lies anywhere inside container.
	 */
	public static boolean containerContains(Container container, Component c) {
		return container.isAncestorOf(c);
	}

	/**
	 * The Apple (command) key is the meta key.
	 */
	public static boolean isAppleDown(KeyEvent e) {
		return e.isMetaDown();
	}

	public static boolean isControlDown(KeyEvent e) {
		return e.isControlDown();
	}

	public static boolean isShiftDown(KeyEvent e) {
		return e.isShiftDown();
	}

	public static boolean isAltDown(KeyEvent e) {
		return e.isAltDown();
	}
}

/*
 * Binds Command+C and Command+V (the Meta modifier) to the component's copy and paste actions in
 * its focused-component input map.
 */
package dbtree.util;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class InputMapUtils
{
	public static void setupAppleBindings(JComponent c)
	{
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.META_DOWN_MASK);
            	c.getInputMap().put(ks, "copy");
            	ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_DOWN_MASK);
            	c.getInputMap().put(ks, "paste");
	}
}

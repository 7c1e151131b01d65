/*
 * Stands in for a hidden text component as a thin strip that draws a black line while it has the
 * focus. A typed character or a paste fills the held component, shows it, gives it the focus and
 * drops the strip's key and focus listeners through startEditing, so isHolding goes from true to
 * false once and never back. Until then the strip also adds or removes a workbook tab in the
 * enclosing ConnectionPanel on Control or Apple with T or W, and moves the focus between notebook
 * entries on Up and Down.
 */
package dbtree.gui.notebook;

import brisavan.gui.GuiUtils;

import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

public class PlaceHolderComponent extends JComponent
{
  /**
   * Only a key whose character appears here starts editing in keyTyped; other characters, such as
   * backspace or escape, are ignored.
   */
  private static String VALID_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM`1234567890-=~!@#$%^&*()_+[]\\{}|;':\"\t ,./<>?\n";
  
  /**
   * The types that Up and Down look for in each notebook child, so the focus can land on an entry
   * pane or on another placeholder.
   */
  static final Class[] TEXT_ENTRY_CLASSES = {StyledEntryPane.class, PlaceHolderComponent.class};
  
  /**
   * The held component is the only child, placed in the centre of a BorderLayout and hidden until
   * editing starts.
   */
  JTextComponent inHolding = null;

  /**
   * True until startEditing; it decides both the painted line and the 3-pixel preferred height.
   */
  boolean isHolding = true;
  
  public PlaceHolderComponent(JTextComponent inHolding)
  {
    this.inHolding = inHolding;
    
    InteractionHandler interactionHandler = new InteractionHandler();
    addKeyListener(interactionHandler);
    addFocusListener(interactionHandler);
    addMouseListener(interactionHandler);
    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    
    setLayout(new BorderLayout());
    add(inHolding);
    inHolding.setVisible(false);
  }
  
  public void paintComponent(final Graphics g)
  {
    // The line at y = 1 across the full width acts as a caret; focusGained and focusLost repaint
    // so it appears and disappears with the focus.
    if (isHolding && hasFocus())
    {
      Dimension d = getSize();
      g.setColor(Color.black);
      g.drawLine(0, 1, d.width, 1);
    }
    else
    {
      super.paintComponent(g);
    }
  }
  
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    if (isHolding)
    {
      // Kept 3 pixels tall while holding so the placeholder shows as a thin gap between entries;
      // afterwards the height the layout computes is used.
      d.height = 3;
    }
    return d;
  }
  
  class InteractionHandler implements KeyListener,
                                      FocusListener,
                                      MouseListener
  {
    public void keyPressed(KeyEvent e)
    {
      int keyCode = e.getKeyCode();
      // Both the character and the key code are tested, since with a modifier held the character
      // may not be the plain letter; the event is consumed so no other handler sees the shortcut.
      if (GuiUtils.isAppleDown(e) || GuiUtils.isControlDown(e))
      {
        if (e.getKeyChar() == 'T' || e.getKeyChar() == 't' || keyCode == KeyEvent.VK_T)
        {
          e.consume();
          final ConnectionPanel cp = (ConnectionPanel)GuiUtils.getParentInstanceOf(PlaceHolderComponent.this,
                                                                           ConnectionPanel.class);
          NotebookTabPanel ntp = cp.addNewWorkbookTab();
          cp.setSelectedTab(ntp);
          return;
        }
        if (e.getKeyChar() == 'W' || e.getKeyChar() == 'w' || keyCode == KeyEvent.VK_W)
        {
          e.consume();
          final ConnectionPanel cp = (ConnectionPanel)GuiUtils.getParentInstanceOf(PlaceHolderComponent.this,
                                                                 ConnectionPanel.class);
          cp.removeSelectedTab();
          return;
        }
      }
      // Up and Down match neither paste key, so after moving the focus they end in the else branch
      // below without starting editing.
      handleInterEntryPaneMovement(e);
      // The clipboard's text replaces the held component's whole text and editing starts; if
      // reading it as a string fails, the text stays empty and editing still starts.
      if ((keyCode == KeyEvent.VK_INSERT  &&  GuiUtils.isShiftDown(e))
        || keyCode == KeyEvent.VK_V  &&  (GuiUtils.isControlDown(e) || GuiUtils.isAppleDown(e)))
      {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable t = clipboard.getContents(this);
      
    	  String text = "";
    	
        try
    	  {
    	    text = t.getTransferData(DataFlavor.stringFlavor).toString();
    	  }
      	catch (Exception ex)
      	{
          ex.printStackTrace();
      	}
      	
      	System.out.println("value: "+text);
      	
        inHolding.setText(text);
      }
      else
      {
        // A typed character starts editing in keyTyped: taken here, its KEY_TYPED event could
        // follow the focus into the entry and type it a second time.
        return;
      }
      startEditing();
    }
    
    private void startEditing()
    {
      // The order matters: the flag changes the height and painting, revalidate lays out the now
      // visible component, the listeners go so this strip stops reacting to keys and focus, and
      // only then does the held component get the focus.
      isHolding = false;
      inHolding.setVisible(true);
      revalidate();
      removeKeyListener(this);
      removeFocusListener(this);
      inHolding.requestFocus();
    }
    
    /**
     * myIndex is the NotebookPanel child that contains this placeholder, or -1 if none does;
     * nothing happens without a NotebookPanel ancestor.
     */
    public void handleInterEntryPaneMovement(KeyEvent e)
    {
      int keyCode = e.getKeyCode();
      if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP)
      {
        Component source = PlaceHolderComponent.this;
        Container parent = GuiUtils.getParentInstanceOf(source, NotebookPanel.class);
        if (parent == null) return;
        int componentCount = parent.getComponentCount();
        int myIndex = -1;
        for (int i=0; i<componentCount; i++)
        {
          if (GuiUtils.containerContains( (Container)parent.getComponent(i), source))
          {
            myIndex = i;
            break;
          }
        }
        // Alt+Up goes to the item just above this placeholder's parent, which must sit directly in
        // the NotebookPanel; with no item above, handling falls through to plain Up.
        if (GuiUtils.isAltDown(e) && keyCode == KeyEvent.VK_UP)
        {
          Component previous = null;
          Container container = PlaceHolderComponent.this.getParent();
          NotebookPanel np = (NotebookPanel)container.getParent();
          
          for (Component component: np.getComponents())
          {
            if (component == container)
            {
              break;
            }
            previous = component;
          }
          if (previous != null)
          {
            NotebookLineItem group = (NotebookLineItem)previous;
            
            int cc = group.getComponentCount();
            
            // An item with two or more children counts as an entry plus its output: a JTable in
            // the second child takes the focus, else the entry pane in the first child does, and
            // the key is consumed. A single-child item focuses its entry pane without consuming
            // the key.
            if (cc >= 2)
            {
              JTable jt = (JTable)GuiUtils.getNextInstanceOf( (Container)group.getComponent(1), JTable.class);
              if (jt != null)
              {
    	      // With nothing selected, the last row and first column are selected and the view
    	      // scrolls to the bottom, so moving up lands at the end of the results. An empty table
    	      // only takes the focus.
    	      if (jt.getRowCount() > 0 && jt.getSelectedRow() == -1 && jt.getSelectedColumn() == -1)
                {
                  jt.setRowSelectionInterval(jt.getRowCount()-1, jt.getRowCount()-1);
                  jt.setColumnSelectionInterval(0, 0);
                  jt.scrollRectToVisible(new Rectangle(0, jt.getHeight()-1, 0, 1));
                }
                jt.requestFocusInWindow();
              }
              else
              {
                GuiUtils.getNextInstanceOf( (Container)group.getComponent(0), StyledEntryPane.class).requestFocusInWindow();
              }
              e.consume();
              return;
            }
        
            GuiUtils.getNextInstanceOf( (Container)group.getComponent(0), StyledEntryPane.class).requestFocusInWindow();
            return;
          }
        }
    
        if (keyCode == KeyEvent.VK_DOWN)
        {
          // Focuses the first entry pane or placeholder in the following children, caret at the
          // start; from index 2 of 5 it tries children 3 then 4.
          if (myIndex < componentCount-1)
          {
            for (int i=myIndex+1; i<componentCount; i++)
            {
              Component c = GuiUtils.getNextInstanceOf((Container)parent.getComponent(i), TEXT_ENTRY_CLASSES);
              if (c != null)
              {
                c.requestFocusInWindow();
                if (c instanceof StyledEntryPane) ((StyledEntryPane)c).setCaretPosition(0);
                return;
              }
            }
          }
        }
        else if (keyCode == KeyEvent.VK_UP)
        {
          // Searches backward the same way, putting the caret at the end of the text; from index 0
          // the focus does not move.
          if (myIndex > 0)
          {
            for (int i=myIndex-1; i>=0; i--)
            {
              Component c = GuiUtils.getNextInstanceOf((Container)parent.getComponent(i), TEXT_ENTRY_CLASSES);
              if (c != null)
              {
                c.requestFocusInWindow();
                if (c instanceof StyledEntryPane) ((StyledEntryPane)c).setCaretPosition(((StyledEntryPane)c).getDocument().getLength());
                return;
              }
            }
          }
        }
      }
    }
    
    public void keyReleased(KeyEvent e)
    {
    }
    
    public void keyTyped(KeyEvent e)
    {
      // Shift+Enter runs the line above and moves the focus here; its newline starts nothing.
      if (e.getKeyChar() == '\n' && GuiUtils.isShiftDown(e)) return;
      // Typing 'a' sets the held text to "a" before the focus moves, so the first keystroke is
      // kept.
      if (VALID_CHARACTERS.indexOf(e.getKeyChar()) == -1) return;
      inHolding.setText(String.valueOf(e.getKeyChar()));
      startEditing();
    }
    
    public void focusGained(FocusEvent e)
    {
      repaint();
    }
    
    public void focusLost(FocusEvent e)
    {
      repaint();
    }
    
    public void mouseClicked(MouseEvent e)
    {
      // A click takes the focus, which is how keys reach this placeholder.
      requestFocus();
    }
    
    public void mousePressed(MouseEvent e)
    {
      
    }
    
    public void mouseReleased(MouseEvent e)
    {
      
    }
    
    public void mouseEntered(MouseEvent e)
    {
      
    }
    
    public void mouseExited(MouseEvent e)
    {
      
    }
  }
}

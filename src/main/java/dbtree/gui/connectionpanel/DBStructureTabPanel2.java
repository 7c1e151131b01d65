/*
 * Shows one view at a time for a ViewableTreeNode below a toolbar, with Back and Forward buttons
 * over a history of nodes. setContent(node) drops any forward entries, appends the node and shows
 * it; the buttons move historyIndex and show that entry without changing the list. Views are
 * cached per node in nodeToView, and a new one is made when the cached view sits in another
 * container. The selected sub-tab of a TableExplorerPanel or ProcedureExplorerPanel carries over
 * to the next view of the same kind.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;

import dbtree.gui.dbstructurepanel.ProcedureExplorerPanel;
import dbtree.gui.dbstructurepanel.TableExplorerPanel;
import dbtree.gui.dbstructurepanel.ViewableTreeNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class DBStructureTabPanel2 extends JPanel implements ConnectionPanelItem {

	ConnectionPanel connectionPanel = null;
	Map nodeToView = new HashMap();

	/**
	 * The last selected sub-tab of each explorer kind, saved when its view is swapped out.
	 */
	int tableExplorerIndex = 0;
	int procedureExplorerIndex = 0;

	
	List history = new ArrayList();
	/**
	 * Index of the shown entry in history; the buttons are enabled only when a move stays within
	 * the list.
	 */
	int historyIndex = 0;
	
    private JButton btnBack = new JButton( GuiUtils.getScaledImageIcon("images/Left.gif", 16) );
    private JButton btnForward = new JButton( GuiUtils.getScaledImageIcon("images/Right.gif", 16) );

	
	public DBStructureTabPanel2() {
		super(new BorderLayout());

		btnBack.setEnabled(false);
		btnForward.setEnabled(false);
		
	    JToolBar tlbr = new JToolBar();
	    tlbr.setFloatable(false);
	    tlbr.add(btnBack);
	    tlbr.add(btnForward);
	    
	    initializeToolbarButton(btnBack, "Back");
	    initializeToolbarButton(btnForward, "Forward");

	    add(tlbr, BorderLayout.NORTH);

	    
	    InteractionHandler handler = new InteractionHandler();
	    
	    btnBack.addActionListener(handler);
	    btnForward.addActionListener(handler);

	}
	
	public boolean isSessionPersistable() {
		return false;
	}
	
	
	public XmlElement getSaveXML() {
		return null;
	}

	public void initFromXML(XmlElement root) {
	}

	public ImageIcon getIcon() {
		return null;
	}


	private class InteractionHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
		
			if (source == btnBack) {
				historyIndex--;
			}
			else if (source == btnForward) {
				historyIndex++;
			}

			// doSetContent is used here rather than setContent(node), so moving through the
			// history leaves it unchanged.
			doSetContent((ViewableTreeNode) history.get(historyIndex));
			revalidate();
			repaint();
			
			
			btnBack.setEnabled(historyIndex > 0);
			btnForward.setEnabled(historyIndex+1 < history.size());
			
		}
		
	}
	
	private void initializeToolbarButton(AbstractButton btn, String tooltipText) {
		btn.setMargin(new Insets(1,1,1,1));
		if (tooltipText != null) {
			btn.setToolTipText(tooltipText);
		}
	}

	
	public void setContent(ViewableTreeNode node) {
		
		
		btnForward.setEnabled(false);
		
		//clear out all entries from the historyIndex+1 to size()-1
		for(int i=history.size()-1; i > historyIndex; i--) {
			history.remove(i);
		}
		
		// Example: with history [A, B, C] and historyIndex 0 after two Backs, the loop above
		// removes C and B, and adding D gives [A, D] with index 1.
		history.add(node);
		historyIndex = history.size()-1;
		
		if (history.size() > 1) {
			btnBack.setEnabled(true);
		}
		
		
		doSetContent(node);

	}

	private void doSetContent(ViewableTreeNode node) {
		
		Component view = (Component) nodeToView.get(node);
		
		if (view == null) {
			
			view = node.getViewComponent();
			// A component has only one parent, so a view already placed elsewhere is not taken
			// from there.
			Container parent = view.getParent();
			
			//if the view already sits in another container,
			//we need to create ANOTHER viewable component.
			if (parent != null) {
				view = node.getNewViewComponent();
			}

			nodeToView.put(node, view);
			
		}
		else {
			Container parent = view.getParent();
			
			//the cached view was moved to another container:
			//drop it from nodeToView and show the node again,
			//which creates a new view component without touching the history
			if (parent != this) {
				// After removal, the recursive call takes the empty-cache branch, so recursion
				// ends after one level, and the return keeps the view from being added twice. A
				// cached view with no parent, removed earlier by setContent, falls through and is
				// reused.
				if (parent != null) {
					
					nodeToView.remove(node);
					doSetContent(node);
					return;
				}
			}
			
			
		}
		
		setContent(view);

	}
	
	public void setContent(Component c) {
		
		
		// Child 0 is the toolbar, so child 1, when present, is the current view.
		if (getComponentCount() > 1) {
			Component old = getComponent(1);
			if (old instanceof TableExplorerPanel) {
				tableExplorerIndex = ((TableExplorerPanel)old).getSelectedTabIndex();
			}
			else if (old instanceof ProcedureExplorerPanel) {
				procedureExplorerIndex = ((ProcedureExplorerPanel)old).getSelectedTabIndex();
			}
			
			remove(old);
		}
		
		if (c instanceof TableExplorerPanel) {
			((TableExplorerPanel)c).setSelectedTabIndex(tableExplorerIndex);
		}
		else if (c instanceof ProcedureExplorerPanel) {
			((ProcedureExplorerPanel)c).setSelectedTabIndex(procedureExplorerIndex);
		}
	    
		add(c, BorderLayout.CENTER);
	}
	
	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}
	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}
	

	
}

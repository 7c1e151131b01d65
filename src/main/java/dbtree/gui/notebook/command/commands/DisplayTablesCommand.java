/*
 * Shows several tables side by side. The comma-separated names after DISPLAY TABLES each get a
 * TableView in a single GridBag row, and the row is wrapped in a white left-aligned panel inside a
 * scroll pane that shows its bars only when needed.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.TableView;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class DisplayTablesCommand implements CommandSystem.Command
{
  public boolean runnableFor(String command, String uCommand)
  {
   return uCommand.startsWith("DISPLAY TABLES");
  }
  
  public Component run(CommandSystem.Context context, final String sql, final RunnerPanel runnerPanel) throws Exception
  {
	// 14 is the length of "DISPLAY TABLES"; for "DISPLAY TABLES a, b" the list is "a, b" and the
	// trimmed names are "a" and "b". With no names the panel stays empty.
	final String tableList = sql.substring(14).trim();
	StringTokenizer tokenizer = new StringTokenizer(tableList, ",");
	
    JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());
	p.setBorder(new EmptyBorder(0, 0, 0, 0));
	
    GridBagConstraints item = new GridBagConstraints();
	item.insets = new Insets(0, 0, 0, 5);
	item.anchor = GridBagConstraints.NORTHWEST;
	
    GridBagConstraints last = new GridBagConstraints();
	last.anchor = GridBagConstraints.NORTHWEST;
	last.gridwidth = GridBagConstraints.REMAINDER;
	
	while (tokenizer.hasMoreTokens())
	{
      final String completeName = tokenizer.nextToken().trim();
      
      int period = completeName.indexOf('.');
      period = -1;
      String tableName = completeName.substring(period+1);
      // Every table but the last gets a 5-pixel right gap, and the last ends the row with
      // REMAINDER. GridBagLayout copies the constraints on each add, so the two objects can be
      // shared.
      GridBagConstraints c = item;
      if (!tokenizer.hasMoreTokens()) c = last;
      p.add(new TableView(tableName, context.getDBTreeConnection()), c);
	}
	
	// The FlowLayout wrapper keeps the grid at its preferred size at the top left of the scroll
	// view.
	JPanel pp = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	pp.setBorder(new EmptyBorder(0, 0, 0, 0));
	pp.add(p);
	pp.setBackground(Color.WHITE);
	p.setBackground(Color.WHITE);
	
	JScrollPane jsp = new JScrollPane(pp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	jsp.setBorder(new EmptyBorder(0, 0, 0, 0));
	
	jsp.doLayout();
		
	return jsp;
  }
}

/*
 * Handles text that starts with DISPLAY INDEXES by showing an IndexesView for the named object in
 * a left-aligned panel.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.IndexesView;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DisplayIndexesCommand implements CommandSystem.Command
{
  public boolean runnableFor(String command, String uCommand)
  {
   return uCommand.startsWith("DISPLAY INDEXES");
  }
  
  public Component run(CommandSystem.Context context, final String sql, final RunnerPanel runnerPanel) throws Exception
  {
    // 15 is the length of "DISPLAY INDEXES", so "display indexes s.t" yields "s.t"; the text must
    // begin with the command words.
    String completeName = sql.substring(15).trim();
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
    p.add(new IndexesView(context.getDBTreeConnection(), completeName));
    return p;
  }
}

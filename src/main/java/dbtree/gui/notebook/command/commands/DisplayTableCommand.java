/*
 * Handles text that starts with DISPLAY TABLE by showing one TableView for the named table in a
 * left-aligned panel with no gaps.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.TableView;
import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DisplayTableCommand implements CommandSystem.Command
{
  public boolean runnableFor(String command, String uCommand)
  {
   // Text that starts with DISPLAY TABLES passes this test as well.
   return uCommand.startsWith("DISPLAY TABLE");
  }
  
  public Component run(CommandSystem.Context context, final String sql, final RunnerPanel runnerPanel) throws Exception
  {
    // 13 is the length of "DISPLAY TABLE".
    final String completeName = sql.substring(13).trim();
    int period = completeName.indexOf('.');
    period = -1;
    String tableName = completeName.substring(period+1);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    p.add(new TableView(tableName, context.getDBTreeConnection()));
    return p;
  }
}

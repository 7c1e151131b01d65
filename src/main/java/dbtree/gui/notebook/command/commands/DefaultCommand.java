/*
 * Wraps another command so that it accepts any text: runnableFor always answers true, and run
 * hands the context, text and runner panel unchanged to the wrapped command and returns its
 * component.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Component;

public class DefaultCommand implements CommandSystem.Command
{
  private CommandSystem.Command proxied;
  
  public DefaultCommand(final CommandSystem.Command proxied)
  {
    this.proxied = proxied;
  }
  
  public boolean runnableFor(String key, String ukey)
  {
    return true;
  }
  
  public Component run(CommandSystem.Context context, final String sql, final RunnerPanel runnerPanel) throws Exception
  {
    return proxied.run(context, sql, runnerPanel);
  }
}

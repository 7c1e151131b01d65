/*
 * Declares how notebook commands are found and run: getCommand returns a Command for a key,
 * newContext bundles the connection, the current bottom component and the variable store, and a
 * Command's run turns text into the Component that shows its result.
 */
package dbtree.gui.notebook.command;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;

public interface CommandSystem
{
  public Command getCommand(String key);
  public Context newContext(DBTreeConnection connection,
                            Component bottomComponent,
                            VariableStore variableStore);
  
  public interface Command
  {
    public boolean runnableFor(String sql, String usql);
    public Component run(Context context, String sql, RunnerPanel runnerPanel) throws Exception;
  }
  
  public interface Context
  {
    public DBTreeConnection getDBTreeConnection();
    public Component getCurrentBottomComponent();
    public VariableStore  getVariableStore();
  }
}

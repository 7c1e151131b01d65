package dbtree.gui.notebook.command;

import dbtree.gui.notebook.command.commands.DefaultCommand;
import dbtree.gui.notebook.command.commands.DisplayIndexesCommand;
import dbtree.gui.notebook.command.commands.DisplayTableCommand;
import dbtree.gui.notebook.command.commands.DisplayTablesCommand;
import dbtree.gui.notebook.command.commands.FindPathCommand;
import dbtree.gui.notebook.command.commands.SQLCommand;
import dbtree.gui.notebook.command.commands.VarCommand;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.Component;

/**
 * The workbook's commands. They are asked in order and the first that is runnable for the text
 * wins; DISPLAY TABLES comes before DISPLAY TABLE, whose prefix it shares. Any other text is SQL.
 */
public class DefaultCommandSystem implements CommandSystem {

	private Command[] commands = {
		new DisplayTablesCommand(),
		new DisplayTableCommand(),
		new DisplayIndexesCommand(),
		new VarCommand(),
		new FindPathCommand()
	};

	private Command defaultCommand = new DefaultCommand(new SQLCommand());

	public Command getCommand(String key) {
		String ukey = key.toUpperCase();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].runnableFor(key, ukey)) {
				return commands[i];
			}
		}
		return defaultCommand;
	}

	public Context newContext(final DBTreeConnection connection,
	                          final Component bottomComponent,
	                          final VariableStore variableStore) {
		return new Context() {
			public DBTreeConnection getDBTreeConnection() {
				return connection;
			}

			public Component getCurrentBottomComponent() {
				return bottomComponent;
			}

			public VariableStore getVariableStore() {
				return variableStore;
			}
		};
	}
}

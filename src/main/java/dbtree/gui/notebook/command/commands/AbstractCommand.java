package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.RunnerPanel;
import dbtree.gui.notebook.command.CommandSystem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

/**
 * Base of the commands that need only the context and the text; runnableFor is left to each
 * subclass.
 */
public abstract class AbstractCommand implements CommandSystem.Command {

	public Component run(CommandSystem.Context context, String sql, RunnerPanel runnerPanel) throws Exception {
		return run(context, sql);
	}

	public abstract Component run(CommandSystem.Context context, String text) throws Exception;

	/**
	 * The message in red, as a command shows a failure.
	 */
	public static JLabel errorComponent(String message) {
		JLabel label = new JLabel(message);
		label.setForeground(Color.red);
		return label;
	}
}

package dbtree.gui.notebook;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.gui.notebook.command.DefaultCommandSystem;
import dbtree.gui.notebook.command.commands.AbstractCommand;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * Runs the text of one line item through the command system and shows what the command returns,
 * or the message of what it throws. Each run replaces the previous result.
 */
public class RunnerPanel extends JPanel {

	private static final CommandSystem commandSystem = new DefaultCommandSystem();

	DBTreeConnection connection = null;
	VariableStore variableStore = null;
	Component resultComponent = null;

	public RunnerPanel(DBTreeConnection connection, VariableStore variableStore) {
		super(new BorderLayout());
		this.connection = connection;
		this.variableStore = variableStore;
	}

	/**
	 * Runs on the calling thread; the first use of the connection may open the login dialog, so
	 * the workbook calls this off the event thread.
	 */
	public void run(String text) {
		Component component = null;
		try {
			CommandSystem.Command command = commandSystem.getCommand(text);
			component = command.run(commandSystem.newContext(connection, resultComponent, variableStore), text, this);
		}
		catch (Exception e) {
			String message = e.getMessage();
			if (message == null) message = e.toString();
			component = AbstractCommand.errorComponent(message);
		}

		if (resultComponent != null) remove(resultComponent);
		resultComponent = component;
		// A null result shows nothing.
		if (component != null) add(component, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	public Component getResultComponent() {
		return resultComponent;
	}
}

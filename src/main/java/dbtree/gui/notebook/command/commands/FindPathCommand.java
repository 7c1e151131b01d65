package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class FindPathCommand extends AbstractCommand 
{

	@Override
	public boolean runnableFor(String command, String uCommand) 
	{
		return uCommand.trim().startsWith("FIND PATH");
	}

	/**
	 * Tokens are split on commas without removing the command word. For example "find path a,b"
	 * gives "find path a" and "b". Fewer than two tokens yields an error component; otherwise the
	 * result is null.
	 */
	public Component run(CommandSystem.Context context, String text) throws Exception 
	{
		DBTreeConnection connection = context.getDBTreeConnection();
    
		if (connection == null) throw new IllegalArgumentException("The DBTreeconnection must not be null");

		StringTokenizer st = new StringTokenizer(text, ",");
		List<String> tableNames = new ArrayList<String>();
		while (st.hasMoreTokens())
		{
			tableNames.add(st.nextToken());
		}		
		
		if (tableNames.size() < 2)
		{
			return errorComponent("You need to supply at least 2 tables.");
		}
		
		return null;
	}

}

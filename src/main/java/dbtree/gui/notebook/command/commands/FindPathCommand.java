package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.model.DBTreeConnection;
import dbtree.model.TableDatabaseObject;

import java.awt.Component;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JLabel;

public class FindPathCommand extends AbstractCommand 
{

	@Override
	public boolean runnableFor(String command, String uCommand) 
	{
		return uCommand.trim().startsWith("FIND PATH");
	}

	/**
	 * The comma-separated tables after the command word are joined in turn, each to the next, by
	 * the shortest path of foreign keys. For example "find path orders, regions" shows
	 * "ORDERS -> CUSTOMERS -> REGIONS". Fewer than two tables, or two that no path joins, yield an
	 * error component.
	 */
	public Component run(CommandSystem.Context context, String text) throws Exception 
	{
		DBTreeConnection connection = context.getDBTreeConnection();
    
		if (connection == null) throw new IllegalArgumentException("The DBTreeconnection must not be null");

		// 9 is the length of "FIND PATH".
		StringTokenizer st = new StringTokenizer(text.trim().substring(9), ",");
		List<String> tableNames = new ArrayList<String>();
		while (st.hasMoreTokens())
		{
			tableNames.add(st.nextToken().trim());
		}		
		
		if (tableNames.size() < 2)
		{
			return errorComponent("You need to supply at least 2 tables.");
		}
		
		DatabaseMetaData metaData = connection.getToolConnection().getMetaData();
		List<String> path = new ArrayList<String>();
		path.add(TableDatabaseObject.foldCase(metaData, tableNames.get(0)));
		for (int i = 1; i < tableNames.size(); i++)
		{
			String from = path.get(path.size() - 1);
			List<String> step = findPath(metaData, from, TableDatabaseObject.foldCase(metaData, tableNames.get(i)));
			if (step == null)
			{
				return errorComponent("No path of foreign keys joins " + tableNames.get(i - 1) + " and " + tableNames.get(i) + ".");
			}
			path.addAll(step.subList(1, step.size()));
		}
		
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < path.size(); i++)
		{
			if (i > 0) b.append(" -> ");
			b.append(path.get(i));
		}
		return new JLabel(b.toString());
	}

	/**
	 * Breadth-first over the foreign keys in both directions, so the path found is a shortest one.
	 * Returns the tables from first to last, or null when none joins them.
	 */
	private static List<String> findPath(DatabaseMetaData metaData, String from, String to) throws SQLException
	{
		Map<String, String> previous = new HashMap<String, String>();
		LinkedList<String> queue = new LinkedList<String>();
		previous.put(from, null);
		queue.add(from);
		while (!queue.isEmpty())
		{
			String table = queue.removeFirst();
			if (table.equals(to))
			{
				LinkedList<String> path = new LinkedList<String>();
				for (String t = to; t != null; t = previous.get(t))
				{
					path.addFirst(t);
				}
				return path;
			}
			for (String next : joinedTables(metaData, table))
			{
				if (!previous.containsKey(next))
				{
					previous.put(next, table);
					queue.add(next);
				}
			}
		}
		return null;
	}

	/**
	 * The tables this table's foreign keys refer to and those whose foreign keys refer to it.
	 */
	private static List<String> joinedTables(DatabaseMetaData metaData, String table) throws SQLException
	{
		List<String> tables = new ArrayList<String>();
		ResultSet rs = metaData.getImportedKeys(null, null, table);
		while (rs.next())
		{
			tables.add(rs.getString("PKTABLE_NAME"));
		}
		rs.close();
		rs = metaData.getExportedKeys(null, null, table);
		while (rs.next())
		{
			tables.add(rs.getString("FKTABLE_NAME"));
		}
		rs.close();
		return tables;
	}

}

/*
 * Writes the layout of every open DBTreeFrame to an XML session file and rebuilds frames from such
 * a file. getXml walks each frame's connection panels and their tabs, recording per panel the
 * divider location, connection id and user. A tab that has its own save file is written there
 * through saveSaveable and only its path goes into the session; other tabs that ask to be
 * persisted are embedded inline with their class name, title and XML. initFromLastSessionFile
 * reads the same shape back, showing the frame's NewConnectionDialog for each stored connection
 * before recreating its tabs by reflection.
 */
package dbtree.session;

import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.NewConnectionDialog;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.model.DBTreeConnection;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class SessionIO
{
	public SessionIO()
	{
	}

	/**
	 * The frame argument is handed to getXml, which does not read it, so the file holds every open
	 * frame; FileOutputStream overwrites any existing file.
	 */
	public void saveSession(DBTreeFrame frame, File saveFile)
		throws IOException
	{
		PrintStream out = new PrintStream(new FileOutputStream(saveFile));
		out.print(getXml(frame).toString(true));
            	out.close();
	}

	public void saveSession(File saveFile)
		throws IOException
	{
		PrintStream out = new PrintStream(new FileOutputStream(saveFile));
		out.print(getXml().toString(true));
            	out.close();
	}

	public XmlElement getXml()
	{
		return getXml(null);
	}

	/**
	 * Builds a DBTreeSession root with one frame child per frame in DBTreeFrame's static registry
	 * order. For example, a frame with one panel holding a file-backed tab and an unsaved
	 * persistable tab yields frame, then connection, then two DBTreeTab children, the first with
	 * only SaveableFile, the second with TabName, TabClass and TabXml.
	 */
	public XmlElement getXml(DBTreeFrame session)
	{
		XmlElement root = new XmlElement("DBTreeSession");
		int size = DBTreeFrame.getDBTreeFrameCount();
		for(int frameIndex = 0;frameIndex < size;++frameIndex)
		{
			DBTreeFrame frame = DBTreeFrame.getDBTreeFrame(frameIndex);
			XmlElement eframe = root.addChild("frame");
			int cpsize = frame.getConnectionPanelCount();
			for(int panelIndex = 0;panelIndex < cpsize;++panelIndex)
			{
				ConnectionPanel cp = frame.getConnectionPanel(panelIndex);
				XmlElement ecp = eframe.addChild("connection");
				// Stored as a string attribute; initFromLastSessionFile does not read it back.
				ecp.setAttribute("dividerLocation", String.valueOf(cp.getDividerLocation()));
				ecp.addChild("connection-id", cp.getDBTreeConnection().getConnectionInfo().getDbTreeConnectionConfiguration().getConnectionId());
				ecp.addChild("user", cp.getDBTreeConnection().getConnectionInfo().getUser());

				int tcount = cp.getTabCount();
				for(int tabIndex = 0;tabIndex < tcount;++tabIndex)
				{
					Component comp = cp.getTab(tabIndex);
					// Tabs that are not ConnectionPanelItem are left out of the session entirely.
					if(comp instanceof ConnectionPanelItem)
					{
						ConnectionPanelItem item = (ConnectionPanelItem)comp;
						boolean isFile = false;
						if(item instanceof Saveable)
						{
							Saveable saveable = (Saveable)item;
							// A Saveable with no save file yet falls through to the inline branch
							// below.
							if(saveable.getSaveFile() != null)
							{
								isFile = true;
								// The tab's content is rewritten to its own file on every session
								// save, and any failure there is only printed, so the session
								// still records the path.
								saveSaveable(saveable);
								XmlElement eItem = ecp.addChild("DBTreeTab");
								eItem.addChild("SaveableFile", saveable.getSaveFile().getAbsolutePath());
							}
						}

						if(!isFile)
						{
							//does the item wish to be persisted to the session?
							if(item.isSessionPersistable())
							{
								//get the info we need to restore the item and fill
								//in an xml element
								XmlElement eItem = ecp.addChild("DBTreeTab");
								// Only inline tabs keep a title; file-based tabs take theirs from
								// the file name when restored.
								eItem.addChild("TabName", cp.getTabName(tabIndex));
								eItem.addChild("TabClass", item.getClass().getName());
								XmlElement value = eItem.addChild("TabXml");
								value.addChild(item.getSaveXML());
							}
						}
					}
				}
			}
		}
		return root;
	}

	/**
	 * Writes the tab as a standalone DBTreeTab document with TabClass and TabXml, the shape
	 * createFileBasedTab reads back. It has no TabName, and exceptions are printed and swallowed
	 * rather than thrown.
	 */
	public void saveSaveable(Saveable saveable)
	{
		try
		{
			XmlElement root = new XmlElement("DBTreeTab");
			root.addChild("TabClass", saveable.getClass().getName());
			XmlElement value = root.addChild("TabXml");
			value.addChild(saveable.getSaveXML());
			PrintStream out = new PrintStream(new FileOutputStream(saveable.getSaveFile()));
			out.print(root.toString(true));
			out.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Each frame element opens a new visible frame. Each connection is looked up by its stored id
	 * in the configuration, and an id the configuration no longer knows skips that connection and
	 * all its tabs. Any exception outside the tab builders aborts the rest of the restore.
	 */
	private void initFromLastSessionFile(File lastSessionFile, DBTreeConfiguration configuration) throws Exception
	{
		XmlElement root = XmlUtil.buildXmlElement(lastSessionFile);
		int cframe = root.getChildCount("frame");
		for(int iframe = 0;iframe < cframe;iframe++)
		{
			XmlElement eframe = root.getChild("frame", iframe);
			DBTreeFrame frame = new DBTreeFrame(configuration);
			
			frame.show();
			frame.toFront();

			// One dialog instance per frame is reused for all of that frame's connections, preset
			// each time with the stored configuration and user.
			NewConnectionDialog dialog = frame.getNewConnectionDialog();
	
			int cconnection = eframe.getChildCount("connection");
			for(int iconnection = 0;iconnection < cconnection;iconnection++)
			{
				XmlElement econnection = eframe.getChild("connection", iconnection);
				long connectionId = econnection.getChild("connection-id").getLongValue();
				
				DBTreeConnectionConfiguration cc = configuration.getConnectionById(connectionId);
				if(cc != null)
				{
					//selecting
					dialog.setSelectedDBTreeConnectionConfiguration(cc);
	
					dialog.setUser(econnection.getChild("user").getValue());
	
					dialog.show();
	
					// Cancelling skips only this connection and its tabs; later connections are
					// still offered.
					if(dialog.choseCancel() == false)
					{
						DBTreeConnectionConfiguration connectionConfiguration = dialog.getSelectedDBTreeConnectionConfiguration();
						//connecting
						DBTreeConnection connection = dialog.getSelectedConnection();
	
						ConnectionPanel connectionPanel = frame.addNewConnection(connectionConfiguration, connection, dialog.getUser(), false);
					
						int ctab = econnection.getChildCount("DBTreeTab");
						for(int itab = 0;itab < ctab;itab++)
						{
							XmlElement etab = econnection.getChild("DBTreeTab", itab);
							// The presence of SaveableFile chooses between reloading from the
							// tab's own file and reading the TabXml embedded in the session.
							if(etab.containsChild("SaveableFile"))
							{
								createFileBasedTab(etab.getChild("SaveableFile").getValue(), frame, connectionPanel);
							}
							else
								createInlineTab(etab, frame, connectionPanel);
						}
	
					}
				}
			}
		}
 	}

	/**
	 * The TabClass class is built with the panel's DBTreeConnection, or with no argument when it
	 * has no such constructor, and restored from the first child of TabXml. The title is the file
	 * name and the tooltip is the full path. An error shows a dialog and skips only this tab.
	 */
	public void createFileBasedTab(String filename, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel)
	{
		try
		{
			File saveFile = new File(filename);
			XmlElement root = XmlUtil.buildXmlElement(saveFile);
	
			XmlElement tabClassE = root.getChild("TabClass");
			// The item's own root element, as written by saveSaveable, is the first child of
			// TabXml.
			XmlElement codeE = root.getChild("TabXml").getChild(0);
			
			Class tabClass = Class.forName(tabClassE.getValue());
			Constructor constructor = null;
			try
			{
				constructor = tabClass.getConstructor(new Class[] { DBTreeConnection.class });
			}
			catch(NoSuchMethodException ex)
			{
				// No constructor taking a DBTreeConnection: the no-argument one is used below.
			}
			ConnectionPanelItem cpi = null;
			if(constructor == null)
			{
				constructor = tabClass.getConstructor(new Class[] { });	
			}
			else
			{
				cpi = (ConnectionPanelItem)constructor.newInstance(new Object[] { connectionPanel.getDBTreeConnection() });
			}
			
			if(constructor == null)
			{
				JOptionPane.showMessageDialog(dbTreeFrame, "Couldn't open file!");
			}
			else
			{
				if (cpi == null)
				{
					cpi = (ConnectionPanelItem)constructor.newInstance(new Object[] {});
				}
			}
	
			// A class that is not Saveable, or below not a JComponent, fails its cast and ends in
			// the catch, so only this tab is lost.
			Saveable saveable = (Saveable)cpi;
			saveable.setConnectionPanel(connectionPanel);
			// Keeping the file on the item makes the next getXml call take the file branch and
			// rewrite this same file.
			saveable.setSaveFile(saveFile);
			saveable.initFromXML(codeE);
	
			connectionPanel.addTab(IOUtils.getMostAbstractFileName(saveFile), (JComponent)cpi);
			connectionPanel.setSelectedTab((JComponent)cpi);
	
			
			saveable.getConnectionPanel().setConnectionPanelItemToolTipText(saveable, saveFile.toString());
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds a tab from a DBTreeTab element embedded in the session, using the same constructor
	 * choice as createFileBasedTab. No save file is set, so a later session save embeds the tab
	 * inline again if it is still persistable. Errors show a dialog and skip only this tab.
	 */
	private void createInlineTab(XmlElement root, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel)
	{
		try
		{
	
			XmlElement tabClassE = root.getChild("TabClass");
			// The first child of TabXml is the element returned by the item's getSaveXML when the
			// session was written.
			XmlElement codeE = root.getChild("TabXml").getChild(0);
	
			Class tabClass = Class.forName(tabClassE.getValue());
			Constructor constructor = null;
			try
			{
				constructor = tabClass.getConstructor(new Class[] { DBTreeConnection.class });
			}
			catch(NoSuchMethodException ex)
			{
				// No constructor taking a DBTreeConnection: the no-argument one is used below.
			}
			ConnectionPanelItem cpi = null;
			if(constructor == null)
			{
				constructor = tabClass.getConstructor(new Class[] { });	
			}
			else
			{
				cpi = (ConnectionPanelItem)constructor.newInstance(new Object[] { connectionPanel.getDBTreeConnection() });
			}
			
			if(constructor == null)
			{
				JOptionPane.showMessageDialog(dbTreeFrame, "Couldn't open file!");
			}
			else
			{
				if (cpi == null)
				{
					cpi = (ConnectionPanelItem)constructor.newInstance(new Object[] {});
				}
			}
	
			Saveable saveable = (Saveable)cpi;
			saveable.setConnectionPanel(connectionPanel);
			saveable.initFromXML(codeE);
	
			String name = root.getChild("TabName").getValue();
			connectionPanel.addTab(name, (JComponent)cpi);
			connectionPanel.setSelectedTab((JComponent)cpi);
	
			
			// The stored title doubles as the tooltip, since there is no file path to show.
			saveable.getConnectionPanel().setConnectionPanelItemToolTipText(saveable, name);
		}
		catch(Exception ex)
		{
			JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: " + ex.getMessage());
			ex.printStackTrace();
		}
	}

}

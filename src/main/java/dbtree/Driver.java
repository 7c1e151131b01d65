/*
 * Starts the desktop application. It prepares the settings directory and loads the configuration,
 * which it hands to the script compiler through a static field. It then rebuilds the windows,
 * connections and tabs of the previous session from an XML file in the home directory, or opens
 * one fresh window when that file is absent or fails to load. One SessionIO instance writes that
 * same file from a shutdown hook, a termination listener and a daemon thread that saves once a
 * minute.
 */
package dbtree;

import brisavan.io.IOUtils;
import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.configuration.ConfigurationReader;
import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.dbscript.compiler.filebased.FastFileBasedCompiler;
import dbtree.exception.ExceptionHandlerFactory;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.GuiExceptionReporter;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.ConnectionPanelItem;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;
import dbtree.session.SessionIO;
import dbtree.termination.TerminationManager;
import dbtree.termination.TerminationManagerFactory;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Keymap;

public class Driver {

	public static final String VERSION = "0.8.5 Beta";

	/**
	 * Gates both the termination listener and the start of the autosave thread; the shutdown hook
	 * is registered whatever its value.
	 */
	private static boolean AUTO_SAVE = true;

	/**
	 * mkdir creates only the last directory level. The old configuration file is copied only when
	 * the current one is missing, so an existing current file is never overwritten.
	 */
	private static void initializeFileStructureIfNeeded() throws IOException {
		File dbtreeDirectory = FileConfig.getDBTreeDirectory();
		if(dbtreeDirectory.exists() == false) {
			dbtreeDirectory.mkdir();
		}

		File configFile = FileConfig.getConfigurationFile();
		File oldConfigFile = FileConfig.getOldConfigurationFile();

		if(configFile.exists() == false && oldConfigFile.exists()) {
			IOUtils.copyFile(oldConfigFile, configFile);
		}

	}

	public static void main(String[] args) throws Exception {

		// Runs before the configuration file is looked up, because the copy may be what creates
		// it.
		initializeFileStructureIfNeeded();

		// Set before any Swing component is built, so every frame uses the cross-platform look.
		UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());

		File configFile = FileConfig.getConfigurationFile();
		// Stays empty when no file exists; initOther then shows the empty-configuration message
		// instead of the connection dialog.
		DBTreeConfiguration configuration = new DBTreeConfiguration();

		if(configFile.exists()) {
			configuration  = ConfigurationReader.readConfiguration(configFile);
		}

		// The compiler reads the configuration from this static field, so it is assigned before
		// any frame exists.
		FastFileBasedCompiler.config = configuration;

		// Adds Meta+F7 as a copy action to the keymap of a throwaway text field and prints that
		// keymap's name.
		JTextField field = new JTextField();
		Keymap k = field.getKeymap();
		System.out.println(k.getName());
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.META_DOWN_MASK);
		k.addActionForKeyStroke(keystroke, new DefaultEditorKit.CopyAction());

		// Any exception while restoring falls back to a fresh window, and frames opened before the
		// failure stay on screen.
		File lastSessionFile = getLastSessionFile();
		if(lastSessionFile.exists()) {
			try {
				initFromLastSessionFile(lastSessionFile, configuration);
			} catch (Exception ex) {
				ex.printStackTrace();
				initOther(configuration, configFile);
			}
		} else {
			initOther(configuration, configFile);
		}

		final SessionIO sessionSaver = new SessionIO();
		// Saves on JVM exit; failures are only printed.
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				try {
					sessionSaver.saveSession(getLastSessionFile());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}));

		TerminationManager tm = TerminationManagerFactory.getInstance();
		if(AUTO_SAVE) {
			tm.addTerminationListener(new TerminationManager.TerminationListener() {
				public TerminationManager.TerminationVeto terminationAcceptable(TerminationManager.TerminationEvent evt) {
					return null;
				}
				public void terminate(TerminationManager.TerminationEvent evt) {
					try {
						sessionSaver.saveSession(getLastSessionFile());
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}

		// Each minute (60000 ms) it copies the current session file to a .bak sibling, ignoring
		// failures such as no file yet. It then writes a .tmp sibling and copies that over the
		// main file, so a save that throws leaves the main file as it was. An interrupted sleep
		// just saves early.
		Thread t = new Thread(new Runnable() {
			public void run() {
				while(true) {
					try {
						Thread.sleep(60000);
					} catch(Exception ex) { }
					try {
						System.out.print("Auto-Saving...");
						String sessionFileName = getLastSessionFileAsString();
						try {
							IOUtils.copyFile(new File(sessionFileName), new File(sessionFileName + ".bak"));
						} catch(Exception ex) { }
						File saveFile = new File(sessionFileName + ".tmp");
						sessionSaver.saveSession(saveFile);
						IOUtils.copyFile(saveFile, new File(sessionFileName));
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						System.out.println("Done!");
					}
				}
			}
		});

		// Daemon, so the endless loop does not keep the JVM alive.
		t.setDaemon(true);
		if(AUTO_SAVE) {
			t.start();
		}
	}

	/**
	 * Opens one frame and routes reported exceptions to it; with a configuration file present it
	 * goes straight to the new-connection dialog.
	 */
	private static void initOther(DBTreeConfiguration configuration, File configFile) {
		DBTreeFrame frame = new DBTreeFrame(configuration);
		ExceptionHandlerFactory.getInstance().addExceptionListener(new GuiExceptionReporter(frame));
		frame.setVisible(true);
		if(configFile.exists()) {
			frame.showNewConnectionDialog();
		} else {
			JOptionPane.showMessageDialog(frame, "Your Configuration is empty.  To edit your configuration go to File/Edit Configuration.");
		}
	}

	/**
	 * Each connection element names a configured connection by connection-id; ids missing from the
	 * configuration are skipped with all their tabs. A non-numeric dividerLocation throws out to
	 * main's fallback, while tab failures are handled inside the tab builders.
	 */
	private static void initFromLastSessionFile(File lastSessionFile, DBTreeConfiguration configuration) throws Exception {
		XmlElement root = XmlUtil.buildXmlElement(lastSessionFile);
		int cframe = root.getChildCount("frame");
		for(int iframe = 0; iframe < cframe; iframe++) {
			XmlElement eframe = root.getChild("frame", iframe);
			final DBTreeFrame frame = new DBTreeFrame(configuration);
			ExceptionHandlerFactory.getInstance().addExceptionListener(new GuiExceptionReporter(frame));
			frame.setVisible(true);
			frame.toFront();

			int cconnection = eframe.getChildCount("connection");
			for(int iconnection = 0; iconnection < cconnection; iconnection++) {
				XmlElement econnection = eframe.getChild("connection", iconnection);
				long connectionId = econnection.getChild("connection-id").getLongValue();
				DBTreeConnectionConfiguration cc = configuration.getConnectionById(connectionId);
				if(cc != null) {
					DBTreeConnection connection = DBTreeConnectionFactory.getDBTreeConnection(cc);
					ConnectionPanel connectionPanel = frame.addNewConnection(cc, connection, cc.getUser(), false);
					if(econnection.containsAttribute("dividerLocation")) {
						connectionPanel.setDividerLocation(Integer.parseInt(econnection.getAttribute("dividerLocation").getValue()));
					}

					int ctab = econnection.getChildCount("DBTreeTab");
					for(int itab = 0; itab < ctab; itab++) {
						XmlElement etab = econnection.getChild("DBTreeTab", itab);
						// A tab either points to its own file through a SaveableFile path or
						// carries its content inline.
						if(etab.containsChild("SaveableFile")) {
							createFileBasedTab(etab.getChild("SaveableFile").getValue(), frame, connectionPanel);
						} else {
							createInlineTab(etab, frame, connectionPanel);
						}
		    	    }
				}
			}
		}
	}

	/**
	 * Takes the class name from TabClass and the content from the first child of TabXml, then
	 * builds the tab reflectively and selects it. Any failure, including a missing element, is
	 * shown in a dialog and printed, so one bad tab does not stop the rest of the session loading.
	 */
	private static void createFileBasedTab(String filename, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel) {

		try {

    	    File saveFile = new File(filename);

    	    XmlElement root = XmlUtil.buildXmlElement(saveFile);

            XmlElement tabClassE = root.getChild("TabClass");
            XmlElement codeE = root.getChild("TabXml").getChild(0);

    	    Class tabClass = Class.forName(tabClassE.getValue());

    	    // A public constructor taking a DBTreeConnection receives the panel's connection;
    	    // without one, the no-argument constructor is used.
    	    Constructor constructor = null;
    	    try {
    	    	constructor = tabClass.getConstructor(new Class[]{DBTreeConnection.class});
    	    } catch(NoSuchMethodException ex) { }
    	    ConnectionPanelItem cpi = null;
    	    if(constructor == null) {
    	    	// getConstructor throws NoSuchMethodException when no public no-argument
    	    	// constructor exists either, which ends in the catch.
    	    	constructor = tabClass.getConstructor(new Class[]{});
    	    } else {
    	    	cpi = (ConnectionPanelItem)constructor.newInstance(new Object[]{connectionPanel.getDBTreeConnection()});
    	    }

    	    if(constructor == null) {
    	    	JOptionPane.showMessageDialog(dbTreeFrame, "Couldn't open file!");
    	    } else {
    	    	if(cpi == null) {
    	    		cpi = (ConnectionPanelItem)constructor.newInstance(new Object[]{});
    	    	}
    	    }

    	    // The class must implement ConnectionPanelItem and Saveable and be a JComponent, or a
    	    // ClassCastException reaches the catch.
    	    Saveable saveable = (Saveable)cpi;

    	    // Panel and save file are set before initFromXML, so both are in place while the tab
    	    // loads.
    	    saveable.setConnectionPanel(connectionPanel);

    	    saveable.setSaveFile(saveFile);
    	    saveable.initFromXML(codeE);

    	    connectionPanel.addTab(IOUtils.getMostAbstractFileName(saveFile), (JComponent)cpi);
            connectionPanel.setSelectedTab((JComponent)cpi);

            saveable.getConnectionPanel().setConnectionPanelItemToolTipText(saveable, saveFile.toString());
    	} catch(Exception ex) {
    		JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: " + ex.getMessage());
    		ex.printStackTrace();
    	}
	}

	/**
	 * Works like createFileBasedTab but reads the session's own DBTreeTab element: no save file is
	 * set, and TabName supplies both the title and the tooltip.
	 */
	private static void createInlineTab(XmlElement root, DBTreeFrame dbTreeFrame, ConnectionPanel connectionPanel) {

		try {

            XmlElement tabClassE = root.getChild("TabClass");
            XmlElement codeE = root.getChild("TabXml").getChild(0);

    	    Class tabClass = Class.forName(tabClassE.getValue());

    	    Constructor constructor = null;
    	    try {
    	    	constructor = tabClass.getConstructor(new Class[]{DBTreeConnection.class});
    	    } catch(NoSuchMethodException ex) { }
    	    ConnectionPanelItem cpi = null;
    	    if(constructor == null) {
    	    	constructor = tabClass.getConstructor(new Class[]{});
    	    } else {
    	    	cpi = (ConnectionPanelItem)constructor.newInstance(new Object[]{connectionPanel.getDBTreeConnection()});
    	    }

    	    if(constructor == null) {
    	    	JOptionPane.showMessageDialog(dbTreeFrame, "Couldn't open file!");
    	    } else {
    	    	if(cpi == null) {
    	    		cpi = (ConnectionPanelItem)constructor.newInstance(new Object[]{});
    	    	}
    	    }

    	    Saveable saveable = (Saveable)cpi;

    	    saveable.setConnectionPanel(connectionPanel);

    	    saveable.initFromXML(codeE);

    	    String name = root.getChild("TabName").getValue();
    	    connectionPanel.addTab(name, (JComponent)cpi);
            connectionPanel.setSelectedTab((JComponent)cpi);

            saveable.getConnectionPanel().setConnectionPanelItemToolTipText(saveable, name);
    	} catch(Exception ex) {
    		JOptionPane.showMessageDialog(dbTreeFrame, "The following error occured while trying to open: " + ex.getMessage());
    		ex.printStackTrace();
    	}
	}

	private static final File getLastSessionFile() {
		return new File(getLastSessionFileAsString());
	}

	/**
	 * The autosave thread appends .bak and .tmp to this path, so all three files sit side by side.
	 */
	private static final String getLastSessionFileAsString() {
		return System.getProperty("user.home") + File.separatorChar + "dbtree-last-session.xml";
	}
}

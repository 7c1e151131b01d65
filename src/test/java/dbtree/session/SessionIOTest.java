/*
 * Tests saving and reopening tabs. SessionIO.saveSession writes the open frames, their connections
 * and tabs to XML, and SaveAction writes a single tab to its own file. createFileBasedTab reads
 * such a file back into a new tab of a ConnectionPanel. Each test builds a DBTreeFrame with one H2
 * connection panel that is not logged in, and the frame is disposed after the test.
 */
package dbtree.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;
import brisavan.xml.XmlUtil;

import dbtree.configuration.DBTreeConfiguration;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.DBTreeFrame;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.gui.connectionpanel.DBScriptTabPanel;
import dbtree.gui.connectionpanel.Saveable;
import dbtree.gui.menu.file.SaveAction;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

public class SessionIOTest {

	// quotes, markup characters and newlines must come back unchanged
	private static final String SCRIPT = "cursor c = select * from t where a < 1 & b = 'x';\nprintln \"done\";\n";

	/**
	 * Set by newPanel and disposed by disposeFrame, so each test has a frame of its own.
	 */
	private DBTreeFrame frame;

	/**
	 * Each id gives its own in-memory database URL; no login is made, since these tests only save
	 * and load tabs.
	 */
	private ConnectionPanel newPanel(long id) {
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration(id);
		conf.setName("h2");
		conf.setClassName("org.h2.Driver");
		conf.setUrl("jdbc:h2:mem:session" + id);
		conf.setUser("sa");
		frame = new DBTreeFrame(new DBTreeConfiguration());
		return frame.addNewConnection(conf, DBTreeConnectionFactory.getDBTreeConnection(conf), "sa", false);
	}

	private DBScriptTabPanel addScript(ConnectionPanel cp, String name) {
		DBScriptTabPanel tab = new DBScriptTabPanel(cp.getDBTreeConnection());
		tab.setText(SCRIPT);
		cp.addTab(name, tab);
		cp.setSelectedTab(tab);
		return tab;
	}

	@After
	public void disposeFrame() {
		if (frame != null) {
			frame.dispose();
		}
	}

	@Test(timeout = 60000)
	public void sessionFileHasTheShapeDriverReads() throws Exception {
		ConnectionPanel cp = newPanel(7);
		cp.setDividerLocation(123);
		addScript(cp, "My Script");

		File file = File.createTempFile("session", ".xml");
		file.deleteOnExit();
		// saveSession is given only the file and gathers the frames to save itself.
		new SessionIO().saveSession(file);
		XmlElement root = XmlUtil.buildXmlElement(file);

		// this test's frame is the last one opened
		XmlElement eframe = root.getChild("frame", root.getChildCount("frame") - 1);
		XmlElement econnection = eframe.getChild("connection");
		// The saved shape is frame, then connection with a connection-id child and a
		// dividerLocation attribute, then DBTreeTab with TabName, TabClass and a TabXml whose
		// first child holds the script.
		assertEquals(7, econnection.getChild("connection-id").getLongValue());
		assertEquals("123", econnection.getAttribute("dividerLocation").getValue());
		XmlElement etab = econnection.getChild("DBTreeTab");
		assertEquals("My Script", etab.getChild("TabName").getValue());
		assertEquals(DBScriptTabPanel.class.getName(), etab.getChild("TabClass").getValue());
		assertEquals(SCRIPT, etab.getChild("TabXml").getChild(0).getValue());
	}

	@Test(timeout = 60000)
	public void savedScriptReopensAsFileTab() throws Exception {
		ConnectionPanel cp = newPanel(8);
		DBScriptTabPanel tab = addScript(cp, "DBScript 1");
		File file = File.createTempFile("script", ".xml");
		file.deleteOnExit();
		// a tab that has a file is saved without asking for one
		tab.setSaveFile(file);
		// addScript made this tab the selected one, and with its save file set the action writes
		// to that file.
		new SaveAction(frame, 14).actionPerformed(null);

		XmlElement saved = XmlUtil.buildXmlElement(file);
		assertEquals(DBScriptTabPanel.class.getName(), saved.getChild("TabClass").getValue());
		assertEquals(SCRIPT, saved.getChild("TabXml").getChild(0).getValue());
		// After saving, the tab takes the file name as its title.
		assertEquals(file.getName(), cp.getTabName(0));

		// Reopening must build a new tab object with the same text, save file, title and tooltip
		// path.
		new SessionIO().createFileBasedTab(file.getPath(), frame, cp);
		assertEquals(2, cp.getTabCount());
		Component opened = cp.getTab(1);
		assertTrue(opened instanceof DBScriptTabPanel);
		assertNotSame(tab, opened);
		assertEquals(file.getName(), cp.getTabName(1));
		assertEquals(SCRIPT, ((DBScriptTabPanel) opened).getSaveXML().getValue());
		assertEquals(file, ((DBScriptTabPanel) opened).getSaveFile());
		// The tooltip belongs to the enclosing JTabbedPane, found by walking up from the tab.
		JTabbedPane tabs = (JTabbedPane) GuiUtils.getParentInstanceOf(opened, JTabbedPane.class);
		assertEquals(file.toString(), tabs.getToolTipTextAt(1));
	}

	/**
	 * A tab class with only a no-argument constructor.
	 */
	public static class NoArgumentTab extends JPanel implements Saveable {
		ConnectionPanel connectionPanel;
		File file;
		XmlElement xml;
		public ConnectionPanel getConnectionPanel() { return connectionPanel; }
		public void setConnectionPanel(ConnectionPanel connectionPanel) { this.connectionPanel = connectionPanel; }
		public ImageIcon getIcon() { return null; }
		public boolean isSessionPersistable() { return true; }
		public XmlElement getSaveXML() { return xml; }
		/**
		 * Keeps the element it is given so the test can read its value back through getSaveXML.
		 */
		public void initFromXML(XmlElement xml) { this.xml = xml; }
		public void setSaveFile(File file) { this.file = file; }
		public File getSaveFile() { return file; }
	}

	@Test(timeout = 60000)
	public void tabClassWithoutConnectionConstructorOpens() throws Exception {
		ConnectionPanel cp = newPanel(9);
		File file = File.createTempFile("noarg", ".xml");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		// A minimal tab file with only TabClass and TabXml, naming a class that has just a
		// no-argument constructor.
		out.write("<DBTreeTab><TabClass>" + NoArgumentTab.class.getName() + "</TabClass><TabXml><text>x</text></TabXml></DBTreeTab>");
		out.close();

		new SessionIO().createFileBasedTab(file.getPath(), frame, cp);
		// Exactly one tab is added, built from that class.
		assertEquals(1, cp.getTabCount());
		assertEquals("x", ((NoArgumentTab) cp.getTab(0)).getSaveXML().getValue());
	}

}

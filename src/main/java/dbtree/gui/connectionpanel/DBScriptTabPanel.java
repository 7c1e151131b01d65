/*
 * Provides a tab with a DBScript editor above an output area and a Run button. Run compiles the
 * editor text with CompilationSystem. A compile error is printed into the output; otherwise the
 * script runs on a new thread, with a context bound to this tab's connection and a fresh print
 * stream of the output area. Run stays disabled while a script runs and is re-enabled in
 * MyRunner's finally block. The editor text is saved and restored as the value of a DBScript XML
 * element, and setSaveFile and getSaveFile hold the file the tab is tied to.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;
import brisavan.xml.XmlElement;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.DBScriptExecutionContext;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

public class DBScriptTabPanel extends JPanel implements Saveable {

	DBTreeConnection connection = null;
	
	/**
	 * The editor is built with the connection and coloured by DBScriptStyledCodeModel.
	 */
	StyledEntryPane code = null;
	PrintStreamTextArea output = new PrintStreamTextArea();
	JButton btnRun = new JButton(GuiUtils.getScaledImageIcon("images/Start.gif", 14));
	
	JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	

	/**
	 * Null until setSaveFile is called; this class only stores and returns it.
	 */
	File myFile = null;
	
	public DBScriptTabPanel(DBTreeConnection connection) {
		super(new BorderLayout());
		
		this.connection = connection;
		
		
		code = new StyledEntryPane(connection);
		code.setStyledCodeModel(new DBScriptStyledCodeModel());
		code.setMargin( new Insets(0, 5, 0, 5) );
		
		
		
		JScrollPane jsp = new JScrollPane(code);
		
		add(split, BorderLayout.CENTER); 
		split.setTopComponent(jsp);
		split.setOneTouchExpandable(true);
		split.setDividerSize(3);
		// A fixed start, so a short script still gets a usable editor.
		split.setDividerLocation(300);
		
		ActionListener actionListener = new MyActionListener();
		
		
		//toolbar setup
		JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
		toolbar.setMargin(new Insets(0, 0, 0, 0));
		toolbar.setBorder(new EmptyBorder(0,0,0,0));
		toolbar.setRollover(true);
		toolbar.setFloatable(false);
		toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		toolbar.setAlignmentY(SwingConstants.RIGHT);
		
		toolbar.add(btnRun);
		initializeToolbarButton(btnRun, "Run");
		btnRun.addActionListener(actionListener);
		
		//end toolbar
		
	
		
		JPanel pnlBottom = new JPanel(new BorderLayout());
		pnlBottom.setBorder(new EmptyBorder(0,0,0,0));
		pnlBottom.add(toolbar, BorderLayout.NORTH);
		pnlBottom.add(new JScrollPane(output), BorderLayout.CENTER);
		split.setBottomComponent(pnlBottom);
		
		// A sample script fills a new tab until setText or initFromXML replaces it.
		StringBuffer b = new StringBuffer();
		b.append("/* WARNING:  DBScript is EXTREMELY experimental.\n\n");
		b.append("   The purpose of DBScript is to provide a\n");
		b.append("   database independent scripting language.\n\n");
		b.append("   Below is a simple example of how it works.\n");
		b.append("   A more in-depth example exists in the Help menu.\n");
		b.append("*/\n\n");
		b.append("cursor c = select * from user;\n\n");
		b.append("while(c.next()) {\n");
		b.append("\tprintln \"selecting user with id of \" + c.id;\n");
		b.append("\tcursor d = select * from user where user.id = c.id;\n");
		b.append("}\n");
		code.setText(b.toString());
		
	}
	
	/**
	 * True, so the editor text takes part in session saving through getSaveXML and initFromXML.
	 */
	public boolean isSessionPersistable() {
		return true;
	}

	private void initializeToolbarButton(AbstractButton btn, String tooltipText) {
		btn.setMargin(new Insets(1,1,1,1));
		if (tooltipText != null) {
			btn.setToolTipText(tooltipText);
		}
	}

	public XmlElement getSaveXML() {
		XmlElement root = new XmlElement("DBScript");
		// The whole editor text becomes the element value, which initFromXML puts back into the
		// editor.
		root.setValue(code.getText());	
		
		return root;
	}

	public void setText(String s) {
		code.setText(s);
	}
	
	public void setDividerLocation(int i) {
		split.setDividerLocation(i);
	}
	
	public void initFromXML(XmlElement xml) {
		code.setText(xml.getValue());
	}

	public void setSaveFile(File file) {
		myFile = file;
	}
	
	public File getSaveFile() {
		return myFile;
	}
	

	/**
	 * Compile errors are handled here and end the method early, so Run is never disabled for a
	 * script that fails to compile.
	 */
	private void executeScript() throws Exception {
		DBScript dbscript = null;
		
		try {
			
			Document d = code.getDocument();
			// Reads the document's full text, from offset 0 for its whole length.
			dbscript = CompilationSystem.compileDBScript(d.getText(0, d.getLength()));
			
		}
		catch(CompilationException e) {
			
			// Clearing first leaves only the latest compile error in the output.
			output.clear();
			e.printStackTrace( output.getNewPrintStream() );
			return;
			
		}
		
		output.clear();
		
		// Each run gets its own print stream on the cleared output.
		DefaultDBScriptExecutionContext context = new DefaultDBScriptExecutionContext(connection, output.getNewPrintStream());
		
		revalidate();

		
		if (dbscript != null) {
			// The script runs off the event thread so the window stays responsive while it
			// executes. Run is disabled here already, so a second click cannot start another.
			btnRun.setEnabled(false);
			new Thread(new MyRunner(dbscript, context)).start();
		}
		
	}

	/**
	 * Set by the owner through setConnectionPanel and only returned by the getter in this class.
	 */
	ConnectionPanel connectionPanel = null;
	public ConnectionPanel getConnectionPanel() {
		return connectionPanel;
	}
	public void setConnectionPanel(ConnectionPanel connectionPanel) {
		this.connectionPanel = connectionPanel;
	}

	/**
	 * Loaded once and shared by all tabs of this class.
	 */
	public static final ImageIcon TAB_ICON = GuiUtils.getScaledImageIcon("images/NewScript.gif", 14);
	
	public ImageIcon getIcon() {
		return TAB_ICON;
	}
	
	
	
	
	
	
	
	
	
	

	class MyRunner implements Runnable {

		DBScript dbScript = null;
		DBScriptExecutionContext context = null;
		
		public MyRunner(DBScript dbScript, DBScriptExecutionContext context) {
			this.dbScript = dbScript;
			this.context = context;
		}
		
		public void run() {
			

			btnRun.setEnabled(false);
			
			try {


				dbScript.runScript(context);
				
				

			}
			catch(Exception e) {
				
				// Runtime failures go to the context's stream, so they appear in the output area;
				// the return still runs the finally block.
				e.printStackTrace( context.getOut() );
				return;
				
			}
			finally {
				btnRun.setEnabled(true);				
			}
			
		}
	}
	
	
	class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object o = e.getSource();
			
			if (o == btnRun) {
				
				try {
					executeScript();
				} 
				catch (Exception ex) {
					// Failures from executeScript outside compiling go to standard error rather
					// than the output area.
					ex.printStackTrace();
				}
				
			}
			
		}


		
	}


	
}

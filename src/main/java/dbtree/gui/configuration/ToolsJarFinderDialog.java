/*
 * Runs a modal dialog that searches the file system on a background thread for files whose path
 * ends in the separator plus tools.jar, and lists each hit for the user to pick. show() raises the
 * isSearching flag and starts the search thread before the modal show blocks. hide() lowers the
 * flag, which the walk checks as it goes, so Okay or Cancel stop it. The walk covers the parent of
 * java.home first, then everything under "/". After show() returns, getSelectedFile() gives the
 * chosen File, or null after Cancel.
 */
package dbtree.gui.configuration;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class ToolsJarFinderDialog extends JDialog {


	JTextArea lblSearching = new JTextArea("");
	/**
	 * Holds File objects only, added on the event thread; the contains check keeps a path found by
	 * both walks from being listed twice.
	 */
	DefaultListModel model = new DefaultListModel();
	JList list = null;
	JButton btnOkay = new JButton("Okay");
	JButton btnCancel = new JButton("Cancel");
	
	/**
	 * Volatile because the event thread writes it in show and hide while the search thread reads
	 * it.
	 */
	volatile boolean isSearching = false;
	
	File selectedFile = null;
	
	public ToolsJarFinderDialog(Dialog parent) {
		super(parent, "Tools.jar Finder", true);
		
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Searching: "));
		top.add(lblSearching);
		lblSearching.setEditable(false);
		lblSearching.setOpaque(false);
		
		p.add(top, BorderLayout.NORTH);
		
		list = new JList(model);

		p.add(new JScrollPane(list), BorderLayout.CENTER);
		
		MyActionListener myActionListener = new MyActionListener();
		
		JPanel bottom = new JPanel();
		bottom.add(btnOkay);
		bottom.add(btnCancel);
		
		btnOkay.addActionListener(myActionListener);
		btnCancel.addActionListener(myActionListener);
		
		p.add(bottom, BorderLayout.SOUTH);
		
		
		setContentPane(p);
		
		// The title-bar close does nothing, so the dialog closes only through Okay or Cancel, and
		// both call hide() and stop the search.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
	private class MyActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			
			Object source = e.getSource();
			
			if (source == btnOkay) {
				selectedFile = (File) list.getSelectedValue();
				
				if (selectedFile == null) {
					// The dialog stays open and the search keeps running.
					JOptionPane.showMessageDialog(ToolsJarFinderDialog.this, "You must select a jar first.");
				}
				else {
					hide();
				}
				
			}
			else if (source == btnCancel) {
				
				selectedFile = null;
				hide();
				
			}
			
		}
		
	}
	
	public File getSelectedFile() {
		return selectedFile;
	}
	
	
	public void show() {
		
		// Must be set before the thread starts, or search(File) would return at once.
		isSearching = true;
		
		//do the search
		new Thread(new Runnable() {
			public void run() {
				search();
			}
		}).start();
		
		super.show();
	}
	
	
	
	public void hide() {
		isSearching = false;
		System.gc();
		super.hide();
	}

	private void search() {
		
		File javaDir = new File(System.getProperty("java.home"));
		
		//this is most likely where the file is... go up one dir
		search(javaDir.getParentFile());
		
		//search the entire computer
		File root = new File("/");
		search(root);
		
		showSearching("");
	}

	/**
	 * The search thread hands its label text to the event thread.
	 */
	private void showSearching(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lblSearching.setText(text);
			}
		});
	}

	/**
	 * The leading separator keeps names such as mytools.jar from matching.
	 */
	static String TOOLS_FILENAME = File.separator + "tools.jar";
	
	private void search(File dir) {
		
		showSearching(dir.getAbsolutePath());
		
		if (!isSearching) {
			return;
		}
		
		File[] files = dir.listFiles();
		
		// listFiles returns null for a non-directory or an unreadable one, which is then treated
		// as empty.
		int fileCount = (files == null ? 0 : files.length);
		
		
		for (int i = 0; i < fileCount; i++) {
			final File file = files[i];
			
			if (!file.isDirectory() 	&& 
					file.toString().endsWith(TOOLS_FILENAME)) {
				
				// The list model is changed on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!model.contains(file)) {
							model.addElement(file);
						}
					}
				});
			}
			
		}
		

		// Subdirectories are walked only after every match in this directory has been queued, so
		// shallow hits show up first.
		for (int i = 0; i < fileCount; i++) {
			
			if (!isSearching) {
				return;
			}
			
			File file = files[i];
			

			
			// Links are not followed, since a link to an ancestor would make the walk endless.
			if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
				search(file);
			}

		}				

	}

	

	
	
}

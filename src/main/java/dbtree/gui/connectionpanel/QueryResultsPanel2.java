/*
 * Shows a query result as a scrollable table, with a bottom strip holding timing and size labels
 * and a stop button. setData reads the ResultSet's metadata, installs an empty
 * ResultSetTableModel2, fills it on a worker thread and blocks the caller until that thread ends.
 * It then writes the labels, sets the column headers and gives each column a minimum width that
 * fits its widest header or cell. A Ctrl+C or Ctrl+Insert copy puts the selected cells on the
 * system clipboard as tab- and newline-separated text, and getPreferredSize limits the height to
 * at most ten rows.
 */
package dbtree.gui.connectionpanel;

import brisavan.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class QueryResultsPanel2 extends JPanel {
    JTable tblData = new JTable();
    
    JLabel lblTime  = new JLabel("");
    JLabel lblCount = new JLabel("");
    
    JButton btnStop = new JButton(GuiUtils.getScaledImageIcon("images/Stop.gif", 14));
    
    /**
     * Runs the shared layout constructor first, so setData finds the table and labels already set
     * up.
     */
    public QueryResultsPanel2(ResultSet rs) throws SQLException {
        this();
        setData(rs);
    }
    
    public QueryResultsPanel2(TableModel model) {
        this();
        tblData.setModel(model);
    }
    
    public TableModel getTableModel() {
        return tblData.getModel();
    }
    
    public QueryResultsPanel2() {
        super(new BorderLayout());
        
        tblData.setFont(tblData.getFont().deriveFont(4));
        
        JScrollPane jsp = new JScrollPane(tblData);
        jsp.getViewport().setBackground(Color.white);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        tblData.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // With auto-resize off, the minimum widths set in setData are kept as they are and a
        // horizontal scroll bar appears when the columns are wider than the view.
        tblData.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblData.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tblData.setCellSelectionEnabled(true);
        this.add(jsp, BorderLayout.CENTER);

        JPanel pnlBottom = new JPanel(new BorderLayout());
        pnlBottom.setOpaque(false);
        
        lblTime.setForeground(Color.black);
        lblCount.setForeground(Color.black);
        
        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
        toolbar.setLayout(new FlowLayout(FlowLayout.CENTER));
        toolbar.setMargin(new Insets(0, 0, 0, 0));
        toolbar.setBorder(new EmptyBorder(0, 0, 0, 0));
        toolbar.setFloatable(false);
        toolbar.setRollover(true);
        toolbar.setBackground(Color.white);

        btnStop.setMargin(new Insets(0, 0, 0, 0));
        btnStop.setBackground(Color.white);

        toolbar.add(btnStop);
        
        pnlBottom.add(lblTime, BorderLayout.WEST);
        pnlBottom.add(lblCount, BorderLayout.EAST);
        pnlBottom.add(toolbar, BorderLayout.CENTER);

        this.add(pnlBottom, BorderLayout.SOUTH);
        
        ActionMap actionMap = tblData.getActionMap();
        // Ctrl+C and Ctrl+Insert in the table's focused input map both resolve to this "Copy"
        // entry, so both keys run CopyAction.
        actionMap.put("Copy", new CopyAction());

        InputMap inputMap = tblData.getInputMap();
        inputMap.put(KeyStroke.getKeyStroke("control C"), "Copy");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, Event.CTRL_MASK), "Copy");
        
    }
    
    @Override
    public Dimension getPreferredSize() {
        Dimension d = 
            (Dimension)super.getPreferredSize().clone();
        // The table's parent, its viewport, contributes its own preferred height, which is taken
        // out and replaced with the height of at most ten rows. For example, 3 rows of 16 px with
        // a 1 px row margin add 51 px.
        d.height -= tblData.getParent().getPreferredSize().height;
        int visibleRowCount = 10;
        if (visibleRowCount > tblData.getRowCount()) visibleRowCount = tblData.getRowCount();
        for (int row=0; row < visibleRowCount; row++) {
            d.height += tblData.getRowHeight(row);
            d.height += tblData.getRowMargin();
        }
        return d;
    }
    
    @SuppressWarnings({"ExtendsAbstractClassName"})
    private class CopyAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            StringBuffer b = new StringBuffer();
            JTable table = tblData;
            int[] rows = table.getSelectedRows();
            int[] cols = table.getSelectedColumns();
            boolean rowSelected = false;
            for(int r=0; r < rows.length; r++) {
                boolean colSelected = false;
                if (rowSelected) {
                    b.append('\n');
                    rowSelected = false;
                }
                for (int c=0; c < cols.length; c++) {
                    if (colSelected) {
                        b.append('\t');
                        colSelected = false;
                    }
                    if (table.isCellSelected(rows[r], cols[c])) {
                        Object value = table.getValueAt(rows[r], cols[c]);
                        String sValue = (value==null ? "" : value.toString());
                        b.append(sValue);
                        colSelected = true;
                        rowSelected = true;
                    }
                }
            }
            StringSelection toCopy = new StringSelection(b.toString());
            // The StringSelection is passed both as the contents and as its own clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(toCopy, toCopy);
        }
    }

    public void setData(ResultSet rs) throws SQLException {
        // The start time passed is now, so the "pre" part of the time label comes out close to
        // zero.
        setData(rs, System.currentTimeMillis());
    }

    public void setData(ResultSet rs, long preBeginTime) throws SQLException {
        long beginTime = System.currentTimeMillis();
        
        ResultSetMetaData meta = rs.getMetaData();
        int columnCount = meta.getColumnCount();
        
        // The model is sized from the metadata and set on the table before any row is read, so the
        // columns exist right away and the rows are added through the model's insert events.
        final ResultSetTableModel2 model = new ResultSetTableModel2(columnCount);
        tblData.setModel(model);
        // A one-element array lets the anonymous loader hand a SQLException back to this thread,
        // because the local variable it uses has to be final. Other exceptions are only printed,
        // and the rows read up to that point are kept.
        final SQLException[] failure = new SQLException[1];
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    model.setData(rs);
                }
                catch(SQLException e) {
                    failure[0] = e;
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
        
        // Wait for the loader thread to finish reading all rows
        while(t.isAlive()) {
            try { Thread.sleep(50); } catch(Exception e) {}
        }
        // A fetch that failed part way fails the whole load.
        if (failure[0] != null) {
            throw failure[0];
        }
        
        long ct = System.currentTimeMillis();
        // The times are in milliseconds. With preBeginTime 1000, beginTime 1200 and ct 1500, the
        // label shows [200, 300, 500].
        lblTime.setText("Time[pre, post, total]: ["+(beginTime-preBeginTime)+", "+(ct-beginTime)+", "+(ct-preBeginTime)+"]");
        lblCount.setText("[row, col]: ["+model.getRowCount()+", "+model.getColumnCount()+"]");
        
        for (int i=1; i <= columnCount; i++) {
            // ResultSetMetaData columns count from 1 and table columns from 0, hence i-1.
            tblData.getColumnModel().getColumn(i-1).setHeaderValue(meta.getColumnName(i));
        }

        tblData.doLayout();

        TableColumnModel columnModel = tblData.getColumnModel();
        // Counts the columns in the table's column model, which is what the width loop walks.
        columnCount = columnModel.getColumnCount();
        int rowCount = model.getRowCount();
        Component c;
        int totalWidth = 0;
        for(int col=0; col < columnCount; col++) {
            TableColumn column = columnModel.getColumn(col);
            TableCellRenderer renderer = column.getCellRenderer();
            // A column has no renderer of its own unless one was set on it, so a plain
            // DefaultTableCellRenderer measures the cells.
            if (renderer == null) {
                renderer = new DefaultTableCellRenderer();
            }
            
            c = tblData.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(tblData, 
                                                                                            tblData.getColumnModel().getColumn(col).getHeaderValue(),
                                                                                            false, 
                                                                                            false, 
                                                                                            0, 
                                                                                            col);
            c.doLayout();
            // The header text's width is the starting value, so a column is never narrower than
            // its header.
            int width = c.getPreferredSize().width;
            int tWidth;
            for(int r=0; r < rowCount; r++) {
                
                c = renderer.getTableCellRendererComponent(tblData, 
                                                           model.getValueAt(r, col),
                                                           false, 
                                                           false, 
                                                           r, 
                                                           col);
                c.doLayout();

                tWidth = c.getPreferredSize().width;
                if (tWidth > width) width = tWidth;
            }
            
            totalWidth += width;
            // The widest width plus 5 becomes the minimum. A header of 40 and cells of 30 and 55
            // give a minimum width of 60.
            columnModel.getColumn(col).setMinWidth(width+5);
        }
        
        
    }
}

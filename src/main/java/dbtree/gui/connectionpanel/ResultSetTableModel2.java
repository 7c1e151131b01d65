package dbtree.gui.connectionpanel;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Takes a ResultSet and fills the table with its data
 */
class ResultSetTableModel2 extends AbstractTableModel {
    List allData = null;
    Object[][] data = null;
    int columnCount = -1;
    
    /**
     * Sets the column count before any rows arrive, so the table can build its columns up front.
     */
    public ResultSetTableModel2(int columnCount) throws SQLException {
        allData = new ArrayList();
        this.columnCount = columnCount;
    }
    
    public ResultSetTableModel2(ResultSet rs) throws SQLException {
        allData = new ArrayList();
        setData(rs);
    }
    
    public void setData(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        int columnCount = meta.getColumnCount();

        this.columnCount = columnCount;

        Object[] rowData = null;
        int i = 0;
        long lastUpdateTime = System.currentTimeMillis();
        int lastUpdateRow = 0;
        int rowCount = 0;
        long t = 0;

        while (rs.next()) {
            rowData = new Object[columnCount];
            for (i = 1; i <= columnCount; i++) {
                rowData[i-1] = rs.getObject(i);
            }
            allData.add(rowData);
            t = System.currentTimeMillis();
            // Notify listeners of newly loaded rows at most every 100 ms
            if (t-lastUpdateTime > 100) {
                System.out.println("here");
                // rowCount is the index of the row just added, so the event covers every row since
                // the last one. The first event at rowCount 499 covers 0..499, the next starts at 500.
                this.fireTableRowsInserted(lastUpdateRow, rowCount);
                lastUpdateTime = t;
                lastUpdateRow = rowCount + 1;
                try {
                Thread.sleep(50);
                }
                catch(Exception e) {}
            }
            rowCount++;
        }
        data = (Object[][])allData.toArray(new Object[allData.size()][]);
        allData = null;
        // The rows added since the last notification are announced too.
        if (rowCount > lastUpdateRow) {
            this.fireTableRowsInserted(lastUpdateRow, rowCount - 1);
        }
    }


// TableModel implementation
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getColumnCount() {
        return columnCount;
    }
    
    public int getRowCount() {
        if (allData != null) {
            return allData.size();
        }
        else {
            return data.length;
        }
    }

    public Object getValueAt(int row, int col) {
        if (allData != null) {
            return ((Object[])allData.get(row))[col];
        }
        else {
            return data[row][col];
        }
    }

    /**
     * Writes only to the array, which exists once setData has finished.
     */
    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
    }
    
// End TableModel implementation
}

package dbtree.gui.connectionpanel;

import brisavan.math.IntRange;

import dbtree.sort.ComparableComparator;
import dbtree.sort.StringComparator;
import dbtree.sort.TableComparator;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Takes a ResultSet and fills the table with its data
 */
public class ResultSetTableModel extends AbstractTableModel {

    Object[][] data = null;

    int columnCount = -1;
    Class[] columnClass = null;

    boolean hasMoreResults = true;

    public ResultSetTableModel(ResultSet rs, IntRange rowRange) throws SQLException {
        // An end of -1 means every row is read and the range is ignored.
        boolean allRows = rowRange.getEnd() == -1;

        // The first next() runs before the metadata is read; an empty result leaves zero rows.
        hasMoreResults = rs.next();

        ResultSetMetaData meta = rs.getMetaData();
        int columnCount = meta.getColumnCount();
        // One extra hidden column holds the original row number
        int extraColumnCount = columnCount+1;

        this.columnCount = columnCount;

        List allData = new ArrayList();

        Object[] rowData = null;
        int i = 0;
        // rowOn counts every row read, stored or not, so the row numbers match result set
        // positions.
        int rowOn = 1;

        if (hasMoreResults) {
            do {
                // Reading stops at the first row past the range; rows before the range are stepped
                // over without being stored.
                if (!allRows && rowRange.isValueAfterRange(rowOn)) break;

                if (allRows || rowRange.containsValue(rowOn)) {
                    rowData = new Object[extraColumnCount];
                    for (i = 1; i <= columnCount; i++) {
                        rowData[i-1] = rs.getObject(i);
                    }
                    rowData[columnCount] = new Integer(rowOn);
                    allData.add(rowData);
                }
                rowOn++;
                hasMoreResults = rs.next();
            }
            while (hasMoreResults);
        }
        
        data = (Object[][])allData.toArray(new Object[allData.size()][]);
        allData = null;
        
        // Sized to include the hidden column so it can be typed for sorting. Entries are filled on
        // first request.
        columnClass = new Class[extraColumnCount];
    }
    
    /**
     * Gets the class of the column.
     */
    public Class getColumnClass(int index) {
        Class clazz = columnClass[index];
        if (clazz == null) {
            clazz = determineClassForColumn(index);
            columnClass[index] = clazz;
        }
        
        return clazz;
    }
    
    /**
     *  Determine the most specific class that all values in the column
     *  will be instances of.
     */
    private Class determineClassForColumn(int col) {
        int rowCount = data.length;
        
        // The type of the column should be the most specific super type
        // that all values in the column conform to.
        
        // So to determine the type of the column we first find a value in
        // the column that does not have null as its value and sets its class
        // as the default type
        Object templateValue = null;
        int row=0;
        for(row=0; row < rowCount; row++) {
            templateValue = data[row][col];
            if (templateValue != null) break;
        }

        // Check if the value in the column was null
        if (templateValue == null) return Object.class;
        
        Class clazz = templateValue.getClass();
        // Now walk up the superclasses until one fits every non-null value
        // in the column.
        Class objectClass = Object.class;
        boolean allInstanceOf = true;
        while (clazz != objectClass) {
            allInstanceOf = true;
            for(row=0; row < rowCount; row++){
                Object value = data[row][col];
                if (value != null) {
                    allInstanceOf = clazz.isAssignableFrom(value.getClass());
                }
                
                // Once a value is not an instance of the current class,
                // the next superclass has to be checked.
                if (!allInstanceOf) {
                    break;
                }
            }

            if (allInstanceOf) {
                return clazz;
            }
            else {
                clazz = clazz.getSuperclass();
            }
        }
        
        return clazz;
    }
    
    /**
     *  Sorts the data by the given column. A sort order of 0 restores the
     *  original row order using the hidden row number column.
     */
    public void sortByColumn(int columnIndex, int sortOrder) {
        // Order 0 becomes an ascending sort on the hidden row-number column.
        if (sortOrder==0){
            columnIndex = columnCount;
            sortOrder=1;
        }
        Class columnClass = getColumnClass(columnIndex);
        Comparator comparator = null;
        
        // Search for comparators for the class
        if (Comparable.class.isAssignableFrom(columnClass)) {
            comparator = new ComparableComparator();
        }
        if (comparator == null) {
            comparator = new StringComparator();
        }
        
        TableComparator tableComparator = new TableComparator(columnIndex, comparator, sortOrder);
        tableComparator.sortData(data);
        
        fireTableDataChanged();
    }
    
    
// TableModel implementation
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public int getColumnCount() {
        return columnCount;
    }
    
    public int getRowCount() {
        return data.length;
    }

    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
    }

}

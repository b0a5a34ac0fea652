// Stand-in for BackStage's table: a click on a column header selects that column and flips its
// sort order, firing the "selectedColumnHeader" and "sortOrder" property changes.
package com.barco.bg.core.server.ui.general;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class BG_TTable extends JTable {
	private static final long serialVersionUID = 1L;

	public enum SortOrder { ASCENDING, DESCENDING }

	private int iSelectedColumnHeader = -1;
	private final Map<Integer, SortOrder> iSortOrders = new HashMap<Integer, SortOrder>();

	public BG_TTable(TableModel pModel) {
		super(pModel);
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
				if (col >= 0)
					headerClicked(col);
			}
		});
	}

	private void headerClicked(int pColumn) {
		int oldColumn = iSelectedColumnHeader;
		SortOrder old = iSortOrders.get(pColumn);
		SortOrder order = old == SortOrder.ASCENDING ? SortOrder.DESCENDING : SortOrder.ASCENDING;
		iSortOrders.put(pColumn, order);
		iSelectedColumnHeader = pColumn;
		if (oldColumn != pColumn)
			firePropertyChange("selectedColumnHeader", oldColumn, pColumn);
		else
			firePropertyChange("sortOrder", old, order);
		getTableHeader().repaint();
	}

	public int getSelectedColumnHeader() {
		return iSelectedColumnHeader;
	}

	public SortOrder getSortOrder(int pColumn) {
		SortOrder order = iSortOrders.get(pColumn);
		return order == null ? SortOrder.ASCENDING : order;
	}

	public void setColumnHeaderAlignment(int pColumn, int pAlignment) {
		TableCellRenderer renderer = new JTableHeader().getDefaultRenderer();
		if (renderer instanceof JLabel)
			((JLabel) renderer).setHorizontalAlignment(pAlignment);
		getColumnModel().getColumn(pColumn).setHeaderRenderer(renderer);
	}
}

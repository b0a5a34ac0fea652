package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.general.focusrenderers.BG_TDefaultTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

/**
 * A renderer that can add an icon to a cell.<br>
 * The call to <code>renderer.getTableCellRendererComponent</code> needs to
 * pass table cordinates (based on the JTable). The renderer will then retrieve
 * the icon at this position.
 * 
 */
public class IconifiedRenderer extends BG_TDefaultTableCellRenderer {
	
	public IconifiedRenderer() {
		super ();
	}
	
	/**
	 * The table model must be a ProductTableModel, or the cast throws. Row and column are passed
	 * to getIconAt unchanged.
	 */
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	    this.setIcon(((ProductTableModel) table.getModel()).getIconAt(row, column));
	    return this;
	}
		
}

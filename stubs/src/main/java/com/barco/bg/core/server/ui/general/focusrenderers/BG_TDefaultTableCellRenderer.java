// Stand-in for BackStage's table cell renderer.
package com.barco.bg.core.server.ui.general.focusrenderers;

import javax.swing.table.DefaultTableCellRenderer;

public class BG_TDefaultTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
}

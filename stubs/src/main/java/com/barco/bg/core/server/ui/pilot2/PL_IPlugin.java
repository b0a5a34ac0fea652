// Stand-in for the base class of BackStage Pilot plug-ins.
package com.barco.bg.core.server.ui.pilot2;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public abstract class PL_IPlugin {
	public abstract void init(PL_IFrameContext pContext);

	public abstract JPanel getPanel();

	public abstract void show();

	public abstract void hide();

	public abstract void destroy();

	public abstract Object[] getToolbarItems();

	public abstract Action GetActionForMenuItem(String pACName);

	/** Items of the Pilot's View menu; null when the plug-in has none. */
	public JMenuItem getMenuItemSlotViewThumbs() {
		return null;
	}

	public JMenuItem getMenuItemSlotViewLargeThumbs() {
		return null;
	}

	public JMenuItem getMenuItemSlotViewTable() {
		return null;
	}
}

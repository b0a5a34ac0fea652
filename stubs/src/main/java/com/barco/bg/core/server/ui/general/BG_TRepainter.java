// Stand-in for BackStage's repainter: repaints a component when its window gains or loses focus.
package com.barco.bg.core.server.ui.general;

import java.awt.event.HierarchyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class BG_TRepainter {
	public static void repaintComponentOnWindowFocusChanges(final JComponent pComponent) {
		pComponent.addHierarchyListener((HierarchyEvent e) -> {
			Window w = SwingUtilities.getWindowAncestor(pComponent);
			if (w != null && (e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0)
				w.addWindowFocusListener(new WindowAdapter() {
					public void windowGainedFocus(WindowEvent we) { pComponent.repaint(); }
					public void windowLostFocus(WindowEvent we) { pComponent.repaint(); }
				});
		});
	}
}

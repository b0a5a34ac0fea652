// Stand-in for BackStage's scroll pane.
package com.barco.bg.core.server.ui.general;

import java.awt.Component;

import javax.swing.JScrollPane;

public class BG_TScrollPane extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public BG_TScrollPane(Component pView) {
		super(pView);
	}
}

// Stand-in for BackStage's toolbar item: a component with a caption.
package com.barco.bg.core.server.ui.general;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BG_TToolbarItemContainer extends JPanel {
	private static final long serialVersionUID = 1L;
	private final JLabel iCaption = new JLabel();

	public BG_TToolbarItemContainer(JComponent pItem) {
		super(new BorderLayout());
		add(pItem, BorderLayout.CENTER);
		add(iCaption, BorderLayout.SOUTH);
	}

	public void setText(String pText) {
		iCaption.setText(pText);
	}
}

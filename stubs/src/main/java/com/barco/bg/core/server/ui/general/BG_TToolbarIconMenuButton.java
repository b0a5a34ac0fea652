// Stand-in for BackStage's toolbar button that opens its popup menu.
package com.barco.bg.core.server.ui.general;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class BG_TToolbarIconMenuButton extends JButton {
	private static final long serialVersionUID = 1L;
	private JPopupMenu iPopup;

	public BG_TToolbarIconMenuButton(String pText) {
		super(pText);
		addActionListener((ActionEvent e) -> {
			if (iPopup != null)
				iPopup.show(this, 0, getHeight());
		});
	}

	public void setArrowPainted(boolean pPainted) {
		setText(pPainted ? getText() + " \u25BE" : getText());
	}

	public void setPopupMenu(JPopupMenu pPopup) {
		iPopup = pPopup;
	}
}

// Stand-in for BackStage's drop button: shows the selected action's icon, its actions in a popup.
package com.barco.bg.core.server.ui.general;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

public class BG_TDropButton2 extends JButton {
	private static final long serialVersionUID = 1L;
	private Action[] iActions = new Action[0];

	public BG_TDropButton2(Icon pIcon, String pText) {
		super(pText, pIcon);
		addActionListener((ActionEvent e) -> {
			JPopupMenu popup = new JPopupMenu();
			for (Action a : iActions)
				popup.add(a);
			popup.show(this, 0, getHeight());
		});
	}

	public void SetActions(Action[] pActions) {
		iActions = pActions;
	}

	public void setSelectedIndex(int pIndex) {
		setIcon((Icon) iActions[pIndex].getValue(Action.SMALL_ICON));
	}
}

// Stand-in for BackStage's numeric text field.
package com.barco.bg.core.server.ui.general;

import javax.swing.JTextField;

public class BG_TNumericEdit extends JTextField {
	private static final long serialVersionUID = 1L;

	public BG_TNumericEdit(int pColumns) {
		super(pColumns);
	}

	public Integer getValue() {
		return Integer.valueOf(getText().trim());
	}

	public void setValue(int pValue) {
		setText(Integer.toString(pValue));
	}
}

// Stand-in for BackStage's UI theme.
package com.barco.bg.core.server.ui.general;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class BG_TTheme {
	public static Border createTitleBorder() {
		return BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY);
	}
}

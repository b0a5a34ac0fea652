// Stand-in for BackStage's border factory.
package com.barco.bg.core.server.ui.general.borders;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class BG_TBorderFactory {
	public static Border createDarkGradientBorder() {
		return BorderFactory.createMatteBorder(0, 0, 1, 0, Color.DARK_GRAY);
	}
}

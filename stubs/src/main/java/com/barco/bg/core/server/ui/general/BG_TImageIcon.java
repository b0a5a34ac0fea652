// Stand-in for BackStage's icon set, which is not here: every icon is a blank placeholder.
package com.barco.bg.core.server.ui.general;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class BG_TImageIcon extends ImageIcon {
	private static final long serialVersionUID = 1L;

	public BG_TImageIcon(String pName) {
		super(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), pName);
	}

	public static BG_TImageIcon LoadImageFor(String pName) {
		return new BG_TImageIcon(pName);
	}

	public boolean isFound() {
		return false;
	}
}

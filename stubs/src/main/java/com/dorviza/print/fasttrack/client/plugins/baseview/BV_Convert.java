// Stand-in for the FastTrack client library's conversion helpers.
package com.dorviza.print.fasttrack.client.plugins.baseview;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BV_Convert {
	/** A small filled square in the colour of the approval bar for that state. */
	public static Icon getHStatusIcon(int pState) {
		Color color;
		switch (pState) {
		case 21: color = new Color(175, 222, 121); break;
		case 25: color = new Color(253, 218, 112); break;
		case 34: color = new Color(255, 60, 0); break;
		case 45: color = new Color(128, 188, 213); break;
		default: color = new Color(232, 232, 232);
		}
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		return new ImageIcon(image);
	}

	public static Color getBrighterColor(Color pColor) {
		return pColor.brighter();
	}
}

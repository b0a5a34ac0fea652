// Stand-in for BackStage's UI utilities. Handing a URL or a file to the desktop prints
// "open: <url or path>" on standard output.
package com.barco.bg.core.server.ui.general;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BGUtilities {
	public static boolean OpenURL(String pURL) {
		System.out.println("open: " + pURL);
		return true;
	}

	public static boolean OpenURL(BG_TURL pURL, Object pFileServer) {
		return OpenURL(pURL.GetPath());
	}

	public static void setGlobalBusyOn(Component pComponent) {
		setCursor(pComponent, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setGlobalBusyOff(Component pComponent) {
		setCursor(pComponent, Cursor.getDefaultCursor());
	}

	private static void setCursor(Component pComponent, Cursor pCursor) {
		Window w = WindowForComponent(pComponent);
		if (w != null)
			w.setCursor(pCursor);
	}

	public static Window WindowForComponent(Component pComponent) {
		if (pComponent == null)
			return null;
		return pComponent instanceof Window ? (Window) pComponent : SwingUtilities.getWindowAncestor(pComponent);
	}

	public static Frame FrameForComponent(Component pComponent) {
		return pComponent == null ? JOptionPane.getRootFrame() : JOptionPane.getFrameForComponent(pComponent);
	}

	public static void centerWindow(Window pWindow) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		pWindow.setLocation((screen.width - pWindow.getWidth()) / 2, (screen.height - pWindow.getHeight()) / 2);
	}

	/** An integer setting of the client, given as a system property. */
	public static int GetInteger(String pKey, int pDefault) {
		return Integer.getInteger(pKey, pDefault);
	}
}

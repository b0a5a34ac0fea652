// Stand-in for BackStage's message dialogs; without a screen the message goes to standard error.
package com.barco.bg.core.server.ui.Message;

import com.barco.bg.core.server.Localization.Loc;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class Msg {
	public static void error(Component pParent, String pMessage) {
		if (GraphicsEnvironment.isHeadless())
			System.err.println("error: " + pMessage);
		else
			JOptionPane.showMessageDialog(pParent, pMessage, Loc.translate("applications.title.ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static void error(Component pParent, String pKey, String pArg) {
		error(pParent, Loc.translate(pKey, pArg));
	}
}

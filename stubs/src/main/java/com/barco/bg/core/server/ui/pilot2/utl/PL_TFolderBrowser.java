// Stand-in for the BackStage Pilot's folder browser: a modal directory chooser.
package com.barco.bg.core.server.ui.pilot2.utl;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

public class PL_TFolderBrowser {
	private final Frame iParent;
	private BG_TURL iStart;
	private BG_TURL iChosen;

	public PL_TFolderBrowser(Frame pParent) {
		iParent = pParent;
	}

	public void SetURL(BG_TURL pURL) {
		iStart = pURL;
	}

	/** The chosen folder, or null when cancelled. */
	public BG_TURL GetURL() {
		return iChosen;
	}

	public void show() {
		iChosen = null;
		try {
			JFileChooser chooser = new JFileChooser(iStart == null ? null : new File(iStart.GetPath()));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(iParent, "Choose") == JFileChooser.APPROVE_OPTION)
				iChosen = BG_TURL.LocalToBG_TURL((chooser.getSelectedFile() != null ? chooser.getSelectedFile() : chooser.getCurrentDirectory()).getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

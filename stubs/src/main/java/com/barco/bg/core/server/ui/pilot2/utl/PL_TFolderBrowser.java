// Stand-in for the BackStage Pilot's folder browser: a modal directory chooser.
// Without a screen (headless) it asks for the folder on the console instead.
package com.barco.bg.core.server.ui.pilot2.utl;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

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
			if (GraphicsEnvironment.isHeadless()) {
				System.out.println("choose a folder [" + iStart + "]: ");
				String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
				if (line != null)
					iChosen = BG_TURL.LocalToBG_TURL(line.trim().isEmpty() ? iStart.GetPath() : line.trim());
				return;
			}
			JFileChooser chooser = new JFileChooser(iStart == null ? null : new File(iStart.GetPath()));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showDialog(iParent, "Choose") == JFileChooser.APPROVE_OPTION)
				iChosen = BG_TURL.LocalToBG_TURL((chooser.getSelectedFile() != null ? chooser.getSelectedFile() : chooser.getCurrentDirectory()).getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

// Stand-in for BackStage's file URL type: a file or folder on this machine.
package com.barco.bg.core.server.bgtypes;

import com.barco.bg.core.server.gen.Finder.Finder;

import java.io.File;

public class BG_TURL {
	private final File iFile;

	/** A relative path resolves against the BackStage home folder (bg.home). */
	public BG_TURL(String pPath) {
		File f = new File(pPath);
		iFile = (f.isAbsolute() ? f : new File(Finder.getHome(), pPath)).toPath().normalize().toFile().getAbsoluteFile();
	}

	public static BG_TURL LocalToBG_TURL(String pPath) {
		return new BG_TURL(new File(pPath).getAbsolutePath());
	}

	public String GetPath() {
		return iFile.getPath();
	}

	public String FileName() {
		return iFile.getName();
	}

	public String toString2() {
		return iFile.getPath();
	}

	public String toString() {
		return iFile.getPath();
	}

	public boolean IsAncestorOf(BG_TURL pOther) {
		return pOther.iFile.toPath().startsWith(iFile.toPath()) && !pOther.iFile.equals(iFile);
	}

	public boolean equals(Object pOther) {
		return pOther instanceof BG_TURL && ((BG_TURL) pOther).iFile.equals(iFile);
	}

	public int hashCode() {
		return iFile.hashCode();
	}
}

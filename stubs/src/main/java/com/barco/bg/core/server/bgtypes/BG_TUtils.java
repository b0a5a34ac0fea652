// Stand-in for BackStage's platform helpers.
package com.barco.bg.core.server.bgtypes;

public class BG_TUtils {
	public static boolean RunningOnMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}

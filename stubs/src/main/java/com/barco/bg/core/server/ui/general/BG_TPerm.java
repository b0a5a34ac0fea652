// Stand-in for BackStage's licence server (FlexLM): it always refuses.
package com.barco.bg.core.server.ui.general;

public class BG_TPerm {
	public static boolean FlexInfo(String pFeature) {
		return false;
	}
}

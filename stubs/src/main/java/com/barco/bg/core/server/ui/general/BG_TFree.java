// Stand-in for BackStage's helper that frees a component tree.
package com.barco.bg.core.server.ui.general;

import java.awt.Container;

public class BG_TFree {
	public static void BGFree(Container pContainer) {
		pContainer.removeAll();
	}
}

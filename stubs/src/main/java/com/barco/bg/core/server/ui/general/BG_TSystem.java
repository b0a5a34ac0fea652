// Stand-in for BackStage's platform flags.
package com.barco.bg.core.server.ui.general;

import com.barco.bg.core.server.bgtypes.BG_TUtils;

public class BG_TSystem {
	public static final boolean MAC_OS_X = BG_TUtils.RunningOnMac();
}

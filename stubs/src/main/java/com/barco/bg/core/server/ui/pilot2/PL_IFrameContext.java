// Stand-in for the BackStage Pilot's frame context, handed to its plug-ins.
package com.barco.bg.core.server.ui.pilot2;

import com.barco.bg.core.server.monitor.application.table.TM_IEventConsumer;
import com.barco.bg.core.server.ui.pilot2.eb.PL_IHandler;

public interface PL_IFrameContext {
	Object GetJob();

	void AddListener(PL_IHandler pHandler);

	void RemoveListener(PL_IHandler pHandler);

	TM_IEventConsumer GetTaskMonitorEventConsumer();
}

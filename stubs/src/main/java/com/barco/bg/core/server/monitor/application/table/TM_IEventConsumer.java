// Stand-in for BackStage's task monitor event consumer: the Pilot's files view.
package com.barco.bg.core.server.monitor.application.table;

import com.barco.bg.core.server.bgtypes.BG_TURL;

public interface TM_IEventConsumer {
	void GoToFile(BG_TURL pURL);
}

// Stand-in for BackStage's smart task table model: the smart names of a job.
package com.barco.bg.core.server.ui.tgf.smarttasks;

import com.barco.bg.core.server.templatenames.T_TName;

public class ST_TicketTableModel {
	public static T_TName getSmartNames(String pJobId) {
		T_TName name = new T_TName();
		name.Set("job", pJobId);
		return name;
	}
}

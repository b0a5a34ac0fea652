// Stand-in for BackStage's task manager: task tickets are read from bg.home/tickets/<task id>.properties.
package com.barco.bg.core.server.taskmanager.jsrv;

import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ticket.AT_TTicket;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class TM_TProxy {
	public TM_TProxy(String pHost) {
	}

	public AT_TTicket GetTaskTicket(String pTaskID) throws Exception {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(new File(new File(Finder.getHome(), "tickets"), pTaskID + ".properties"))) {
			props.load(in);
		}
		return new AT_TTicket(pTaskID, props);
	}
}

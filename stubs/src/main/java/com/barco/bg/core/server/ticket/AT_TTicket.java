// Stand-in for BackStage's task ticket, read from a properties file: Input (the proof, relative
// to bg.home), DocumentVersionIDs (comma separated), JID, JobName, WFStatus, ExecutionStatus.
package com.barco.bg.core.server.ticket;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AT_TTicket {
	private final String iTaskID;
	private final Properties iProps;

	public AT_TTicket(String pTaskID, Properties pProps) {
		iTaskID = pTaskID;
		iProps = pProps;
	}

	public Vector Inputs() {
		Vector inputs = new Vector();
		inputs.add(new BG_TURL(iProps.getProperty("Input")));
		return inputs;
	}

	public Hashtable Parameters() {
		Hashtable params = new Hashtable();
		String ids = iProps.getProperty("DocumentVersionIDs");
		if (ids != null)
			params.put("DocumentVersionIDs", new Vector(Arrays.asList(ids.split(","))));
		return params;
	}

	public String JID() {
		return iProps.getProperty("JID");
	}

	public String TaskID() {
		return iTaskID;
	}

	public String JobName() {
		return iProps.getProperty("JobName");
	}

	public Short WFStatus() {
		String status = iProps.getProperty("WFStatus");
		return status == null ? null : Short.valueOf(status);
	}

	public String ExecutionStatus() {
		return iProps.getProperty("ExecutionStatus");
	}
}

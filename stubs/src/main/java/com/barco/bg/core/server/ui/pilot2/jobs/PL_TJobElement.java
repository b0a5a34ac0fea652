// Stand-in for a job of the BackStage Pilot: a folder under bg.home/jobs.
package com.barco.bg.core.server.ui.pilot2.jobs;

import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.elm.job.J_TCustomerWrapper;
import com.barco.bg.core.server.elm.job.J_TJobWrapper;

public class PL_TJobElement {
	private final String iName;

	public PL_TJobElement(String pName) {
		iName = pName;
	}

	public J_TJobWrapper GetWrapper() {
		return new J_TJobWrapper(iName);
	}

	/** The sample jobs have no customer. */
	public J_TCustomerWrapper GetCustomerWrapper() {
		return null;
	}

	public Object GetUniqueID() {
		return iName;
	}

	public BG_TURL GetJobFolder() {
		return new BG_TURL("jobs/" + iName);
	}

	public String toString() {
		return iName;
	}
}

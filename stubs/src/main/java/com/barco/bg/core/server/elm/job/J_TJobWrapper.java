// Stand-in for BackStage's job record.
package com.barco.bg.core.server.elm.job;

public class J_TJobWrapper {
	private final String iName;

	public J_TJobWrapper(String pName) {
		iName = pName;
	}

	public String GetName() {
		return iName;
	}
}

// Stand-in for BackStage's customer record: adds its smart names to a template.
package com.barco.bg.core.server.elm.job;

import com.barco.bg.core.server.templatenames.T_TName;

public class J_TCustomerWrapper {
	private final String iName;

	public J_TCustomerWrapper(String pName) {
		iName = pName;
	}

	public void FillTemplate(T_TName pName) {
		pName.Set("customer", iName);
	}
}

// Stand-in for the Pilot's smart name helper.
package com.barco.bg.core.server.ui.pilot2.utl;

import com.barco.bg.core.server.elm.job.J_TJobWrapper;
import com.barco.bg.core.server.templatenames.T_TName;

public class PL_TTName {
	public static T_TName GetFilledJobWebSpaceTName(J_TJobWrapper pJob) {
		T_TName name = new T_TName();
		name.Set("job", pJob.GetName());
		return name;
	}
}

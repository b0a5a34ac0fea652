// Stand-in for the BackStage Pilot's frame context: the selected job, the plug-in's handlers,
// and a files view that prints where it goes.
package com.barco.bg.core.server.ui.pilot2;

import com.barco.bg.core.server.monitor.application.table.TM_IEventConsumer;
import com.barco.bg.core.server.ui.pilot2.eb.PL_IHandler;
import com.barco.bg.core.server.ui.pilot2.jobs.PL_TJobElement;

import java.util.Hashtable;
import java.util.Vector;

public class PL_TFrameContext implements PL_IFrameContext {
	private final Vector<PL_IHandler> iHandlers = new Vector<PL_IHandler>();
	private PL_TJobElement iJob;

	public Object GetJob() {
		return iJob;
	}

	public void AddListener(PL_IHandler pHandler) {
		iHandlers.add(pHandler);
	}

	public void RemoveListener(PL_IHandler pHandler) {
		iHandlers.remove(pHandler);
	}

	public TM_IEventConsumer GetTaskMonitorEventConsumer() {
		return pURL -> System.out.println("files view: " + pURL.GetPath());
	}

	/** The user selects another job: the handlers get Operation=JobSelected. */
	public void SelectJob(PL_TJobElement pJob) {
		iJob = pJob;
		Hashtable event = new Hashtable();
		event.put("Operation", "JobSelected");
		if (pJob != null)
			event.put("Job", pJob);
		for (PL_IHandler handler : new Vector<PL_IHandler>(iHandlers))
			handler.HandleCEEvent(event);
	}
}

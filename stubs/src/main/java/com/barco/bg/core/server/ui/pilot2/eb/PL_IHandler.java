// Stand-in for the BackStage Pilot's event handler base class.
package com.barco.bg.core.server.ui.pilot2.eb;

import java.util.Hashtable;

public abstract class PL_IHandler {
	protected Hashtable iEventTable;

	public PL_IHandler(Hashtable pEventTable) {
		iEventTable = pEventTable;
	}

	/** Client events, such as Operation=JobSelected. */
	public abstract void HandleCEEvent(Hashtable pEventTable);

	/** Event broker events. */
	public abstract void HandleEBEvent(Hashtable pEventTable);
}

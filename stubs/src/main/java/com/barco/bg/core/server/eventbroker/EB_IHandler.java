// Stand-in for the handler interface of BackStage's event broker.
package com.barco.bg.core.server.eventbroker;

import java.util.Hashtable;

public interface EB_IHandler {
	void HandleEvent(Hashtable pEventData);
}

// Stand-in for BackStage's event broker listener. Once a handler is set, it reads events from
// standard input, one a line as Key=Value pairs separated by ';' (Status becomes a Short).
package com.barco.bg.core.server.eventbroker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class EB_TListener {
	private final String iName;
	private final Vector<Hashtable> iFilters = new Vector<Hashtable>();
	private EB_IHandler iHandler;

	public EB_TListener(String pName) {
		iName = pName;
	}

	public void SetHandler(EB_IHandler pHandler) {
		iHandler = pHandler;
		Thread reader = new Thread(this::readEvents, "EB_TListener " + iName);
		reader.setDaemon(true);
		reader.start();
	}

	/** Only events holding every key and value of one of the filters reach the handler; an empty filter passes all. */
	public void AddFilter(Hashtable pFilter) {
		iFilters.add(pFilter);
	}

	private void readEvents() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				Hashtable event = new Hashtable();
				for (String pair : line.split(";")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						String key = pair.substring(0, eq).trim();
						String value = pair.substring(eq + 1).trim();
						event.put(key, "Status".equals(key) ? (Object) Short.valueOf(value) : value);
					}
				}
				if (!event.isEmpty() && passes(event))
					iHandler.HandleEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean passes(Hashtable pEvent) {
		for (Hashtable filter : iFilters) {
			boolean all = true;
			for (Object o : filter.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				all &= e.getValue().equals(pEvent.get(e.getKey()));
			}
			if (all)
				return true;
		}
		return iFilters.isEmpty();
	}
}

/*
 * Receives event-broker events on one thread and processes them on another through a shared queue.
 * HandleEvent appends events to iEventQueue and notifies. run registers this object with a
 * listener and then loops forever, taking the oldest event and passing it to processEvent.
 * processEvent hands task-manager finish and approval-stage events to a single ApprovalHandler.
 * main sets up logging and the WC session before starting the loop on the calling thread.
 */
package com.dorviza.enterprise.backstagebridge;

import com.barco.bg.core.server.eventbroker.EB_IHandler;
import com.barco.bg.core.server.eventbroker.EB_TListener;
import com.dorviza.enterprise.WCCaller.WCSession;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EventListener implements EB_IHandler
{
	private static Logger sLog = Logger.getLogger(EventListener.class.getName());

	protected static final int sNumberOfThreads = 1;

	private EB_TListener iEBListener = null;
	/**
	 * First-in, first-out list of event tables shared between the broker callback and the loop;
	 * every access is synchronized on the vector itself.
	 */
	private Vector iEventQueue = new Vector(1000, 1000);

	private ApprovalHandler handler = new ApprovalHandler();

	/**
	 * Queue an incoming event (SystemLoad events are skipped) and wake the event loop.
	 */

	public void HandleEvent(Hashtable inEventData) {

		synchronized (iEventQueue) {
			// Events with no Type are dropped, as well as SystemLoad ones.
			if (inEventData.get("Type") != null && !inEventData.get("Type").equals("SystemLoad")) {
				iEventQueue.add(inEventData);
			}

			// notify runs even when nothing was queued, so the loop can wake to an empty queue.
			iEventQueue.notify();
		}
	}
	
	public void processEvent(Hashtable e) throws Throwable {

		if (e == null) return;
		
		sLog.info(e.toString());
		
		String op = (String) e.get("Operation");
    	String type = (String) e.get("Type");
    	String id = (String) e.get("TaskID");
    	String stage = (String) e.get("Stage");
    	Short status = (Short) e.get("Status");

    	// The three checks are independent: Finished goes to handleFinished with the status, while
    	// both approval stages go to handle(id, stage).
    	if ("TaskManager".equals(type) & "Finished".equals(op)) {
    		
    		// A Finished event must carry a Status, since toString is called on it.
    		System.out.println("processing type: " + type + " op: " + op + " taskid: "+ id + " status: " + status.toString());
    		handler.handleFinished(id, status.shortValue());
    		
    	}

    	if ("TaskManager".equals(type) & "SetStage".equals(op) & "publish.stage.startingapproval".equals(stage)) {
    		
    		System.out.println("processing type: " + type + " op: " + op + " stage: " + stage + " taskid: "+ id);
    		handler.handle(id, stage);
    		
    	}

    	if ("TaskManager".equals(type) & "SetStage".equals(op) & "publish.stage.approval".equals(stage)) {
    		
    		System.out.println("processing type: " + type + " op: " + op + " stage: " + stage + " taskid: "+ id);
    		handler.handle(id, stage);
    		
    	}

    	
	}

	/** Starts the bridge: arguments are the WebCenter URL, user and password. */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		// Setting the system property bg.debug to true, for example with -Dbg.debug=true, switches
		// to debug logging.
		Logger.getRootLogger().setLevel(Boolean.getBoolean("bg.debug") ? Level.DEBUG : Level.INFO);
		// Expects at least three arguments: URL, user and password in that order.
		WCSession.startSession(args[0], args[1], args[2]);
		new EventListener().run();
	}

	public void stop() throws RemoteException {
	}

	public void start() throws RemoteException {
	}

	public void run() {
		try {
			if (iEBListener == null) {
				// The listener is created only once per instance, and an empty filter table is
				// registered with it.
				this.iEBListener = new EB_TListener("feathers");

				this.iEBListener.SetHandler(this);
				Hashtable lFilters = new Hashtable();

				this.iEBListener.AddFilter(lFilters);
			}
		} catch (Exception e) {
			sLog.error("Unable to start event broker listener", e);
			return;
		}

		//run event loop
		try {
				while (true)
				{
					Hashtable event = null;
					
					synchronized (iEventQueue)
					{
	
						// Waits only when the queue is empty, then checks again because a wakeup
						// can leave it empty; in that case event stays null and processEvent
						// returns at once.
						if (iEventQueue.isEmpty())
						{
							iEventQueue.wait();
						}
	
						if (!iEventQueue.isEmpty())
						{
							event = (Hashtable) iEventQueue.firstElement();
							iEventQueue.removeElementAt(0);
						}
					}
					// A failing event is logged and the loop continues; only an interruption or a
					// throwable outside this block ends it.
					try {
						processEvent(event);
					} catch (Throwable e) {
						sLog.error("could not process event " + event, e);
					}
				}
		} catch (InterruptedException e) {
			sLog.error("Handler thread stopped", e);
		} catch (Throwable e) {
			sLog.error("Handler thread failed", e);
		}
		sLog.error("Handler thread failed");
	}
}

/*
 * Feeds TaskManager events, built as Hashtables, to EventListener. It checks through WebCenter
 * that the proof newsletter.pdf appears in Job1 when approval starts and that its cycle stops when
 * the task ends. Each test gets a fresh server and session, so one test's upload is not seen by
 * the next. Further tests cover the listener's run loop, ProxyFactory caching and a refused
 * upload.
 */
package com.dorviza.enterprise.backstagebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.taskmanager.jsrv.TM_TProxy;
import com.dorviza.enterprise.WCCaller.WCSession;
import com.dorviza.enterprise.WCCaller.WebCenterFixture;
import com.dorviza.enterprise.exception.WCRException;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.PartFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class EventListenerTest
{
	/**
	 * A SetStage event that moves task 4711 into the starting-approval stage.
	 */
	private static final String STARTING = "Operation=SetStage;Stage=publish.stage.startingapproval;TaskID=4711";

	private WebCenterFixture wc;
	private EventListener listener = new EventListener();

	@Before
	public void start() throws Exception {
		wc = new WebCenterFixture();
		WCSession.startSession(wc.url, "admin", "wcadmin");
	}

	@After
	public void stop() {
		wc.stop();
	}

	/**
	 * Turns "k=v;k=v" pairs into an event of Type TaskManager. For example,
	 * "Operation=Finished;TaskID=4711;Status=0" gives Operation "Finished", TaskID "4711" and
	 * Status as the Short 0. Every value other than Status stays a String. A pair without "="
	 * throws ArrayIndexOutOfBoundsException at kv[1].
	 */
	private static Hashtable event(String pairs) {
		Hashtable e = new Hashtable();
		e.put("Type", "TaskManager");
		for (String pair : pairs.split(";")) {
			String[] kv = pair.split("=");
			e.put(kv[0], kv[0].equals("Status") ? (Object) Short.valueOf(kv[1]) : kv[1]);
		}
		return e;
	}

	/** The proof as WebCenter lists it, or null. */
	private static Part proof() throws Throwable {
		// Lists Job1 with a limit of 100 and looks for newsletter.pdf by name.
		Part project = PartFactory.projectFromBS("Job1", null, null);
		project.setMaxItems(100);
		for (Part p : project.updateChildren())
			if (p.getName().equals("newsletter.pdf"))
				return p;
		return null;
	}

	@Test
	public void startingApprovalUploadsTheProofOnceAndFinishedStopsItsCycle() throws Throwable {
		// Before any event, WebCenter holds no proof.
		assertNull(proof());
		listener.processEvent(event(STARTING));
		assertEquals("1", proof().getWC().getVersion());
		assertEquals("00001_0000000002", proof().getWC().getApprovalInfo());
		// A second starting event for the same task must not upload again, so the version stays
		// "1".
		listener.processEvent(event(STARTING));
		assertEquals("1", proof().getWC().getVersion());
		// Finishing task 4711 with Status 0 clears the approval info and records that the cycle
		// stopped.
		listener.processEvent(event("Operation=Finished;TaskID=4711;Status=0"));
		assertEquals("", proof().getWC().getApprovalInfo());
		assertEquals("Approval cycle stopped ", proof().getWC().getApprovalCycleInfo());
	}

	@Test
	public void onlyTheApprovalStageOrAWaitingTaskStopTheCycle() throws Throwable {
		listener.processEvent(event(STARTING));
		// Finishing a different task (9999) leaves the cycle of 4711 running. The later SetStage
		// into the approval stage, for task 4712, is what clears it.
		listener.processEvent(event("Operation=Finished;TaskID=9999;Status=0"));
		assertEquals("00001_0000000002", proof().getWC().getApprovalInfo());
		listener.processEvent(event("Operation=SetStage;Stage=publish.stage.approval;TaskID=4712"));
		assertEquals("", proof().getWC().getApprovalInfo());
	}

	@Test
	public void anEventThatFailsLeavesTheLaterOnesToTheLoop() throws Throwable {
		// Standard input is an empty stream while the loop runs and is restored at the end.
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Thread loop = new Thread(listener::run);
		// A daemon thread, so the loop cannot keep the JVM alive after the test.
		loop.setDaemon(true);
		loop.start();
		// The Finished event carries no Status. The test expects it to fail while the following
		// starting event is still handled.
		listener.HandleEvent(event("Operation=Finished;TaskID=4711"));
		listener.HandleEvent(event(STARTING));
		// Polls up to 100 times, 100 ms apart (about 10 seconds), for the upload made by the loop
		// thread.
		for (int i = 0; i < 100 && proof() == null; i++)
			Thread.sleep(100);
		System.setIn(in);
		assertNotNull(proof());
	}

	@Test
	public void aProxyIsKeptUntilItIsClosed() throws Exception {
		Object proxy = ProxyFactory.getProxy(TM_TProxy.class);
		// Lookups by class and by class name return the same cached instance. After closeProxy, a
		// new one is made.
		assertSame(proxy, ProxyFactory.getProxy(TM_TProxy.class.getName()));
		ProxyFactory.closeProxy(TM_TProxy.class);
		assertNotSame(proxy, ProxyFactory.getProxy(TM_TProxy.class));
	}

	@Test(expected = WCRException.class)
	public void refusedUploadSurfacesAsWCRException() throws Throwable {
		// The session is reopened with a wrong password, so the upload in handle is refused and
		// must surface as WCRException.
		WCSession.startSession(wc.url, "admin", "wrong");
		new ApprovalHandler().handle(Finder.getTaskMgrServer().GetTaskTicket("4711"), "publish.stage.startingapproval");
	}
}

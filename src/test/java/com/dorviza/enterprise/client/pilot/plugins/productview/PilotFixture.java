package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.pilot2.PL_TFrameContext;
import com.barco.bg.core.server.ui.pilot2.jobs.PL_TJobElement;
import com.dorviza.enterprise.WCCaller.WebCenterFixture;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** ProductView started as the stand-in Pilot starts it, against the WebCenter replacement. */
class PilotFixture {
	final WebCenterFixture iWC;
	final PL_TFrameContext iContext = new PL_TFrameContext();
	final ProductView iView = new ProductView();

	PilotFixture() throws Exception {
		iWC = new WebCenterFixture();
		// Clearing the node keeps settings from earlier runs or tests out; the password is stored
		// Base64-encoded.
		Preferences prefs = Preferences.userNodeForPackage(ProductConfigPanel.class);
		prefs.clear();
		prefs.put("url", iWC.url);
		prefs.put("password", Base64.getEncoder().encodeToString("wcadmin".getBytes()));
		iView.init(iContext);
		new JPanel().add(iView.getPanel());
		iView.show();
		idle();
	}

	void select(String pJob) throws Exception {
		iContext.SelectJob(new PL_TJobElement(pJob));
		idle();
	}

	/** Waits for the loads from WebCenter and the Swing events they queued. */
	static void idle() throws Exception {
		// Only threads already running when this loop starts are joined, each for at most 20
		// seconds. The empty invokeAndWait then returns only after the Swing events queued before
		// it have run.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("Loading from WebCenter".equals(t.getName()))
				t.join(20000);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** What the job hands to the desktop and the files view: the lines it prints. */
	static String printed(Step pStep) throws Throwable {
		return printed(pStep, false);
	}

	/** The lines the step prints on standard output, or on standard error, where the messages to the user go without a screen. */
	static String printed(Step pStep, boolean pErr) throws Throwable {
		// The replacement stream autoflushes and is put back in finally even if the step throws.
		// idle() runs inside, so output from loads and queued events is captured too.
		PrintStream old = pErr ? System.err : System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream to = new PrintStream(bytes, true);
		if (pErr)
			System.setErr(to);
		else
			System.setOut(to);
		try {
			pStep.run();
			idle();
		} finally {
			if (pErr)
				System.setErr(old);
			else
				System.setOut(old);
		}
		return bytes.toString();
	}

	interface Step {
		void run() throws Throwable;
	}

	/**
	 * Searches depth-first, with the root itself first and children in getComponents order. Tests
	 * pick results by index, so that order matters.
	 */
	static <T> List<T> find(Component pRoot, Class<T> pClass) {
		List<T> found = new ArrayList<T>();
		if (pClass.isInstance(pRoot))
			found.add(pClass.cast(pRoot));
		if (pRoot instanceof Container)
			for (Component c : ((Container) pRoot).getComponents())
				found.addAll(find(c, pClass));
		return found;
	}
}

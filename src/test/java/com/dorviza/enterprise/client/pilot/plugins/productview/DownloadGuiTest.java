/*
 * Runs ProductView's Download... popup action with its modal dialogs answered by a second thread
 * acting as the user. That thread picks a temporary folder in the file chooser, then clicks Close.
 * The test is skipped on a headless JVM. It checks that logo.png lands in the chosen folder with
 * the stored bytes and that no copy is left in java.io.tmpdir.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import static com.dorviza.enterprise.client.pilot.plugins.productview.PilotFixture.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/** Download goes through modal dialogs, so it needs a screen: CI runs it under Xvfb. */
public class DownloadGuiTest {
	/** Waits for a showing window holding the component, then acts on it like the user. */
	private static <T> void whenShown(Class<T> pClass, java.util.function.Predicate<T> pWanted, java.util.function.Consumer<T> pAct) throws Exception {
		// Polls 400 times, 50 ms apart (about 20 seconds). If no matching component shows up, it
		// returns silently and leaves the failure to the test's asserts. The action runs on the
		// event thread through invokeAndWait.
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing())
					for (T c : find(w, pClass))
						if (pWanted.test(c)) {
							SwingUtilities.invokeAndWait(() -> pAct.accept(c));
							return;
						}
			Thread.sleep(50);
		}
	}

	@Test
	public void downloadCopiesTheSelectedDocumentsIntoTheChosenFolder() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		PilotFixture pilot = new PilotFixture();
		File dest = Files.createTempDirectory("download").toFile();
		pilot.select("Job1");
		// Index 2 is logo.png in Job1's list, as the final assertion expects.
		pilot.iView.getSelectionModel().setSelectionInterval(2, 2);
		// The user thread starts before the click, because the click may block while the modal
		// dialogs are showing.
		Thread user = new Thread(() -> {
			try {
				whenShown(JFileChooser.class, c -> true, c -> {
					c.setSelectedFile(dest);
					c.approveSelection();
				});
				whenShown(AbstractButton.class, b -> "Close".equals(b.getText()), AbstractButton::doClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		user.start();
		find(pilot.iView.getPopup(), AbstractButton.class).stream().filter(b -> "Download...".equals(b.getText())).findFirst().get().doClick();
		// Waits at most 30 seconds for the user thread to finish.
		user.join(30000);
		assertArrayEquals(Files.readAllBytes(pilot.iWC.document("Job1", "logo.png").toPath()), Files.readAllBytes(new File(dest, "logo.png").toPath()));
		// The download must go straight to the chosen folder, not through a copy left in the
		// temporary folder.
		assertFalse(new File(System.getProperty("java.io.tmpdir"), "logo.png").exists());
		pilot.iWC.stop();
	}
}

/*
 * Exercises ProductView, as the Pilot plugin fixture starts it, with one PilotFixture shared by
 * the class. The tests cover job selection, the thumbnail grid and the table, messages for unknown
 * or empty projects, configuration, refresh, sorting and popup or double-click actions. Actions
 * that hand documents to the desktop or a viewer are checked through the lines they print on
 * standard output, captured by PilotFixture.printed. Errors meant for the user are checked on
 * standard error. The view, the preferences and the ViewTypeModel singleton persist between tests,
 * so most tests begin by selecting Job1 again to reload its four documents.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import static com.dorviza.enterprise.client.pilot.plugins.productview.PilotFixture.find;
import static com.dorviza.enterprise.client.pilot.plugins.productview.PilotFixture.idle;
import static com.dorviza.enterprise.client.pilot.plugins.productview.PilotFixture.printed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.barco.bg.core.server.ui.general.BG_TTable;
import com.dorviza.enterprise.product.part.Part;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProductViewJobsTest {
	/**
	 * Built once for the whole class; stop only stops its WebCenter server.
	 */
	static PilotFixture sPilot;
	static ProductView sView;

	@BeforeClass
	public static void start() throws Exception {
		sPilot = new PilotFixture();
		sView = sPilot.iView;
	}

	@AfterClass
	public static void stop() {
		sPilot.iWC.stop();
	}

	/**
	 * Every JLabel text under the component, in depth-first order.
	 */
	private static List<String> texts(Component pRoot) {
		return find(pRoot, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	/**
	 * The first button whose text matches exactly. If none matches, get() throws
	 * NoSuchElementException.
	 */
	private static AbstractButton item(List<? extends AbstractButton> pButtons, String pText) {
		return pButtons.stream().filter(b -> pText.equals(b.getText())).findFirst().get();
	}

	private static void popup(String pItem) {
		item(find(sView.getPopup(), AbstractButton.class), pItem).doClick();
	}

	/**
	 * The absolute path of a file in Job1's job folder, resolved from the working directory, which
	 * is the form the actions print.
	 */
	private static String jobFile(String pName) {
		return new File("stubs/backstage/jobs/Job1/" + pName).getAbsolutePath();
	}

	@Test
	public void showsTheDocumentsOfTheSelectedJob() throws Exception {
		sPilot.select("Job1");
		List<PartSelectionPanel> cells = find(sView.getPanel(), PartSelectionPanel.class);
		// One selection cell per document in Job1.
		assertEquals(4, cells.size());
		// Cell 3 is proof.pdf, and its labels must include each of these texts.
		List<String> proof = texts(cells.get(3));
		for (String text : new String[] {"proof.pdf", "Ann Smith", "1", "2026-11-02 10:15:00", "proofs", "Unknown", "Approved "})
			assertTrue(text + " in " + proof, proof.contains(text));
		// The backgrounds of cells 3 and 0 (proof.pdf and brochure.pdf) must be these two
		// different colours.
		assertEquals(new Color(175, 222, 121), find(cells.get(3), PartStatusPanel.class).get(0).getBackground());
		assertEquals(new Color(128, 188, 213), find(cells.get(0), PartStatusPanel.class).get(0).getBackground());
		assertNotNull(find(cells.get(3), ThumbPanel.class).get(0).getIcon());
		// Cell 2, logo.png, has no copy in the job folder.
		assertTrue(texts(cells.get(2)).contains("Not in job"));
	}

	@Test
	public void theGridShowsAtMostItsHundredCells() throws Exception {
		File many = new File(sPilot.iWC.data, "projects/Many");
		many.mkdirs();
		// Writes 0.png through 100.png, which is 101 documents, one more than the grid shows.
		for (int i = 0; i <= 100; i++)
			Files.copy(sPilot.iWC.document("Job1", "logo.png").toPath(), new File(many, i + ".png").toPath());
		// Switches to thumbnails so that the grid, not the table, is the visible view.
		ViewTypeModel.getInstance().currStatusTypeChanged(ViewTypeModel.sSlotViewThumbs);
		Preferences prefs = Preferences.userNodeForPackage(ProductConfigPanel.class);
		// The limit of 101 lets the load return every document, so the 100-cell cap comes from the
		// grid itself. The preference is removed in finally so that later selections use the
		// default again.
		prefs.putInt("maxitems", 101);
		try {
			sPilot.select("Many");
		} finally {
			prefs.remove("maxitems");
		}
		assertTrue(find(sView.getPanel(), ProductGridPanel.class).get(0).isVisible());
		assertEquals(100, find(sView.getPanel(), PartSelectionPanel.class).size());
	}

	@Test
	public void showsWhyThereIsNothingToShow() throws Exception {
		// The panel is taken once, and the same instance is checked for each case below.
		ProductMessagePanel message = find(sView.getPanel(), ProductMessagePanel.class).get(0);
		sPilot.select("Nope");
		assertTrue(message.isVisible());
		assertTrue(texts(message).contains("WebCenter project not found."));
		// An empty folder is a project that exists but has no documents.
		new File(sPilot.iWC.data, "projects/Empty").mkdirs();
		sPilot.select("Empty");
		assertTrue(texts(message).contains("No documents in this WebCenter project."));
		// Selecting no job at all shows a message of its own.
		sPilot.iContext.SelectJob(null);
		idle();
		assertTrue(texts(sView.getPanel()).contains("No project selected"));
	}

	@Test
	public void switchesBetweenThumbnailsAndTableFromMenuAndToolbar() throws Exception {
		sPilot.select("Job1");
		ProductTablePanel table = find(sView.getPanel(), ProductTablePanel.class).get(0);
		sView.getMenuItemSlotViewTable().doClick();
		idle();
		assertTrue(table.isVisible());
		// The switch is stored: a new ProductConfigPanel over the model reads the table type back.
		assertEquals(ViewTypeModel.sSlotViewTable, new ProductConfigPanel(sView.getModel()).getViewType());
		// the toolbar button's popup holds the same actions
		new JMenuItem(sView.getSlotViewPanel().getActionSlotViewLargeThumbs()).doClick();
		idle();
		assertFalse(table.isVisible());
		// Large thumbnails are 200 pixels high.
		assertEquals(200, find(sView.getPanel(), ThumbPanel.class).get(0).getPreferredSize().height);
		assertEquals(ViewTypeModel.sSlotViewLargeThumbs, new ProductConfigPanel(sView.getModel()).getViewType());
	}

	@Test
	public void aRightClickOnATableRowSelectsItOnAMacToo() throws Exception {
		sPilot.select("Job1");
		BG_TTable table = find(sView.getPanel(), BG_TTable.class).get(0);
		// A right-button press at y = row height + 1, just inside the second row (index 1).
		MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, table.getRowHeight() + 1, 1, false, MouseEvent.BUTTON3);
		String os = System.getProperty("os.name");
		// os.name is set so the listener sees a Mac. The real value is restored in finally,
		// because other code reads the same property.
		System.setProperty("os.name", "Mac OS X");
		try {
			for (MouseListener l : table.getMouseListeners())
				if (l instanceof ProductTableMouseListener)
					l.mousePressed(press);
		} finally {
			System.setProperty("os.name", os);
		}
		assertEquals(1, table.getSelectionModel().getMinSelectionIndex());
	}

	@Test
	public void sortsTheTableByTheClickedColumn() throws Exception {
		sPilot.select("Job1");
		BG_TTable table = find(sView.getPanel(), BG_TTable.class).get(0);
		JTableHeader header = table.getTableHeader();
		// Five pixels inside the header of the column whose index is Part.OWNER.
		int ownerX = header.getHeaderRect(Part.OWNER).x + 5;
		// Clicking that header twice must change the order: the first click puts proof.pdf in row
		// 0, the second puts logo.png there.
		for (String first : new String[] {"proof.pdf", "logo.png"}) {
			MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, ownerX, 5, 1, false);
			for (MouseListener l : header.getMouseListeners())
				l.mouseClicked(click);
			assertEquals(first, table.getModel().getValueAt(0, 0));
		}
	}

	@Test
	public void configureAppliesTheSettingsOrShowsTheError() throws Exception {
		sPilot.select("Job1");
		ProductConfigPanel config = sView.getConfig();
		// In this panel, field 0 is the URL and field 3 the password.
		List<JTextField> fields = find(config, JTextField.class);
		AbstractButton apply = item(find(config, AbstractButton.class), "Apply");
		// With a wrong password the panel stays open and shows the login error.
		fields.get(3).setText("wrong");
		apply.doClick();
		idle();
		assertTrue(config.isVisible());
		assertTrue(texts(config).contains("Login failed"));
		// Nothing listens on port 1, so the connection is refused and the panel stays open.
		fields.get(0).setText("http://localhost:1/WebCenter");
		fields.get(3).setText("wcadmin");
		apply.doClick();
		idle();
		assertTrue(config.isVisible());
		assertTrue(texts(config).contains("Connection refused"));
		// With the right URL and password the panel closes and Job1's four documents load.
		fields.get(0).setText(sPilot.iWC.url);
		apply.doClick();
		idle();
		assertFalse(config.isVisible());
		assertEquals(4, sView.getModel().getRowCount());
	}

	@Test
	public void refreshReadsTheDocumentsAgainKeepingTheSelection() throws Exception {
		sPilot.select("Job1");
		ListSelectionModel selection = sView.getSelectionModel();
		// Selects rows 1 to 3, then hides proof.pdf so that the next read finds three documents.
		selection.setSelectionInterval(1, 3);
		File proof = sPilot.iWC.document("Job1", "proof.pdf");
		File kept = File.createTempFile("proof", ".pdf");
		Files.move(proof.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
		try {
			JComponent cards = (JComponent) find(sView.getPanel(), ProductMessagePanel.class).get(0).getParent();
			// F5 is bound on the parent of the message panel. It reloads the list, and the
			// selection shrinks to the rows 1 and 2 that still exist.
			cards.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0)).actionPerformed(new ActionEvent(cards, 0, "F5"));
			assertEquals(3, sView.getModel().getRowCount());
			assertEquals(1, selection.getMinSelectionIndex());
			assertEquals(2, selection.getMaxSelectionIndex());
		} finally {
			// Puts proof.pdf back so that later tests see four documents again.
			Files.move(kept.toPath(), proof.toPath());
		}
	}

	@Test
	public void selectAllSelectsEveryDocument() throws Exception {
		sPilot.select("Job1");
		// Runs select-all as a menu would, by its name.
		sView.GetActionForMenuItem("selectall").actionPerformed(new ActionEvent(sView.getPanel(), 0, "selectall"));
		// A distinct String with the same text returns the same action, so lookup goes by the
		// name's value.
		assertSame(sView.GetActionForMenuItem("selectall"), sView.GetActionForMenuItem(new String("selectall")));
		for (int i = 0; i < 4; i++)
			assertTrue(sView.getSelectionModel().isSelectedIndex(i));
	}

	@Test
	public void openInViewerHandsTheSelectedDocumentsToTheDesktop() throws Throwable {
		sPilot.select("Job1");
		sView.getSelectionModel().setSelectionInterval(0, 0);
		sView.getSelectionModel().addSelectionInterval(3, 3);
		// With brochure.pdf and proof.pdf selected, the viewer URL carries the session id and both
		// names in row order.
		String out = printed(() -> popup("Open in Viewer"));
		assertTrue(out, out.contains("/OpenViewer.jsp;jsessionid="));
		assertTrue(out, out.contains("projectName=Job1&DocumentName=brochure.pdf&DocumentName=proof.pdf"));
	}

	@Test
	public void openAndFilesViewGoToTheLocalCopyOnlyWhenInSync() throws Throwable {
		sPilot.select("Job1");
		sView.getSelectionModel().setSelectionInterval(3, 3);
		// proof.pdf opens, or is shown in the files view, at its job-folder copy.
		assertTrue(printed(() -> popup("Open")).contains("open: " + jobFile("proof.pdf")));
		sView.getSelectionModel().setSelectionInterval(3, 3);
		assertTrue(printed(() -> popup("Open in Files View")).contains("files view: " + jobFile("proof.pdf")));
		sView.getSelectionModel().setSelectionInterval(0, 0);
		// brochure.pdf at row 0 prints nothing for Open.
		assertEquals("", printed(() -> popup("Open")));
	}

	@Test
	public void doubleClickViewsOpensOrDownloads() throws Throwable {
		sPilot.select("Job1");
		ProductTableModel model = sView.getModel();
		ProductActionManager manager = new ProductActionManager(sView);
		sView.getSelectionModel().setSelectionInterval(3, 3);
		// Double-clicking proof.pdf opens the viewer URL.
		assertTrue(printed(() -> manager.doubleClicked(model.getSelection(sView.getSelectionModel()))).contains("DocumentName=proof.pdf"));
		sView.getSelectionModel().setSelectionInterval(2, 2);
		// logo.png has no job-folder copy, so a double-click downloads it and opens the download.
		// The path follows the six-character "open: " prefix.
		String out = printed(() -> manager.doubleClicked(model.getSelection(sView.getSelectionModel())));
		assertTrue(out, out.startsWith("open: ") && out.trim().endsWith("logo.png"));
		File downloaded = new File(out.trim().substring(6));
		assertArrayEquals(Files.readAllBytes(sPilot.iWC.document("Job1", "logo.png").toPath()), Files.readAllBytes(downloaded.toPath()));
		downloaded.delete();
		// a download that yields no file is reported to the user
		assertTrue(printed(() -> manager.doubleClicked(model.getNode(2)), true).contains("error: Download of logo.png failed"));
	}

	@Test
	public void headerLinkOpensTheProjectPage() throws Throwable {
		sPilot.select("Job1");
		// The header link shows the WebCenter URL.
		JLinkLabel link = find(sView.getPanel(), JLinkLabel.class).get(0);
		assertEquals(sPilot.iWC.url, link.getText());
		MouseEvent release = new MouseEvent(link, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false);
		String out = printed(() -> {
			for (MouseListener l : link.getMouseListeners())
				l.mouseReleased(release);
		});
		// Releasing the mouse on it prints the project page URL within the session, without the
		// password.
		assertTrue(out, out.contains("/projdetails.jsp;jsessionid=") && out.contains("projectName=Job1"));
		assertFalse(out, out.contains("password="));
	}
}

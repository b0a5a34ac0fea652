/*
 * Tests the WebCenter client calls against one WebCenterFixture server that the whole class
 * shares. The server starts once before the tests and stops after them. Each test opens its own
 * admin session, either directly or through documents(), because the session is a single global
 * one. Most tests build a project Part by name and load its children. They then check the
 * children's attributes, local copy status, recorded errors, thumbnails and downloads.
 */
package com.dorviza.enterprise.WCCaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorviza.enterprise.exception.WCRProjectNotFoundException;
import com.dorviza.enterprise.product.part.BSPart;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.PartFactory;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WebCenterCallerTest {
  static WebCenterFixture wc;

  @BeforeClass
  public static void start() throws Exception {
    wc = new WebCenterFixture();
  }

  @AfterClass
  public static void stop() {
    wc.stop();
  }

  /**
   * Logs in, builds the project part with an item limit of 100, and indexes the loaded children by
   * name. If two documents share a name, the map keeps only the last one.
   */
  private static Map<String, Part> documents(String project) throws Throwable {
    WCSession.startSession(wc.url, "admin", "wcadmin");
    Part root = PartFactory.projectFromBS(project, null, null);
    root.setMaxItems(100);
    Map<String, Part> byName = new HashMap<String, Part>();
    for (Part p : root.updateChildren())
      byName.put(p.getName(), p);
    return byName;
  }

  @Test
  public void sessionNeedsTheRightPassword() {
    // A wrong password leaves the session in LOGINFAILED. The second call replaces that session,
    // so the test ends with an ACTIVE one.
    WCSession.startSession(wc.url, "admin", "wrong");
    assertEquals(WCSession.LOGINFAILED, WCSession.getInstance().getStatus());
    WCSession.startSession(wc.url, "admin", "wcadmin");
    assertEquals(WCSession.ACTIVE, WCSession.getInstance().getStatus());
  }

  @Test
  public void projectDocumentsWithTheirLocalCopyStatus() throws Throwable {
    Map<String, Part> docs = documents("Job1");
    // Job1 in the sample data holds four documents: brochure.pdf, logo.png, proof.pdf and one
    // more.
    assertEquals(4, docs.size());
    Part brochure = docs.get("brochure.pdf");
    assertEquals("2", brochure.getAttr(Part.VERSION));
    assertEquals("2026-11-05 14:30:00", brochure.getAttr(Part.DATE));
    assertEquals("Bob Jones", brochure.getAttr(Part.OWNER));
    assertEquals("graphics", brochure.getAttr(Part.FOLDER));
    assertEquals("00001_0000000002", brochure.getAttr(Part.APPROVALINFO));
    assertEquals("Approval cycle started ", brochure.getAttr(Part.APPROVALCYCLE));
    assertTrue(brochure.isViewable());
    // brochure.pdf has a copy in the Job1 job folder, so its URL is that file's absolute path,
    // resolved from the working directory.
    assertEquals(BSPart.UNCHECKED, brochure.getBS().getStatus());
    assertEquals(new File("stubs/backstage/jobs/Job1/brochure.pdf").getAbsolutePath(), brochure.getURL());
    Part logo = docs.get("logo.png");
    // logo.png has no copy in the job folder, so it is not viewable and its status is NOCOPY.
    assertEquals(false, logo.isViewable());
    assertEquals(BSPart.NOCOPY, logo.getBS().getStatus());
  }

  @Test
  public void aProjectWithoutAnItemLimitLoadsAllItsDocuments() throws Throwable {
    WCSession.startSession(wc.url, "admin", "wcadmin");
    Part root = PartFactory.projectFromBS("Job1", null, null);
    // No setMaxItems call here, yet all four documents load and no exception is recorded on the
    // WebCenter side.
    assertEquals(4, root.updateChildren().length);
    assertNull(root.getWC().getException());
    assertEquals(BSPart.UNCHECKED, root.getChildren()[0].getBS().getStatus());
  }

  @Test
  public void namesWithAnApostropheReachWebCenterAsTheyAre() throws Throwable {
    // The project is created at run time inside the fixture's copy of the data, so the samples
    // stay unchanged. Exactly one document must come back for the name with its apostrophe.
    File project = new File(wc.data, "projects/Ann's");
    project.mkdirs();
    Files.copy(wc.document("Job1", "logo.png").toPath(), new File(project, "logo.png").toPath());
    assertEquals(1, documents("Ann's").size());
  }

  @Test
  public void unknownProjectIsReportedOnThePart() throws Throwable {
    WCSession.startSession(wc.url, "admin", "wcadmin");
    Part root = PartFactory.projectFromBS("Nope", null, null);
    root.setMaxItems(100);
    // An unknown project does not throw. It yields no children and keeps the
    // WCRProjectNotFoundException on the part's WebCenter side.
    assertEquals(0, root.updateChildren().length);
    assertEquals(WCRProjectNotFoundException.class, root.getWC().getException().getClass());
  }

  @Test
  public void thumbnailKeepsTheDocumentsRatio() throws Throwable {
    ImageIcon icon = new WCCaller().getThumbnail(documents("Job1").get("proof.pdf"));
    // The thumbnail of proof.pdf is expected to be 200 pixels high and 150 wide.
    assertEquals(200, icon.getIconHeight());
    assertEquals(150, icon.getIconWidth());
  }

  @Test
  public void downloadWritesTheStoredBytesUnderTheDocumentsName() throws Throwable {
    Part logo = documents("Job1").get("logo.png");
    // getDocument takes a selection part whose children are the documents to fetch. A clone of
    // logo serves as that container, with logo added as its only child.
    Part selection = logo.clone();
    selection.addChild(logo);
    StringWriter requests = new StringWriter();
    // Captures each WebCenterJSPCaller log message on its own line, so the request URL can be
    // checked. The appender is removed right after the call so that later logging is not captured.
    WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), requests);
    Logger.getLogger(WebCenterJSPCaller.class).addAppender(appender);
    File[] files = new WCCaller().getDocument(selection);
    Logger.getLogger(WebCenterJSPCaller.class).removeAppender(appender);
    // the download goes in the session, with no password in its URL
    assertTrue(requests.toString(), requests.toString().contains("/Download.jsp;jsessionid="));
    assertFalse(requests.toString(), requests.toString().contains("password="));
    // The downloaded file carries the document's name and the same bytes as the server's stored
    // copy. It is deleted so that nothing is left behind.
    assertEquals("logo.png", files[0].getName());
    assertArrayEquals(Files.readAllBytes(wc.document("Job1", "logo.png").toPath()), Files.readAllBytes(files[0].toPath()));
    files[0].delete();
  }
}

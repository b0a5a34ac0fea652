/*
 * Implements the repository contract against WebCenter. Reads, thumbnails, downloads and opening a
 * project or viewer go through the object returned by WebCenterJSPCaller.getInstance(). Each of
 * these calls first sets state on that object (version ID, doc ID, project or document names) and
 * then sends the request, so the setter must come before the request. createNode and updateNode
 * post through a WebCenterRegisterClient built from the WCSession instance, so a session must
 * already have been started. XML replies are turned into parts by WCDomParser. pull returns an
 * empty array, and deleteNode and openViewer(Part[]) do nothing.
 */
package com.dorviza.enterprise.WCCaller;

import com.dorviza.enterprise.RepositoryCaller.RepositoryCaller;
import com.dorviza.enterprise.exception.WCRException;
import com.dorviza.enterprise.product.part.BSPart;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.WCRPart;
import com.dorviza.enterprise.product.part.XMPData;

import java.io.File;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class WCCaller
    extends RepositoryCaller {

  static final int MAX_NR_ATTEMPTS = 10;
  private static final Logger logger = Logger.getLogger(WCCaller.class);
  static final String HTTP_CODE_500 =
      "java.io.IOException: Server returned HTTP response code: 500";

  String jobSpace;

  public void setJobSpace(String jobSpace) {
    this.jobSpace = jobSpace;
  }

  public XMPData
   getXMPData(Part part) throws Throwable {

	XMPData xmpData = new XMPData();

	logger.debug("Setting up transmission");
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	WCRPart wcpart = part.getWC();
	// A part with no WC side returns the empty XMPData created above.
	if (wcpart != null) {

		ws.setDocVersionID(wcpart.getVersionID());
		String xmpDataXML = ws.getXMPData();

		// strip the wrapper element and the xpacket header before parsing
		String shortenedXMP = xmpDataXML.trim().replaceFirst(
		"<document_xmp_data>", "");

		  shortenedXMP = shortenedXMP.replaceFirst(
		  "<?xpacket begin=.+?>", "");
		  
		  logger.debug("shortened2 response:" + shortenedXMP);
		// parseXMP finds fields by substring search, so the text left after stripping need not be
		// well-formed XML. An empty remainder returns an XMPData with nothing set.
		if (!shortenedXMP.equals("")) {
			xmpData = new WCDomParser().parseXMP(shortenedXMP);
		}
	}
	return xmpData;
  }

  public Part[]
       pullChildren(Part part) throws Throwable {
	  
	// Stays empty when the part has no WC side or the reply is empty.
	Part[] children = new Part[0];
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	WCRPart wcpart = part.getWC();
	if (wcpart != null) {
		String project = wcpart.getProject();
		// Only the project name is given. The other two arguments are left null.
		ws.setProjectInformation(project, null, null);
		String XMLResponse = "";
		try {
			XMLResponse = ws.getDocumentList();
		} catch (Throwable e) {
			// The failure is stored on the part's WC side before it is rethrown, so callers can
			// inspect it later. findDocument depends on this because it swallows the error.
			part.getWC().setException(e);
			throw e;
		}
		try {
			if (!XMLResponse.equals("")) {
				children = new WCDomParser().parse(XMLResponse);
			}
		} catch (Throwable e) {
			// The raw reply goes into the message so that a parse failure can be traced to the
			// server output.
			WCRException ex = new WCRException("Error " + e.getMessage() +
				" while parsing WebCenter response: " + XMLResponse);
			part.getWC().setException(ex);
			throw ex;
		}
		// The parser never fills in the project, so each child takes the parent's project here.
		// Each child also gets a BSPart built from its WC data.
		for (int i = 0; i < children.length; i++) {
			children[i].getWC().setProject(project);
			children[i].setBS(new BSPart(children[i].getWC())); 
		}
		logger.info("WebCenter:" + XMLResponse);
	}

	return children;

  }

  public Part[]
       pull(Part part) throws Throwable {
	  
	Part[] parts = new Part[0];
    return parts;
  }

  public File[]
   getDocument(Part part) throws Throwable {
	  
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	Part[] children = part.children;
	
	// The array has the same length as children. Slots for children with no WC side or no UID stay
	// null.
	File[] files = new File[children == null ? 0 : children.length];
	
	if (children != null){
		for (int i=0; i<children.length; i++){
			WCRPart wcpart = children[i].getWC();
			if  (wcpart != null && wcpart.getUID() !=null && wcpart.getUID().length() != 0) {
				String versionID = wcpart.getVersionID();
				String filename = wcpart.getName();	  
				  // The temp file is renamed to the document's own name in the temp directory,
				  // replacing any file already there. If the rename fails, the random temp name is
				  // kept and only logged. A name shorter than three characters makes
				  // createTempFile throw IllegalArgumentException.
				  File afile = File.createTempFile(filename, null);
				  try {
				  File tempNameFile = new File(afile.getParent(), filename);
						if (tempNameFile.exists()) {
							tempNameFile.delete();
						}
						if (afile.renameTo(tempNameFile) == false) 
							throw new Exception();
						afile = tempNameFile;
				  } 
				  catch (Throwable f) {
				  logger.info("Could not rename " + afile.getAbsolutePath() + " to " + filename);
				  }
				// The version ID must be set before getDocument writes the content into afile.
				ws.setDocVersionID(versionID);
				ws.getDocument(afile);
				files[i]=afile;
			}
		}
	}
	return files;
  }

  public ImageIcon
  getThumbnail (Part part) throws Throwable{
	  
	ImageIcon pdfIcon = new ImageIcon();
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	WCRPart docpart = part.getWC();
	// Without a UID the method returns the empty icon.
	if (docpart != null && docpart.getUID() !=null && 
			docpart.getUID().length() != 0) {
		  String uid = docpart.getUID();
		  ws.setDocID(uid);
			pdfIcon = ws.getThumbnail();
	}
	return pdfIcon;
  }

  public void
  updateNode(Part part) throws Throwable {
	String state = part.getApprovalState();
	// Only these four states lead to a post, and only "uploaded" starts an approval. The current
	// version is found by name. If no document matches, a null version ID is sent.
	boolean start = "uploaded".equals(state);
	if (start || "OK".equals(state) || "Warning".equals(state) || "Rejected".equals(state)) {
		WCRPart doc = findDocument(part);
		WebCenterRegisterClient client = registerClient(part);
		client.setApprovalParams(doc == null ? null : doc.getVersionID(), null, start);
		// The post result is passed to ThrowWCRException, which decides whether it is turned into
		// an exception.
		WCRException.ThrowWCRException(client.post());
	}
  }

  public void
  deleteNode(Part part) throws Throwable {
    
  }

  public void
  openProject(String Project) throws Throwable {
      WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
      ws.setProject(Project);
      ws.openProject();
  }
  
  public void
  openViewer (Part part) throws Throwable {
      WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	  WCRPart wcpart = part.getWC();
	  // wcpart is dereferenced with no null check, so a part without a WC side throws here.
	  String project = wcpart.getProject();

      Part[] children = part.children;
	// With children, the viewer gets every child's name. Otherwise it gets the part's own name.
	if (children != null) {
	String[] documentNames = new String[children.length];
	  for (int i = 0; i < children.length; i++) {
		  documentNames[i] = children[i].getWC().getName();
	  }
      ws.setDocumentNames(documentNames);
	} else {
		ws.setDocumentName(wcpart.getName());
	}
      
	ws.setProject(project);
      ws.openViewer();
  }

  public void
  openViewer(Part[] parts) throws Throwable {
    
  }

  public Part
  createNode(Part part) throws Throwable {
	WebCenterRegisterClient client = registerClient(part);
	// Uses the WC name and the path of the BS side's URL, so the part needs both a WC and a BS
	// side with a URL.
	client.setDocumentInformation(part.getWC().getName(), part.getBS().getURL().GetPath(),
		null, null, null, true, true);
	// Unlike updateNode, the approval starts without a version ID because the document is being
	// created.
	if ("uploaded".equals(part.getApprovalState()))
		client.setApprovalParams(null, null, true);
	WCRException.ThrowWCRException(client.post());
    return part;
  }

  // a client of WebCenter's upload servlet for the part's project, logged in as the current session
  private WebCenterRegisterClient registerClient(Part part) {
	WCSession session = WCSession.getInstance();
	WebCenterRegisterClient client = new WebCenterRegisterClient(session.getRepositoryUrl());
	client.setUserInformation(session.getLogin(), session.getPassword());
	client.setProjectInformation(part.getWC().getProject(), null, part.getWC().getFolder(), true, null, false);
	return client;
  }

  // the document named like the part in its project's document list, or null
  private WCRPart findDocument(Part part) {
	try {
		// The names compared are those WCDomParser copied from each document's WC name. Any
		// failure is logged and treated as not found. By then pullChildren has already stored the
		// error on the part's WC side.
		Part[] documents = pullChildren(part);
		for (int i = 0; i < documents.length; i++) {
			if (documents[i].getName().equals(part.getWC().getName()))
				return documents[i].getWC();
		}
	} catch (Throwable e) {
		logger.debug("No document " + part.getWC().getName() + " in project " + part.getWC().getProject(), e);
	}
	return null;
  }

  public String
  findUID(Part part) {
    // Returns an empty string, not null, when no document of that name exists.
    String UID = "";
    WCRPart doc = findDocument(part);
    if (doc != null)
    	UID = doc.getUID();
    return UID;
  }
}

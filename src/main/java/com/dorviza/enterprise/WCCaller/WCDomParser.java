package com.dorviza.enterprise.WCCaller;

import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.WCRPart;
import com.dorviza.enterprise.product.part.XMPData;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WCDomParser {

  private static final Logger sLog = Logger.getLogger(WCDomParser.class);
  /**
   * Null until getParser first runs, then reused for every later parse.
   */
  private static DocumentBuilder parser = null;

  private static DocumentBuilder getParser() throws Throwable {
    if (parser == null) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // external entities and DTDs of a response are not fetched
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser = factory.newDocumentBuilder();
    }
    return parser;
  }

  private WCRPart unPack(Node node) {
	  
    String project = null;
    String smartID = null;
    String version = null;
    String UID = null;
    String approvalInfo = null;
    String name = null;
    String folder = null;
    String viewerLink = null;
    String URL = null;
    String date = null;
    String approvalCycleInfo = null;
    String approvalInfoString = null;
    String firstName = null;
    String lastName= null;
    String versionID = null;
    
    
    NodeList children = node.getChildNodes();
    for (int j = 0; j < children.getLength(); j++) {
      Node cn = children.item(j);
      String key = cn.getNodeName();
      // getTextContent joins the text of all descendants, so the author element's content includes
      // both name parts.
      String content = cn.getTextContent();
      
      if (key == "document_name")
    	  name = content;
      if (key == "folder_name")
    	  folder = content;
      if (key == "document_id")
    	  UID = content;
      if (key == "approval_info")
    	  approvalInfo = content;
      if (key == "approval_info_string")
    	  approvalInfoString = content;
      if (key == "creation_date")
    	  date = content;
      if (key == "document_version")
    	  version = content;
      if (key == "get_viewer")
    	  viewerLink = content;
      // The fixed phrase is removed so only the cycle description remains.
      if (key == "approval_cycle_info")
    	  approvalCycleInfo = content.replace("on this document", "");
      // The author element nests first_name and last_name, which are read one level deeper.
      if (key == "author") {
    	  NodeList authorChildren = cn.getChildNodes();
    	  for (int i = 0; i < authorChildren.getLength(); i++) {
    	      Node authorNode = authorChildren.item(i);
    	      String authorKey = authorNode.getNodeName();
    	      String authorContent = authorNode.getTextContent(); 
    	      if (authorKey == "first_name")
    	    	  firstName = authorContent;
    	      if (authorKey == "last_name")
    	    	  lastName = authorContent;
    	  }
      }
      if (key == "document_version_id")
    	  versionID = content;
            
    }

    // project, smartID and URL are never read from the XML and stay null. WCCaller.pullChildren
    // sets the project afterwards.
    WCRPart part = new WCRPart();
    part.setApprovalInfo(approvalInfo);
    part.setApprovalCycleInfo(approvalCycleInfo);
    part.setApprovalInfoString(approvalInfoString);
    part.setUID(UID);
    part.setProject(project);
    part.setSmartID(smartID);
    part.setVersion(version);
    part.setName(name);
    part.setFolder(folder);
    part.setViewerLink(viewerLink);
    part.setURL(URL); 
    part.setDate(date);
    part.setFirstName(firstName);
    part.setLastName(lastName);
    part.setVersionID(versionID);
    
    return part;
  }

  public Part[] parse(String streamTobeParsed) throws Throwable {

    DocumentBuilder parser = getParser();

    // The string is encoded with the platform default charset before the parser reads the bytes.
    byte[] buf = streamTobeParsed.getBytes();
    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
    Document doc = parser.parse(new InputSource(bais));
    // Matches document elements at any depth, in document order.
    NodeList resultsList = doc.getElementsByTagName("document");
    Part[] parts = new Part[resultsList.getLength()];
    for (int i = 0; i < resultsList.getLength(); i++) {
      Node currentNode = resultsList.item(i);
      String key = currentNode.getNodeName();
      String content = currentNode.getTextContent();
      sLog.debug("key : " + key + " value : " + content);
      Part part = new Part();
      part.setWC(unPack(currentNode));
      // The Part name mirrors the WC name, and WCCaller.findDocument matches on it.
      part.setName(part.getWC().getName());
      parts[i] = part;
    }

    return parts;

  }

  public String parseSessionId(String sessionResponse) throws Throwable {
	  
	    DocumentBuilder parser = getParser();

	    byte[] buf = sessionResponse.getBytes();
	    ByteArrayInputStream bais = new ByteArrayInputStream(buf);
	    Document doc = parser.parse(new InputSource(bais));
	    NodeList resultsList = doc.getElementsByTagName("sessionID");
	    // A reply without a sessionID element makes item(0) return null and this line throw
	    // NullPointerException. WCSession.startSession turns that into the NOAPI status.
	    return resultsList.item(0).getTextContent();
  }

  /**
   * Returns the text between the first opening tag and the first closing tag. For example, key
   * "egSmartID:id" in "<egSmartID:id>ABC</egSmartID:id>" gives a start of 0 + 14 and an end of 17,
   * so the result is "ABC". A missing closing tag throws inside the try and yields null, and an
   * empty value also yields null.
   */
  private String parseXMPField(String key, String xmpData) throws Throwable {

	  String value = null;
	  String keyBegin = "<" + key + ">";
	  String keyEnd = "</" + key + ">";
	  
		try  {
			 value = xmpData.substring(xmpData.indexOf(keyBegin) +
			                       keyBegin.length(), xmpData.
			                       indexOf(keyEnd));
			if (value != null && value.length()>0) {
				sLog.debug("found xmp value" + value);
				return value;
			}
		}
		catch (Exception e) {
			sLog.debug("parsing xmp for " + key + " failed");
		}
		 return null;
	  }

  /**
   * Each field is null in the result when its tags are absent.
   */
  public XMPData parseXMP(String streamTobeParsed) throws Throwable {

	  XMPData xmpData = new XMPData();

	    try {
		  	xmpData.setSmartID(parseXMPField("egSmartID:id", streamTobeParsed));
			xmpData.setUrl(parseXMPField("stRef:instanceID", streamTobeParsed));
	    }
	    catch (Exception e) {
	    	sLog.debug("parsing xmp failed");
	    }

	    return xmpData;

	  }

  @Override
  protected void finalize() throws Throwable {
  }
}

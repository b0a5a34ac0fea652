/*
 * Builds URLs for the WebCenter JSP pages from the shared WCSession, posts to them, and returns
 * the reply as text, a stream, a file or an image, or opens the URL through BGUtilities. One
 * shared instance holds the project, document name and ID fields. Setters must fill these before
 * each public call reads them, and the values stay set for later calls. Requests pass through
 * getUrl, getConnection and getInputStream, then getReader, getBuffer and get, each layer wrapping
 * the one below. Parameters travel escaped in the query string, while the POST body carries only
 * the closing marker.
 */
package com.dorviza.enterprise.WCCaller;

import com.barco.bg.core.server.ui.general.BGUtilities;
import com.dorviza.enterprise.exception.WCRException;
import com.dorviza.enterprise.exception.WCRNotFoundException;
import com.sun.net.ssl.internal.ssl.Provider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Security;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Sends commands to the jsp's of webcenter
 */
class WebCenterJSPCaller {
	private static Logger sLog = Logger.getLogger(WebCenterJSPCaller.class);

	private static final String sBOUNDARY = "---------------------------7d31732a30332";
	private static final String sContentType = "MULTIPART/FORM-DATA;boundary="+sBOUNDARY;
	private static final String sEndTransmission = "-----------------------------7d31732a30332--";
	/**
	 * "UTF8" is a charset alias that String.getBytes accepts.
	 */
	private static final String sEnc = "UTF8";

	
	private String iProject;		
	private String iProjectComment;	
	private String iTemplate;
		
	private String iDocumentName;	
	/**
	 * The setters keep at most one of iDocumentName and iDocumentNames non-null, so openViewer
	 * sends either a single name or the array.
	 */
	private String[] iDocumentNames;	
	
	private String iDocID;
	private String iDocVersionID;
	
	/**
	 * Created by getInstance on first use and then reused, so fields set for one call are still
	 * set for the next.
	 */
	static WebCenterJSPCaller instance;
	
	public static WebCenterJSPCaller getInstance() {
		// The SSL protocol handler package and Provider are registered only here, before the first
		// instance exists, so any https URL opened later can use them.
		if (instance == null) {
			//set the property to the system.
            System.setProperty("java.protocol.handler.pkgs",
                               "sun.net.ssl.internal.www.protocol");
            Security.addProvider(new Provider());

			instance=new WebCenterJSPCaller();
		}
		return instance;
	}
	

	public void setDocumentName (String pDocumentName) {
		iDocumentName = pDocumentName;
		iDocumentNames = null;
	}

	public void setDocumentNames (String[] pDocumentNames) {
		iDocumentNames = pDocumentNames;
		iDocumentName = null;
	}
	
	public void setProject(String pProject) {
		iProject=pProject;
	}
	void setDocID (String pDocID) {
		iDocID = pDocID;
	}
	public void setDocVersionID (String pDocVersionID) {
		iDocVersionID = pDocVersionID;
	}
	
	void setProjectInformation(String pProject, String pProjectComment, String pTemplate){
		iProject=pProject;
		iProjectComment=pProjectComment;
		iTemplate=pTemplate;
	}
	
	// only the document name is used here
	void setDocumentInformation(String pDocumentName, String pDocumentDescription, String pCheckinComment, String pFolder, String pViewsLocation, boolean pCreateNewDocVersion, boolean pIsPDFForProofing )
	{
		// Clearing the array mirrors setDocumentName, so openViewer sends only this name.
		iDocumentName = pDocumentName;
		iDocumentNames = null;
	}

	/**
	 * @param pUrl the jsp to call
	 * @param pUseSessionID - if this url must have a session id.
	 * @return the url to which the request parameters can be appended
	 */
	static public String getUrl(String pUrl, boolean pUseSessionID) throws  WCRException {
		// The session may be absent; fail before building any URL.
		WCSession session = WCSession.getInstance();
		if (session == null) 
			throw new WCRException ("No active WCR session");
		String url = session.getRepositoryUrl() + "/"+pUrl;

		// With an active session and pUseSessionID, "R/GetDocumentList.jsp" (R being the
		// repository URL) becomes "R/GetDocumentList.jsp;jsessionid=S?". Otherwise it becomes
		// "R/GetDocumentList.jsp?username=u&password=p&". Both forms end in "?" or "&", so callers
		// append "name=value" directly.
		if (session.getStatus() == WCSession.ACTIVE && pUseSessionID )
		{
			url += ";jsessionid=" + escape(session.getSessionID())+"?";
		}
		else
		{
			url += "?";
			url += "username=" + escape(session.getLogin());
			url += "&password=" + escape(session.getPassword());
			url += "&";
		}
	
		return url;
	}
	/**
	 * Must run before getOutputStream, because request properties cannot be changed once the
	 * connection is made. The timeouts make a stalled connect fail after 10 s and a stalled read
	 * after 120 s with a SocketTimeoutException.
	 */
	private void setUpConnection(HttpURLConnection connection)
			throws IOException {
		//**** connection posting settings ***
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setDefaultUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", sContentType);
				connection.setRequestProperty("Content-Transfer-Encoding","binary");
				connection.setConnectTimeout(10000); //10 sec
				connection.setReadTimeout(120000); //120 sec
	}

	// hides the password of an url before it is logged
	private static String maskPassword(String pUrl) {
		// The pattern stops at the next "&", so "x?username=u&password=p1&y" becomes
		// "x?username=u&password=***&y". An "&" inside the password is already escaped to %26, so
		// it cannot cut the match short.
		return pUrl.replaceAll("password=[^&]*", "password=***");
	}

	private HttpURLConnection getConnection(String pUrl) throws IOException {
		sLog.info(maskPassword(pUrl));
	    URL url = new URL(pUrl);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		setUpConnection(connection);
	    return connection;
	}
	
	/**
	 * Opens a connection to the given jsp with the given request parameters.
	 * @param servlet
	 * @param pRequest
	 * @param pUseSessionID
	 * @return the prepared connection
	 * @throws Exception
	 */
	private HttpURLConnection getConnection(String servlet, String pRequest, Boolean pUseSessionID) throws Exception {
		// pRequest is appended straight after the "?" or "&" that getUrl leaves at the end.
		return getConnection(getUrl(servlet, pUseSessionID) + pRequest );
	}
	private InputStream getInputStream(String servlet, String pRequest, Boolean pUseSessionID) throws Exception {
	    HttpURLConnection connection = getConnection(servlet, pRequest, pUseSessionID );
		//writing code
		OutputStream writer = connection.getOutputStream();
		// The request body is only the closing marker, because every parameter is in the query
		// string.
		writer.write ( (sEndTransmission).getBytes(sEnc) );
		writer.flush();
		writer.close();
		// Reading the response sends the request. An HTTP error status raises an IOException here,
		// which is rethrown as WCRNotFoundException carrying the repository URL.
		try {
			return connection.getInputStream();
		}
		catch (Throwable e) 
		{
			String repositoryUrl = WCSession.getInstance().getRepositoryUrl();
			throw new WCRNotFoundException(repositoryUrl, e);
		}
	}
	private BufferedReader getReader(String servlet, String pRequest, Boolean pUseSessionID) throws Exception {
		return new BufferedReader
		(
		  new InputStreamReader
		  (
			getInputStream(servlet, pRequest, pUseSessionID)
		  )
		);
	}
	/**
	 * Lines are appended without separators, so line breaks in the reply are lost.
	 */
	private StringBuffer getBuffer(String servlet, String pRequest, Boolean pUseSessionID) throws Exception {
		
		BufferedReader in = getReader(servlet, pRequest, pUseSessionID);
		StringBuffer response = new StringBuffer();
		String inputLine;
		try {
			while ((inputLine = in.readLine()) != null) response.append(inputLine);
		}
		finally {
			// Closing the reader also closes the connection stream, even when a read fails.
			in.close();
		}
    	return response;
	}
	private String get(String servlet, String pRequest, Boolean pUseSessionID) throws Exception{
		String response = getBuffer(servlet, pRequest, pUseSessionID).toString();
		sLog.debug("Response received from WebCenter:" + response);
		return response;
	}
	/** Uses the session ID and throws a WCRException for an error response */
	private String get(String servlet, String pRequest) throws Exception {
		String response = get(servlet, pRequest, true);
		WCRException.ThrowWCRException(response);
		return response;
	}
	
	
	/**
	 * Uses the two-argument get, so an error reply is thrown rather than returned.
	 */
	public String getDocumentList() throws Exception {
		return get ("GetDocumentList.jsp", 
				"projectName=" + escape (iProject));
	}
	
	/**
	 * The whole body is read into memory by readStream before the ImageIcon is built from the
	 * bytes.
	 */
	public ImageIcon getThumbnail () throws Exception {
		InputStream stream = getInputStream("docgetthumbdata.jsp", 
				"docid=" + escape (iDocID), true); 
		ImageIcon icon = null;
		try {
			icon = new ImageIcon(readStream(stream));
		}
		finally {
			stream.close();
		}
		return icon;
	}
	
	/**
	 * Copies the download to pDestFile in 100000-byte chunks. The loop ends when read returns 0 or
	 * -1.
	 */
	public void getDocument (File pDestFile) throws Throwable {
		InputStream is = getInputStream("Download.jsp", 
				"actionVal=DownloadDoc" + 
				"&docVerID=" + escape (iDocVersionID), 
				true); 
		int size = 100000;
		int bytesRead = 0;
		int totalBytes = 0;
		byte [] b = new byte[size];
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream (pDestFile);
			bytesRead = is.read(b, 0, size);
			while (bytesRead > 0) {
				totalBytes += bytesRead;
				fos.write(b, 0, bytesRead);
				bytesRead = is.read(b, 0, size);
			}
			sLog.debug("Number of bytes read:" + totalBytes);
		}
		finally{
			is.close();
			// fos can still be null if opening the file threw, so it is checked before closing.
			if (fos != null) fos.close();
		}
	}
	
	public String getXMPData() throws Exception {
		return get("getdocumentxmpdata.jsp", "documentVersionID=" + escape(iDocVersionID));
	}
	
	public String createProject() throws Exception {
		String req = "ProjectName=" + escape(iProject);
		req += "&ProjectDescription=" + escape(iProjectComment);
		req += "&ProjectTemplateName=" + escape(iTemplate);
		// The three-argument get returns an error reply as text instead of throwing.
		return get ("CreateProject.jsp", req, true);
	}
	
	public void openViewer() throws Exception{
		// The URL is handed to BGUtilities.OpenURL rather than fetched, so it must carry the
		// session ID itself.
		String cmd = getUrl("OpenViewer.jsp", true);
		cmd += "projectName="+escape(iProject);
		
		if (iDocumentName != null)
			cmd += "&DocumentName="+escape(iDocumentName);

		// Each name adds its own DocumentName parameter, so the key repeats once per array entry.
		if (iDocumentNames != null) {
			for (int i = 0; i < iDocumentNames.length; i++)
				cmd += "&DocumentName="+escape(iDocumentNames[i]);
		}
		
		sLog.info(maskPassword(cmd));
		try {
			if (!BGUtilities.OpenURL(cmd))
				throw new Exception ("Could not launch");	
		}
		catch (Throwable e) {
			e.printStackTrace();
			sLog.error("CouldNotOpenURL"+maskPassword(cmd)+e.getMessage());
		}
	}
	
	public void openProject() throws Exception{
		String cmd = getUrl("projdetails.jsp", true);
		cmd += "projectName="+escape(iProject);
		// The project comment field is sent as the User parameter.
		cmd += "&User="+escape(iProjectComment);
		cmd += "&ProjectTemplateName="+escape(iTemplate);
		sLog.info(maskPassword(cmd));
		try {
			if (!BGUtilities.OpenURL(cmd))
				throw new Exception ("Could not launch");	
		}
		catch (Throwable e) {
			e.printStackTrace();
			sLog.error("CouldNotOpenURL"+maskPassword(cmd)+e.getMessage());
		}
	}
	
	public String getSessionXML() throws Exception {
		// There is no session yet, so getUrl adds the login and password instead. The reply is
		// returned without the error check.
		return get("OpenSession.jsp", "", /*dont use session ID*/false);
	}
	
	
	public String keepAlive() throws Exception {
		// Like closeSession, this uses the session ID and returns the reply unchecked.
		return get("sessionalive.jsp", "", true);
	}
	
	public String closeSession() throws Exception {
		return get("CloseSession.jsp", "", true);
	}
	
	/**
	 * Percent-encodes only the characters listed below, so "a b&c" becomes "a%20b%26c". Letters,
	 * digits and other characters pass through unchanged. Null or empty input gives "".
	 */
	private static final String escape (String pStr) {
		if (null == pStr || pStr.length() == 0)
			return "";

		StringBuffer sb = new StringBuffer (pStr.length());
		
		for (int i = 0; i < pStr.length(); i++) {
			char ch = pStr.charAt(i);
			switch (ch) {
			case ' ': sb.append("%20"); break;
			case '#': sb.append("%23"); break;
			case '$': sb.append("%24"); break;
			case '%': sb.append("%25"); break;
			case '&': sb.append("%26"); break;
			case '+': sb.append("%2B"); break;
			case ',': sb.append("%2C"); break;
			case '/': sb.append("%2F"); break;
			case ':': sb.append("%3A"); break;
			case ';': sb.append("%3B"); break;
			case '<': sb.append("%3C"); break;
			case '=': sb.append("%3D"); break;
			case '>': sb.append("%3E"); break;
			case '?': sb.append("%3F"); break;
			case '\'':sb.append("%27"); break;
			case '\"':sb.append("%22"); break;
			case '\\':sb.append("%5C"); break;
			case '[': sb.append("%5B"); break;
			case ']': sb.append("%5D"); break;
			case '^': sb.append("%5E"); break;
			case '{': sb.append("%7B"); break;
			case '|': sb.append("%7C"); break;
			case '}': sb.append("%7D"); break;
			case '~': sb.append("%7E"); break;
			// The degree sign becomes the single escape %B0, its Latin-1 code.
			case '\u00b0': sb.append("%B0"); break;
			default:  sb.append(ch);
			}
		}
		return  sb.toString();
	}//escape
	//------------------------------------------
	private static byte[] readStream(InputStream pStream) throws IOException {
		byte[] bytes;

		Vector vec = new Vector();
		int numberOfReadBytes = 0;
		while (true) {
			byte[] temp = new byte[30000];
			vec.add(temp);

			int bytesRead = 0;
			// Partial reads advance bytesRead, so a block is completely full before the next one
			// is added.
			while (bytesRead != temp.length) {
				int read = pStream.read(temp, bytesRead, temp.length
						- bytesRead);
				if (read == -1) {
					bytes = new byte[numberOfReadBytes];

					int bytesCopied = 0;
					Iterator iter = vec.iterator();
					while (iter.hasNext()) {
						byte[] buf = (byte[]) iter.next();
						// With 70000 bytes, numberOfReadBytes goes 70000, 40000, 10000, 0, so the
						// three blocks copy 30000, 30000 and 10000 bytes. A stream ending at
						// exactly 60000 leaves an empty third block that copies 0.
						int len = Math.min(buf.length, numberOfReadBytes);
						System.arraycopy(buf, 0, bytes, bytesCopied, len);

						bytesCopied += len;
						numberOfReadBytes -= len;
					}
					return bytes;
				}
				bytesRead += read;
				numberOfReadBytes += read;
			}
		}
	}
}

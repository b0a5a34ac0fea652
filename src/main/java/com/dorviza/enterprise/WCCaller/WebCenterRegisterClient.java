package com.dorviza.enterprise.WCCaller;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Sends commands to the "UploadDocumentServlet" of WebCenter
 */
class WebCenterRegisterClient {
	private static Logger sLogger = Logger.getLogger(WebCenterRegisterClient.class);
	
	/**
	 * Boxed because it is passed to setChunkedStreamingMode through Method.invoke.
	 */
	private static final Integer sChunkedTransferSize = new Integer(131072); // 2^17 bytes = 128 kilobytes - for transferring data with the connectionstream

	private static final int sBUFFER_SIZE = 65536; // 2^16 bytes = 64 kilobytes for reading the uploaded file
	private static final String sBOUNDARY = "---------------------------7d31732a30332";
	private static final String sContentType = "MULTIPART/FORM-DATA;boundary="+sBOUNDARY;
	/**
	 * Equals "--" + sBOUNDARY + "--", the closing delimiter, and must change with sBOUNDARY.
	 */
	private static final String sEndTransmission = "-----------------------------7d31732a30332--";
	private static final String sSERVLETNAME = "UploadDocumentServlet";
	private static final String sEnc = "UTF8";
	
	private String iWebServerURL;
	private String iLogin;
	private String iPassword;
	private boolean iTestBackdoor;
	
	private String iProject;
	private String iProjectComment;
	private String iFolder;
	private boolean iCreateProject;
	private boolean iUpdateProject;
	private String iTemplate;
	
	private String iDocumentName;
	private String iDataFilespec;
	private String iViewsLocation;
	private String iCheckinComment;
	private String iDocumentDescription;
	private boolean iCreateNewDocVersion;
	private boolean iIsPDFForProofing;
	
	// approval helper vars:
	private String iDocVersionIDApproval;
	private Date iApprovalDueDate;
	private boolean iStartApproval;
	private boolean iStopApproval;
	
	// source ID sent with the document
	private String iSourceID;

	/** Construct WebCenterRegisterClient object
	 * @param pWebServerLocation base url of the WebCenter server
	 */
	WebCenterRegisterClient(String pWebServerLocation) {
		// Defaults: project is created and updated, a new document version is made, and no
		// approval cycle is started or stopped.
		iWebServerURL = pWebServerLocation + "/" + sSERVLETNAME;
		iTestBackdoor = false;
		iCreateProject = iUpdateProject = true;
		iCreateNewDocVersion = true;
		iStartApproval = iStopApproval = false;
	}
	void setSourceID(String pSourceID) { iSourceID = pSourceID;	}
	
	void setUserInformation(String pLogin, String pPassword){
		iLogin=pLogin;
		iPassword=pPassword;
	}
	void setTestBackdoor(boolean pTestBackdoor)	{	iTestBackdoor=pTestBackdoor; }
	void setProjectInformation(String pProject, String pProjectComment, String pFolder, boolean pCreateProject, String pTemplate, boolean pUpdateProject){
		iProject=pProject;
		iProjectComment=pProjectComment;
		iFolder=pFolder;
		iCreateProject=pCreateProject;
		iUpdateProject=pUpdateProject;
		iTemplate=pTemplate;
	}
	void setDocumentInformation(String pDocumentName, String pDataFileSpec, String pViewsLocation, String pDocumentDescription, String pCheckinComment, boolean pCreateNewDocVersion, boolean pIsPDFForProofing ){
		iDocumentName=pDocumentName;
		iDataFilespec=pDataFileSpec;
		iCheckinComment=pCheckinComment;
		iDocumentDescription=pDocumentDescription;
		iCreateNewDocVersion=pCreateNewDocVersion;
		iViewsLocation=pViewsLocation;
		iIsPDFForProofing = pIsPDFForProofing;
	}

	/**
	 * After this call exactly one of start and stop approval is true; before any call both are
	 * false.
	 */
	void setApprovalParams(String pDocVersionIDApproval, Date pApprovalDueDate,	boolean pStartApproval) {
		iDocVersionIDApproval = pDocVersionIDApproval;
		iApprovalDueDate = pApprovalDueDate;
		iStartApproval = pStartApproval;
		iStopApproval = !pStartApproval;
	}
	
	/** Helper function for sending data to UploadDocumentServlet.
	 * @param pOutStream the output stream of the connection
	 * @param pParam the name of the parameter
	 * @param pValue the value of the parameter
	 */
	private void addFormParameter(OutputStream pOutStream, String pParam, String pValue) 
				throws Exception {
		// A null name or value leaves the part out entirely, so the server sees the parameter as
		// absent rather than empty.
		if (pValue != null && pParam != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("--" + sBOUNDARY);
			sb.append("\n");
			sb.append("Content-Disposition: form-data; name=\""+pParam+"\"\n");
			sb.append("Content-Type: text/plain; charset=\""+sEnc+"\"\n");
			sb.append("\r\n");
			sb.append(pValue);
			sb.append("\r\n");
			pOutStream.write(sb.toString().getBytes(sEnc));
		}
	}

	/** Helper function for sending data to UploadDocumentServlet.
	 * this will send a parameter true or false alone
	 * @param pOutStream the output stream of the connection
	 * @param pParam the name of the parameter
	 * @param pBool the value of the parameter
	 */		
	private void addFormParameter(OutputStream pOutStream, String pParam, boolean pBool) 
		throws Exception {
		String value = null;
		if (pBool) {
			value = "true";
		}
		else {
			value = "false";
		}
		addFormParameter(pOutStream, pParam, value);
	}
	/** If setChunkedStreamingMode can be found on the connection, try to use it
	 * @param pHttp HttpURLConnection can be any Connection, the method is looked up by reflection
	 */
	private void prepareForBigUpload (HttpURLConnection pHttp) {
		try {
			Class [] argsclazz = {Integer.TYPE};
			Method setChunkedStreamingMode = pHttp.getClass().getMethod("setChunkedStreamingMode", argsclazz);
			if (setChunkedStreamingMode != null) {
				sLogger.info("Transfering data in ChunkedStreamingMode");
				Object [] args = {sChunkedTransferSize};
				setChunkedStreamingMode.invoke(pHttp, args);
			}
		}
		catch (Throwable e) {
			sLogger.debug("Error while setting ChunkedStreamingMode", e);
		}
	}


	/** Helper method to send a file to the UploadDocumentServlet. 
	 * @param pParam the name of the parameter
	 * @param pValue the path of the file to send
	 */	
	private void addFileParameter(String pParam, String pValue, String pContentType, OutputStream pOutStream) throws Exception {
		sLogger.debug("Start sending bytes of "+pValue);
		FileInputStream fis = null;
		try {
			// The file is opened before the part header is written, so a missing file throws
			// before any bytes of this part are sent.
			fis = new FileInputStream (pValue);

			StringBuffer sb = new StringBuffer(80);
			sb.append("--" + sBOUNDARY);
			sb.append("\n");
			// The filename sent is the full path as given.
			sb.append("Content-Disposition: form-data; name=\""+pParam+"\"; filename=\""+pValue+"\"\n");
			sb.append("Content-Type: "+pContentType+"\n");
			sb.append("\r\n");
			pOutStream.write(sb.toString().getBytes(sEnc) );

			//sending the bytes!
			byte[] b = new byte[sBUFFER_SIZE];
			// Starts at 1 only to enter the loop; read returns -1 at end of file.
			int bytesRead=1;
			while (bytesRead >= 0) {
				bytesRead = fis.read(b); 
				if (bytesRead > 0) pOutStream.write(b, 0, bytesRead);
			}	
			// CRLF ends the file data so the next delimiter starts on its own line.
			pOutStream.write(13); //(Carriage Return)
			pOutStream.write(10); //(Line feed)
			pOutStream.flush();
		} finally {
			if (fis != null) fis.close();
		}
		sLogger.debug("Stop sending bytes of "+pValue);
	}
	
	/**
	 * Any exception is returned as its toString text instead of being thrown; post compares the
	 * returned text.
	 */
	private String doPost() {
		try {
			//setup the connection to UploadDocumentServlet
	        URL url = new URL(iWebServerURL);
	        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
	        
	        //**** connection posting settings ***
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", sContentType);
			connection.setRequestProperty("Content-Transfer-Encoding","binary");
			// The backdoor test sends no file bytes, so chunking is only set up for the real
			// upload.
			if (!iTestBackdoor) prepareForBigUpload (connection);
			
	        //Posting the authentication information
			OutputStream os = connection.getOutputStream();

			// send procedure parameters
			addFormParameter(os, "login", iLogin);
			addFormParameter(os, "password", iPassword);
			addFormParameter(os, "project", iProject);
			addFormParameter(os, "projectcomment", iProjectComment);
			addFormParameter(os, "projecttemplate", iTemplate);
			addFormParameter(os, "createproject", iCreateProject);
			addFormParameter(os, "updateproject", iUpdateProject);
			addFormParameter(os, "folder", iFolder);
			addFormParameter(os, "documentname", iDocumentName);
			addFormParameter(os, "sourceid", iSourceID);
			// In the backdoor test only the path is sent, as datafileUNC, for the server to reach
			// itself.
			if (iDataFilespec != null && !iTestBackdoor) {
				// send the file itself
				int i = iDataFilespec.lastIndexOf(".");
				String ext = "";
				if (i > 0) ext = iDataFilespec.substring(i+1, iDataFilespec.length());
				ext = ext.toLowerCase();
				addFileParameter("datafile", iDataFilespec, "application/"+ext, os); //"application/pdf"
			}
			else {
				// send only the datafilespec
				addFormParameter(os, "datafileUNC", iDataFilespec);
			}
			addFormParameter(os, "viewslocation", iViewsLocation);
			addFormParameter(os, "comment", iCheckinComment);
			addFormParameter(os, "docdescription", iDocumentDescription);
			addFormParameter(os, "createnewdocversion", iCreateNewDocVersion);
			addFormParameter(os, "ispdfforproofing", iIsPDFForProofing);
			addFormParameter(os, "startapprovalcycle", iStartApproval);
			addFormParameter(os, "stopapprovalcycle", iStopApproval);

			addFormParameter(os, "documentversionID", iDocVersionIDApproval);
			if (iApprovalDueDate != null)
				addFormParameter(os, "approvalduedate", Long.toString(iApprovalDueDate.getTime()));

			//end of the multipart body
			os.write((sEndTransmission).getBytes(sEnc));
			os.flush();
			os.close();

			//get a response
			BufferedReader in = new BufferedReader (new InputStreamReader(connection.getInputStream()));
		    StringBuffer response = new StringBuffer();
		    String inputLine;
		    while ((inputLine = in.readLine()) != null) response.append(inputLine);
		    in.close();
		    
		    String msg = response.toString();
		    sLogger.debug("Response received from WebCenter:" + msg);
		    return msg;
		}
		catch (Exception e) {
		    sLogger.debug("Exception while posting", e);
		    return e.toString();
		}
	}
	/**
	 * First posts without file data; only a reply equal, ignoring case, to
	 * "BackStageOnSameIntranet==false" leads to a second post carrying the file. Overrides any
	 * earlier setTestBackdoor value.
	 */
	String post() {
		setTestBackdoor(true);
		String msg = doPost();
	    sLogger.debug(msg);
	    
	    // if the server cannot reach the file, post again sending the file data
	    if( msg != null && msg.compareToIgnoreCase("BackStageOnSameIntranet==false")==0) { 
	      setTestBackdoor(false);
	      msg = doPost();
	      sLogger.debug(msg);
	    }
	    
	    return msg;
	}
}

/*
 * Holds one process-wide WebCenter login in the static instance. startSession replaces it only
 * when the URL or credentials change. It fetches a session ID through WebCenterJSPCaller, sorts
 * error replies into status codes and, on success, starts a HeartBeat thread. The heartbeat sends
 * a keep-alive every five minutes. It calls stopSession, which closes the server session and
 * clears instance, when the server reports a non-zero value or the call throws. WCCaller reads the
 * login, password and URL from getInstance(), which is null before the first start and after a
 * stop.
 */
package com.dorviza.enterprise.WCCaller;

import org.apache.log4j.Logger;

public class WCSession {
  private static final Logger sLog = Logger.getLogger(WCSession.class);
  /**
   * status stays null when the session ID comes back empty, because neither branch below assigns
   * it.
   */
  public static final Integer UNKNOWN = 0;
  public static final Integer ACTIVE = 1;
  public static final Integer OUTDATED = 2;
  public static final Integer NOAPI = 3;
  public static final Integer OUTOFSESSIONS = 4;
  public static final Integer LOGINFAILED = 5;
  public static final Integer UNKNOWNERROR = 6;

  private String sessionID;
  private Integer status;
  private String password = "";
  private String login = "admin";
  private String repositoryUrl;
  private HeartBeat thread;

  public String getSessionID() {
    return sessionID;
  }

  public String getPassword() {
    return password;
  }

  public String getLogin() {
    return login;
  }

  public String getRepositoryUrl() {
    return repositoryUrl;
  }

  public Integer getStatus() {
    return status;
  }

  public WCSession(String url, String login, String password) {
    this.password = password;
    this.login = login;
    this.repositoryUrl = url;
  }

  static WCSession instance;
  
  public static WCSession getInstance() {
    return instance;
  }

  public static void startSession(String url, String username, String password) {
	
	// The same URL and credentials keep the current session and its heartbeat. Any difference
	// closes the old session first.
	if (instance == null || !(instance.repositoryUrl.equals(url)) || !(instance.password.equals(password)) || !(instance.login.equals(username)) ) {
		if (instance != null) {
			 stopSession();
		}
		instance = new WCSession(url, username, password);
		try {
			instance.sessionID = instance.getSession();
			sLog.debug("getSession() returned: " + instance.sessionID);
			// A reply longer than 50 characters or containing an error element counts as a
			// failure. Code 001 maps to LOGINFAILED, 004 to OUTOFSESSIONS, and anything else to
			// UNKNOWNERROR.
			if (instance.sessionID.length() > 50 || instance.sessionID.contains("<error><code>")) {
				if (instance.sessionID.contains("<error><code>001</code>")) {
					instance.status = LOGINFAILED; 
				} else if (instance.sessionID.contains("<error><code>004</code>")) {
					instance.status = OUTOFSESSIONS;
				}  else {
					instance.status = UNKNOWNERROR;
				}
				
			} else if (instance.sessionID.length() > 0) {
				instance.start();
			}
		} catch (Throwable e) {
			// The new instance is kept with a null session ID and NOAPI status, so getInstance
			// still returns it.
			instance.status = NOAPI;
		    sLog.debug("Could not get session: " + url + " " + username);

			e.printStackTrace();
		}
	}	
  }

  public static void stopSession() {
    if (instance != null) {
      try {
        instance.stop();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      // stop() also ends the heartbeat loop through stopsafe, so a stop called from the heartbeat
      // thread ends that thread.
      instance = null;
    }
  }

  public String getSession() throws Throwable {
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	return (new WCDomParser().parseSessionId(ws.getSessionXML())); 
  }

  public void stop() throws Exception {
	WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
	ws.closeSession();
	if (thread != null) {
	  thread.stopsafe();
	}
  }

  public void start() {
    this.status = ACTIVE;
    this.thread = new HeartBeat();
    // With the default priority of 5 the heartbeat runs at 3, behind normal work.
    thread.setPriority(thread.getPriority() - 2);
    thread.start();
  }

	/**
	 * Uses the same first-tag substring search as WCDomParser.parseXMPField. It returns null when
	 * a tag is missing or its content is empty.
	 */
	private String parseSessionStatus(String sessionResponse, String key) throws Throwable {
	    String value = null;
	    String keyBegin = "<" + key + ">";
	    String keyEnd = "</" + key + ">";
	
		try  {
			 value = sessionResponse.substring(sessionResponse.indexOf(keyBegin) +
	                       keyBegin.length(), sessionResponse.
	                       indexOf(keyEnd));
			if (value != null && value.length()>0) {
				sLog.debug("found session " + key + " value" + value);
				return value;
			}
		}
		catch (Exception e) {
			sLog.debug("parsing session for " + key + " failed");
		}
		 return null;
	  }
	
  // Periodically sends keep-alive requests and ends the session when the server rejects it
  private class HeartBeat extends Thread {
    /**
     * 300000 ms, that is five minutes between keep-alives. The loop sleeps before the first
     * request.
     */
    Integer interval = 300000;
    String message;
    String value;
    boolean stopping;

    public void stopsafe() {
      stopping = true;
    }

    public void run() {
      stopping = false;
      try {
        while (!stopping) {
          Thread.sleep(interval);
  	      WebCenterJSPCaller ws = WebCenterJSPCaller.getInstance();
          message = ws.keepAlive();
          // A reply without a value element gives null, which throws on equals. The catch below
          // then ends the session.
          value = parseSessionStatus(message, "value");
          if (!value.equals("0")) {
            sLog.error(parseSessionStatus(message, "message"));
            WCSession.stopSession();
          }
        }
      }
      catch (Throwable ex) {
        sLog.error(ex);
        WCSession.stopSession();
      }
    }
  }

}

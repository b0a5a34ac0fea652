/*
 * Turns a server reply string into a checked exception. A reply counts as an error only when it
 * holds a non-empty <error> element. The one-argument constructor copies that element's <code> and
 * <message> children into fields. Callers use ThrowWCRException after a reply: it returns quietly
 * for non-error replies and throws the project-not-found subclass for code "011".
 */
package com.dorviza.enterprise.exception;

import org.apache.log4j.Logger;

public class WCRException extends Exception
{
   private static Logger sLog = Logger.getLogger(WCRException.class);

   private static final long serialVersionUID = 1L;

   /**
    * Example: "<error><code>011</code><message>m</message></error>" throws
    * WCRProjectNotFoundException("m"). That subclass re-parses only "m", so its own code and
    * message stay null unless "m" itself holds an error element.
    */
   public static void ThrowWCRException(String zString) throws WCRException
   {
      if (isWCRError(zString))
      {
         WCRException oException = new WCRException(zString);
         if ("011".equals(oException.getWCRCode()))
            throw (new WCRProjectNotFoundException(oException.getWCRMessage()));

         throw oException;
      }
   }

   public void setWCRInfo(String zCode, String zMsg)
   {
      WCRCode = zCode;
      WCRMessage = zMsg;
   }

   public String getWCRCode()
   {
      return WCRCode;
   }

   public String getWCRMessage()
   {
      return WCRMessage;
   }

   public WCRException()
   {
      super();
   }

   public WCRException(final String message)
   {
      super(message);
      // Parse failures are logged rather than thrown, so building the exception cannot fail this
      // way; code and message then stay null.
      try
      {
         parseError(message);
      }
      catch (Throwable oException)
      {
         sLog.error("error while creating exception");
         sLog.error(oException);
      }
   }

   public WCRException(final String message, final Throwable cause)
   {
      super(message, cause);
   }

   public WCRException(final Throwable cause)
   {
      super(cause);
   }

   private String WCRCode;
   private String WCRMessage;

   /**
    * Returns the text between the first <tag> and the first </tag>, e.g. parse("<code>7</code>",
    * "code") gives "7". It gives null when the closing tag is missing, the text is empty, or the
    * indices make substring throw.
    */
   private static String parse(String zString, String zTag)
   {
      String zFrom = "<" + zTag + ">";
      String zTo = "</" + zTag + ">";
      int i0 = zString.indexOf(zFrom) + zFrom.length();
      int i1 = zString.indexOf(zTo);
      if (i1 < 0)
         return null;

      try
      {
         String zRet = zString.substring(i0, i1);
         if (zRet != null && zRet.length() > 0)
            return zRet;
      }
      catch (Exception oE)
      {
         return null;
      }
      return null;
   }

   public static boolean isWCRError(String zString)
   {
      String zError = parse(zString, "error");
      if (zError == null)
         return false;
      return true;
   }

   private void parseError(String zString) throws Throwable
   {
      String zError = parse(zString, "error");
      if (zError == null)
         return;

      WCRCode = parse(zError, "code");
      WCRMessage = parse(zError, "message");
   }

}

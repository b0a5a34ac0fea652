/*
 * Prefixes every message with a localized not-found text, looked up once when the class loads,
 * then a space and the detail or the cause's message; the base class still scans the result for an
 * error element.
 */
package com.dorviza.enterprise.exception;

import com.barco.bg.core.server.Localization.Loc;

public class WCRNotFoundException extends WCRException
{

   private static final long serialVersionUID = 1L;
   static String message = Loc.translate("WCRNotFoundExecption.WCRnotfound");

   public WCRNotFoundException()
   {
      super(message);
   }

   public WCRNotFoundException(String detail)
   {
      super(message + " " + detail);
   }

   public WCRNotFoundException(String detail, Throwable cause)
   {
      super(message + " " + detail, cause);
   }

   public WCRNotFoundException(Throwable cause)
   {
      super(message + " " + cause.getMessage(), cause);
   }

}

/*
 * Subclass thrown by WCRException.ThrowWCRException for error code "011"; each constructor passes
 * straight to the matching WCRException one, so only the message form parses error elements.
 */
package com.dorviza.enterprise.exception;

public class WCRProjectNotFoundException extends WCRException
{

   private static final long serialVersionUID = 1L;

   public WCRProjectNotFoundException()
   {
      super();

   }

   public WCRProjectNotFoundException(String message)
   {
      super(message);

   }

   public WCRProjectNotFoundException(String message, Throwable cause)
   {
      super(message, cause);

   }

   public WCRProjectNotFoundException(Throwable cause)
   {
      super(cause);

   }

}

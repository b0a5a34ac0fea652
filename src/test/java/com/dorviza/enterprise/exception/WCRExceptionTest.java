/*
 * ThrowWCRException reads a WebCenter XML answer. Error code 011 raises
 * WCRProjectNotFoundException with the message. Code 001 raises a plain WCRException carrying both
 * the code and the message. An answer with no error element returns normally; if it threw, the
 * test would fail.
 */
package com.dorviza.enterprise.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class WCRExceptionTest
{
   @Test
   public void errorAnswersBecomeExceptions() throws Exception
   {
      try
      {
         WCRException.ThrowWCRException("<error><code>011</code><message>Project not found</message></error>");
         fail();
      }
      catch (WCRProjectNotFoundException e)
      {
         assertEquals("Project not found", e.getMessage());
      }
      try
      {
         WCRException.ThrowWCRException("<error><code>001</code><message>Login failed</message></error>");
         fail();
      }
      catch (WCRException e)
      {
         assertEquals(WCRException.class, e.getClass());
         assertEquals("001", e.getWCRCode());
         assertEquals("Login failed", e.getWCRMessage());
      }
      WCRException.ThrowWCRException("<documents><document/></documents>");
   }
}

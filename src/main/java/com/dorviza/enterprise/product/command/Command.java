/*
 * Base of the repository commands: a caller sets the target Part with setNode, then calls execute.
 * execute runs the subclass's executeCommand against the shared handler from ProxyFactory and logs
 * any failure before rethrowing it. The exception field, which alreadyExists tests, is filled only
 * through setException and never during execute.
 */
package com.dorviza.enterprise.product.command;

import com.dorviza.enterprise.RepositoryCaller.RepositoryCaller;
import com.dorviza.enterprise.backstagebridge.ProxyFactory;
import com.dorviza.enterprise.product.part.Part;

import org.apache.log4j.Logger;

public abstract class Command
{
   private final static Logger logger = Logger.getLogger(Command.class);

   public static RepositoryCaller handler()
   {
      return ProxyFactory.getHandler();
   }

   Part node;
   Throwable exception;

   public Boolean alreadyExists()
   {
      return (exception != null);
   }

   public abstract void executeCommand() throws Throwable;

   public void execute() throws Throwable
   {
      try
      {
         executeCommand();
      }
      catch (Throwable oE)
      {
         logger.error("Exception in executing command", oE);
         throw oE;
      }
   }

   public Throwable getException()
   {
      return exception;
   }

   public void setException(Throwable zException)
   {
      exception = zException;
   }

   public Part getNode()
   {
      return node;
   }

   public void setNode(Part oNode)
   {
      this.node = oNode;
   }
}

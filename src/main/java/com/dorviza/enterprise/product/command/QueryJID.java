/*
 * Runs the same pull as Query, keeping every match and the first one as the result; an empty reply
 * leaves the result null. The lookup is driven only by the node set on the command.
 */
package com.dorviza.enterprise.product.command;

import com.dorviza.enterprise.product.part.Part;

import org.apache.log4j.Logger;

public class QueryJID extends Command
{
   private final static Logger logger = Logger.getLogger(QueryJID.class);

   private Part result;
   private Part results[];

   public void executeCommand() throws Throwable
   {
      results = handler().pull(node);
      if (results.length > 0)
         result = results[0];
   }

   public Part getResult()
   {
      return this.result;
   }

   public Part[] getResults()
   {
      return this.results;
   }

   public void setJID(String zJID)
   {

   }

}

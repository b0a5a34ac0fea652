/*
 * Fetches the node's children through the same shared handler that Command.handler() returns,
 * keeping the array and its first element. Part.updateChildren reads getResults; an empty array
 * leaves the result null.
 */
package com.dorviza.enterprise.product.command;

import com.dorviza.enterprise.backstagebridge.ProxyFactory;
import com.dorviza.enterprise.product.part.Part;

import org.apache.log4j.Logger;

public class QueryChildren extends Command
{
   private final static Logger logger = Logger.getLogger(QueryChildren.class);

   private Part result;
   private Part results[];

   public void executeCommand() throws Throwable
   {
      results = ProxyFactory.getHandler().pullChildren(node);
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

}

/*
 * Deletes the command's node through the shared handler; execute logs any failure and rethrows it.
 */
package com.dorviza.enterprise.product.command;

import com.dorviza.enterprise.backstagebridge.ProxyFactory;

public class RemoveNodeCommand extends Command
{
   @Override
   public void executeCommand() throws Throwable
   {
      ProxyFactory.getHandler().deleteNode(this.node);
   }

}

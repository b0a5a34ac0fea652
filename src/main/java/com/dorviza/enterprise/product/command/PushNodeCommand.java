/*
 * Upserts the node: aExists asks the repository for its UID, and a non-empty one selects update,
 * otherwise create.
 */
package com.dorviza.enterprise.product.command;

import com.dorviza.enterprise.RepositoryCaller.RepositoryCaller;

public class PushNodeCommand extends Command
{
   @Override
   public void executeCommand() throws Throwable
   {
      RepositoryCaller oH = handler();
      if (this.node.aExists())
         oH.updateNode(this.node);
      else
         oH.createNode(this.node);
   }

}

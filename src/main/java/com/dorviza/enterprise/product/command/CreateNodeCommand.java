/*
 * Creates the command's node in the repository with no existence check.
 */
package com.dorviza.enterprise.product.command;

public class CreateNodeCommand extends Command
{
   @Override
   public void executeCommand() throws Throwable
   {
      handler().createNode(this.node);
   }

}

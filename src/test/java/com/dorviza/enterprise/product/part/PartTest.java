/*
 * proofProjectFromBS puts the proof under a parent named after the job. That parent's BackStage
 * side keeps the given job URL, and a clone of the parent keeps the name on its WebCenter side.
 * For the project Job1 built from its name, pull returns null, and QueryJID run over it gives an
 * empty result array.
 */
package com.dorviza.enterprise.product.part;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.dorviza.enterprise.product.command.QueryJID;

import org.junit.Test;

public class PartTest
{
   @Test
   public void aProofFromBackStageHangsUnderItsJobsProject() throws Exception
   {
      BG_TURL job = new BG_TURL("jobs/Job1");
      Part proof = PartFactory.proofProjectFromBS("newsletter.pdf", "Job1", job, "J1");
      assertEquals("Job1", proof.getParent().getName());
      assertEquals(job, proof.getParent().getBS().getURL());
      assertEquals("Job1", proof.getParent().clone().getWC().getName());
   }

   @Test
   public void queriesThatFindNothingGiveNoResult() throws Throwable
   {
      Part project = PartFactory.projectFromBS("Job1", null, null);
      assertNull(project.pull());
      QueryJID query = new QueryJID();
      query.setNode(project);
      query.execute();
      assertEquals(0, query.getResults().length);
   }
}

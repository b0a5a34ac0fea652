/*
 * Builds proof and project parts whose file-server side uses the given job URL and JID and whose
 * repository side is named after the job; setBS places each part under root/job/proofs.
 */
package com.dorviza.enterprise.product.part;

import com.barco.bg.core.server.bgtypes.BG_TURL;

public class PartFactory
{
   /**
    * Links both ways: the new project becomes the proof's parent and holds the proof as its only
    * child, so the project's getChildren returns that child without querying the repository.
    */
   public static Part proofProjectFromBS(String zName, String zJobName, BG_TURL oJobURL, String zJID) throws Exception
   {
      Part oProof = proofFromBS(zName, zJobName, oJobURL, zJID);
      oProof.setParent(projectFromBS(zJobName, oJobURL, zJID));
      oProof.getParent().addChild(oProof);
      return oProof;
   }

   public static Part proofFromBS(String zName, String zJobName, BG_TURL oJobURL, String zJID)
   {
      BSPart oBS = new BSPart();
      oBS.setName(zName);
      oBS.setJobName(zJobName);
      oBS.setURL(oJobURL);
      oBS.setJID(zJID);

      WCRPart oWC = new WCRPart();
      oWC.setName(zName);
      oWC.setProject(zJobName);
      // Proofs go in the "graphics" folder on the repository side, while projects get no folder.
      oWC.setFolder("graphics");

      Part oNew = new Part(Part.PROOFTYPE);
      oNew.setName(zName);
      oNew.setBS(oBS);
      oNew.setWC(oWC);

      return oNew;
   }

   public static Part projectFromBS(String zJobName, BG_TURL oJobURL, String zJID)
   {
      BSPart oBS = new BSPart();
      oBS.setName(zJobName);
      oBS.setJobName(zJobName);
      oBS.setURL(oJobURL);
      oBS.setJID(zJID);

      WCRPart oWC = new WCRPart();
      oWC.setName(zJobName);
      oWC.setProject(zJobName);
      Part oNew = new Part(Part.PROJECTTYPE);
      oNew.setName(zJobName);
      oNew.setBS(oBS);
      oNew.setWC(oWC);

      return oNew;
   }
}

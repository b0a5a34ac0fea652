package com.dorviza.enterprise.product.part;

import com.barco.bg.core.server.bgtypes.BG_TURL;

public class PartFactory
{
   public static Part proofProjectFromBS(String zName, String zJobName, BG_TURL oJobURL, String zJID) throws Exception
   {
      Part oProof = proofFromBS(zName, zJobName, oJobURL, zJID);
      oProof.setParent(projectFromBS(zJobName, oJobURL, zJID));
      oProof.getParent().addChild(oProof);
      return oProof;
   }

   public static Part proofFromBS(String zName, String zJobName, BG_TURL oJobURL, String zJID)
   {
      BSPart oFF = new BSPart();
      oFF.setName(zName);
      oFF.setJobName(zJobName);
      oFF.setURL(oJobURL);
      oFF.setJID(zJID);

      WCRPart oWF = new WCRPart();
      oWF.setName(zName);
      oWF.setProject(zJobName);
      oWF.setFolder("graphics");

      Part oNew = new Part(Part.PROOFTYPE);
      oNew.setName(zName);
      oNew.setBS(oFF);
      oNew.setWC(oWF);

      return oNew;
   }

   public static Part projectFromBS(String zJobName, BG_TURL oJobURL, String zJID)
   {
      BSPart oFF = new BSPart();
      oFF.setName(zJobName);
      oFF.setJobName(zJobName);
      oFF.setURL(oJobURL);
      oFF.setJID(zJID);

      WCRPart oWF = new WCRPart();
      oWF.setName(zJobName);
      oWF.setProject(zJobName);
      Part oNew = new Part(Part.PROJECTTYPE);
      oNew.setName(zJobName);
      oNew.setBS(oFF);
      oNew.setWC(oWF);

      return oNew;
   }
}

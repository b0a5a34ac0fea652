/*
 * Tracks one file copy on the file server and whether it matches the repository version, using
 * status codes 0 to 7. fillinStatus gets a code from checkStatus, which compares the stored smart
 * ID with the file server's, and records it in a static cache keyed by URL. The XMPData
 * constructor reads that cache, so rebuilt parts reuse known statuses without another server
 * query. All instances share the cache, and resetStatusCache or limitCache drop it whole.
 */
package com.dorviza.enterprise.product.part;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TUInt32;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.dorviza.enterprise.WCCaller.WCCaller;
import com.dorviza.enterprise.exception.WCRException;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class BSPart
{
   static Hashtable statusCache = new Hashtable();

   private final static Logger logger = org.apache.log4j.Logger.getLogger(WCCaller.class);

   /**
    * Discards the entire cache rather than trimming it: with zSize 100, a cache of 101 entries
    * becomes empty, while exactly 100 entries are kept.
    */
   static public void limitCache(Integer zSize)
   {
      if (statusCache.size() > zSize)
         statusCache = new Hashtable();
   }

   static public void resetStatusCache()
   {
      logger.debug("Resetting cache.");
      statusCache = new Hashtable();
   }

   String name;
   BG_TURL url;
   String jid;
   String taskID;
   String jobName;
   Integer status;
   String smartID;

   public static final Integer UNKNOWN = 0;
   public static final Integer NOCOPY = 1;
   public static final Integer NOTINJOB = 2;
   public static final Integer NOTFOUND = 3;
   public static final Integer UNCHECKED = 4;
   public static final Integer INSYNC = 5;
   public static final Integer OUTDATED = 6;
   public static final Integer UPDATED = 7;

   /**
    * setURL resets status to UNKNOWN, so setStatus must come after it for the copy to keep the
    * original status.
    */
   public BSPart clone()
   {
      BSPart oNew = new BSPart();

      oNew.setName(name);
      oNew.setURL(url);
      oNew.setJobName(jobName);
      oNew.setTaskID(taskID);
      oNew.setJID(jid);
      oNew.setSmartID(smartID);
      oNew.setStatus(status);

      return oNew;
   }

   public BSPart()
   {
      status = UNKNOWN;
   }

   public BSPart(WCRPart oP)
   {
      name = oP.getName();
      jobName = oP.getProject();
      status = UNKNOWN;
   }

   /**
    * A null XMPData or an empty URL gives NOCOPY, and so does a URL string that fails to parse and
    * leaves url null. Otherwise the status comes from the cache, with UNCHECKED on a miss, meaning
    * fillinStatus has not yet run for that URL.
    */
   public BSPart(XMPData mp)
   {
      if (mp != null)
      {
         if (mp.getUrl() != null && mp.getUrl().length() > 0)
         {
            setURLString(mp.getUrl());
            setSmartID(mp.getSmartID());
            Integer oCachedStatus = this.url == null ? NOCOPY : (Integer) statusCache.get(this.url);
            if (oCachedStatus == null)
            {
               logger.debug("missed:" + this.url.toString2());
               status = UNCHECKED;
            }
            else
            {
               status = oCachedStatus;
               logger.debug("hit:" + this.getURLString() + "=" + this.getStatusString());
            }
         }
         else
            status = NOCOPY;
      }
      else
         status = NOCOPY;
   }

   public String getJID()
   {
      return jid;
   }

   public void setJID(String jid)
   {
      this.jid = jid;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public BG_TURL getURL()
   {
      return url;
   }

   public String getURLString()
   {
      if (url == null)
         return "";
      return url.toString2();
   }

   public void setSmartID(String oS)
   {
      this.smartID = oS;
   }

   public void setURL(BG_TURL url)
   {
      this.url = url;
      status = UNKNOWN;
   }

   /**
    * A parse failure is printed and leaves the previous url in place, while the status has already
    * been reset to UNKNOWN.
    */
   public void setURLString(String zURL)
   {
      status = UNKNOWN;
      try
      {
         this.url = new BG_TURL(zURL);
      }
      catch (Throwable oE)
      {
         oE.printStackTrace();
      }
   }

   public String getTaskID()
   {
      return taskID;
   }

   public void setTaskID(String taskID)
   {
      this.taskID = taskID;
   }

   public String getJobName()
   {
      return jobName;
   }

   public void setJobName(String jobName)
   {
      this.jobName = jobName;
   }

   /**
    * A null status is reported with a printed stack trace but is still stored; getStatusString
    * then shows it as Unknown.
    */
   public void setStatus(Integer oNew)
   {
      if (oNew == null)
      {
         try
         {
            throw new WCRException("status set to null");
         }
         catch (WCRException oE)
         {
            oE.printStackTrace();
         }
      }
      status = oNew;
   }

   public Integer getStatus()
   {
      return status;
   }

   /**
    * Maps the codes to fewer display keys: 1 to 3 become NotInJob, 0 and 4 Unknown, 5 InJob, 6 and
    * 7 SmartIDMismatch, and any other value ILLEGAL. It then looks up "ProductFileStatus." plus
    * that key.
    */
   public String getStatusString()
   {
      String zStatus = "ILLEGAL";
      if (status == null)
         zStatus = "Unknown";
      else
      {
         switch (status)
         {
            case 0:
               zStatus = "Unknown";
               break;
            case 1:
               zStatus = "NotInJob";
               break;
            case 2:
               zStatus = "NotInJob";
               break;
            case 3:
               zStatus = "NotInJob";
               break;
            case 4:
               zStatus = "Unknown";
               break;
            case 5:
               zStatus = "InJob";
               break;
            case 6:
               zStatus = "SmartIDMismatch";
               break;
            case 7:
               zStatus = "SmartIDMismatch";
               break;
         }
      }
      return Loc.translate("ProductFileStatus." + zStatus);
   }

   /**
    * UNKNOWN and UNCHECKED count as neither out of sync nor in sync, so this and isInSync can both
    * be false.
    */
   public Boolean isOutOfSync()
   {
      if (status == NOCOPY || status == NOTINJOB || status == NOTFOUND || status == OUTDATED || status == UPDATED)
         return true;
      return false;
   }

   public Boolean isInSync()
   {
      if (status == INSYNC)
         return true;
      return false;
   }

   /**
    * No URL or smart ID gives NOCOPY, and a URL outside the job gives NOTINJOB. Otherwise the file
    * server is asked for SmartIDStr: a missing or non-string value gives NOCOPY, an equal value
    * INSYNC, a different one OUTDATED, and any exception UNKNOWN. NOTFOUND, UNCHECKED and UPDATED
    * are never returned here.
    */
   public Integer checkStatus(BG_TURL oJob)
   {
      if (this.url == null || this.smartID == null)
         return NOCOPY;
      if (!oJob.IsAncestorOf(this.url))
         return NOTINJOB;

      try
      {
         Hashtable HTQuery = new Hashtable(1);
         HTQuery.put("SmartIDStr", new BG_TUInt32(36L));
         Hashtable HTResult = Finder.getFileServer().Query(this.url, HTQuery);

         if (!HTResult.containsKey("SmartIDStr") || !(HTResult.get("SmartIDStr") instanceof String))
            return NOCOPY;

         String zMP_SMARTID = (String) HTResult.get("SmartIDStr");
         logger.debug("WCR:" + this.smartID + " BS:" + zMP_SMARTID);
         if (this.smartID.equals(zMP_SMARTID))
            return INSYNC;
         return OUTDATED;
      }
      catch (Throwable oE)
      {
         oE.printStackTrace();
         return UNKNOWN;
      }

   }

   /**
    * Stores the fresh status on this part and, when url is non-null, in the shared cache, so later
    * BSPart(XMPData) builds for that URL hit the cache.
    */
   public Integer fillinStatus(BG_TURL oJob)
   {
      status = checkStatus(oJob);
      if (this.url != null)
         statusCache.put(this.url, status);
      return status;
   }

}

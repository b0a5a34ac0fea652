/*
 * Node of a tree that pairs a repository record (wc) with a file-server copy (bs) and fronts the
 * command classes. pull, push and remove each wrap one command, and children are fetched lazily
 * through QueryChildren. The tree position is held as a parents array from which path is derived,
 * and the path getters build query strings from it. When children load, each gets a BSPart built
 * from XMP data, which a static cache holds by version ID.
 */
package com.dorviza.enterprise.product.part;

import com.dorviza.enterprise.backstagebridge.ProxyFactory;
import com.dorviza.enterprise.product.command.Command;
import com.dorviza.enterprise.product.command.PushNodeCommand;
import com.dorviza.enterprise.product.command.Query;
import com.dorviza.enterprise.product.command.QueryChildren;
import com.dorviza.enterprise.product.command.RemoveNodeCommand;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class Part
{
   private static Logger sLog = Logger.getLogger(Part.class.getName());

   public static final Integer THUMBNAIL = 100;
   public static final Integer ICON = 101;
   public static final Integer APPROVALICON = 102;
   public static final Integer APPROVALINFO = 103;

   public static final Integer DOCUMENT = 0;
   public static final Integer FOLDER = 1;
   public static final Integer BS = 2;
   public static final Integer DATE = 3;
   public static final Integer APPROVALCYCLE = 4;
   public static final Integer OWNER = 5;
   public static final Integer VIEWER = 7;
   public static final Integer VERSION = 6;
   public static final Integer BSSTATUS = 8;

   public static final Integer PROOFTYPE = 1;
   public static final Integer FOLDERTYPE = 2;
   public static final Integer PROJECTTYPE = 3;
   public static final Integer DOCUMENTTYPE = 4;

   static Hashtable XMPCache = new Hashtable();

   /**
    * Drops the whole XMP cache once it holds more than zSize entries; nothing is evicted one by
    * one.
    */
   static public void limitCache(Integer zSize)
   {
      if (XMPCache.size() > zSize)
         XMPCache = new Hashtable();
   }

   /**
    * Only folder and project types pass through; every other type, including PROOFTYPE or null, is
    * treated as a document.
    */
   public Integer wcType()
   {
      if (this.type == FOLDERTYPE)
         return FOLDERTYPE;
      if (this.type == PROJECTTYPE)
         return PROJECTTYPE;
      return DOCUMENTTYPE;
   }

   public boolean hasChildrenLoaded()
   {
      return this.children != null;
   }

   public Part()
   {

   }

   public Part(Integer zType)
   {
      type = zType;
   };

   /**
    * setBS overwrites parents and path from the job name, so setParents and then setPath must
    * follow it to restore this part's own values. Children and maxItems are not copied, and the
    * parents array and parent are shared with the original.
    */
   public Part clone()
   {
      Part oNew = new Part();
      if (this.bs != null)
         oNew.setBS(this.bs.clone());
      if (this.wc != null)
         oNew.setWC(this.wc.clone());

      oNew.setApprovalState(approvalState);
      oNew.setName(name);
      oNew.setParents(parents);
      oNew.setParent(parent);
      oNew.setPath(path);
      oNew.setUID(uid);
      oNew.setType(type);
      return oNew;
   }

   /**
    * Prefixes each element with a slash: {"/app:company_home", "J1", "proofs"} gives
    * "//app:company_home/J1/proofs", and an empty array gives "".
    */
   public static String pathFromParents(String[] parents)
   {
      String zRet = "";
      for (int i = 0; i < parents.length; i++)
      {
         zRet += ("/" + parents[i]);
      }
      return zRet;

   }

   /**
    * Each listed tag reads from wc, which must then be non-null, and any other tag, such as BS or
    * BSSTATUS, gives "". APPROVALCYCLE falls back to the cycle info when no approval info string
    * is set.
    */
   public Object getAttr(Integer zTag)
   {
      if (zTag == FOLDER)
      {
         return this.wc.getFolder();
      }
      if (zTag == DOCUMENT)
      {
         return this.wc.getName();
      }
      if (zTag == DATE)
      {
         return this.wc.getShortDate();
      }
      if (zTag == VERSION)
      {
         return this.wc.getVersion();
      }
      if (zTag == APPROVALCYCLE)
      {
         if (this.wc.getApprovalInfoString() == null)
         {
            return this.wc.getApprovalCycleInfo();
         }
         return this.wc.getApprovalInfoString();
      }
      if (zTag == APPROVALINFO)
      {
         return this.wc.getApprovalInfo();
      }
      if (zTag == OWNER)
      {
         return this.wc.getOwner();
      }
      if (zTag == VIEWER)
      {
         return this.wc.getViewerLink();
      }

      return "";
   }

   public Part getParent() throws Exception
   {
      return parent;
   }

   public Boolean isViewable()
   {
      if (this.getWC() == null)
         return false;
      if (this.getWC().getViewerLink() == null)
         return false;
      if (this.getWC().getViewerLink().length() == 0)
         return false;
      return true;
   }

   public Boolean isOnBS()
   {
      if (this.getBS() == null)
         return false;
      if (this.getBS().url == null)
         return false;
      return true;
   }

   public void setParent(Part parent)
   {
      this.parent = parent;
   }

   public void setMaxItems(Integer zMaxItems)
   {
      maxItems = zMaxItems;
   }

   public BSPart getBS()
   {
      return bs;
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getUID()
   {
      return uid;
   }

   public void setUID(String uid)
   {
      this.uid = uid;
   }

   public WCRPart getWC()
   {
      return wc;
   }

   public void setWC(WCRPart wc)
   {
      this.wc = wc;
   }

   public String getPath()
   {
      return path;
   }

   public void setPath(String zPath)
   {
      path = zPath;
   }

   public String getFullPath()
   {
      return this.getPath() + "/" + "*[@cm:name=\"" + this.getName() + "\"]";
   }

   public String getJIDPath()
   {
      return this.getPath() + "/" + "*[@cm:name=\"" + this.getName() + "\"]";
   }

   /**
    * The default parents array has one element, so the repository call is skipped only when
    * parents was set to an empty array and the name is the root. In every other case a non-empty
    * UID from the handler means the part exists.
    */
   public Boolean aExists()
   {
      if (this.parents != null && this.parents.length == 0 && this.name.equals(root))
         return true;
      return (Command.handler().findUID(this).length() != 0);
   }

   public String getFullChildrenPath()
   {
      return this.getChildrenPath() + "/*";
   }

   public String getChildrenPath()
   {
      return this.getPath() + "/" + this.getName();
   }

   public Part pull() throws Throwable
   {
      Query oC = new Query();
      oC.setNode(this);
      oC.execute();
      return oC.getResult();
   }

   public void push() throws Throwable
   {
      PushNodeCommand oC = new PushNodeCommand();
      oC.setNode(this);
      oC.execute();
   }

   public void remove() throws Throwable
   {
      RemoveNodeCommand oC = new RemoveNodeCommand();
      oC.setNode(this);
      oC.execute();
   }

   /**
    * Per-child XMP failures are logged and leave that child without a BSPart. A failure of the
    * query itself is recorded on wc, which must be non-null, leaves an empty array and is not
    * rethrown.
    */
   public Part[] updateChildren() throws Throwable
   {
      try
      {
         QueryChildren oQ = new QueryChildren();
         oQ.setNode(this);
         oQ.execute();
         this.children = oQ.getResults();
         for (int i = 0; i < this.children.length; i++)
         {
            // maxItems caps only how many children get file-server data; all of them stay in the
            // array, and a null maxItems means no cap.
            if (this.maxItems == null || i < this.maxItems)
            {
               Part oChild = this.children[i];
               try
               {
                  XMPData oXMP = oChild.getXMPData();
                  // setBS also rewrites the child's parents and path from the BSPart's job name.
                  oChild.setBS(new BSPart(oXMP));
               }
               catch (Throwable oE)
               {
                  sLog.debug("XMP data not found for " + oChild.name);
               }
            }
         }
      }
      catch (Throwable oE)
      {
         sLog.debug("Project " + this.name + " not found on Webcenter.");
         sLog.debug(oE);
         this.wc.setException(oE);
         this.children = new Part[0];
      }
      return this.children;
   }

   /**
    * Loads once: after a failed load, children is an empty array rather than null, so a retry
    * needs an explicit updateChildren call.
    */
   public Part[] getChildren() throws Throwable
   {
      if (this.children == null)
         this.children = updateChildren();
      return children;
   }

   public Vector getVector()
   {
      Vector oRet = new Vector();
      int length = this.children.length;
      for (int i = 0; i < length; i++)
      {
         oRet.add(i, children[i]);
      }
      return oRet;
   }

   /**
    * Writes back by index into the existing array without resizing it, so the vector needs at
    * least as many elements as children; extras are ignored.
    */
   public void setVector(Vector oVector)
   {
      int length = this.children.length;
      for (int i = 0; i < length; i++)
      {
         this.children[i] = (Part) oVector.get(i);
      }
   }

   public String getApprovalState()
   {
      return approvalState;
   }

   public void setApprovalState(String zState)
   {
      approvalState = zState;
   }

   public String[] getParents()
   {
      return parents;
   }

   /**
    * Setting parents recomputes path; call setPath afterwards to give path a different value.
    */
   public void setParents(String[] parents)
   {
      this.parents = parents;
      path = Part.pathFromParents(this.parents);
   }

   public static String[] parentsFromBS(BSPart oBS)
   {
      String[] oParents = {"/app:company_home", oBS.getJobName(), "proofs"};
      return oParents;
   }

   /**
    * Replaces parents with root, the BSPart's job name and "proofs", so bs must be non-null.
    */
   public void setBS(BSPart bs)
   {
      this.bs = bs;
      this.setParents(Part.parentsFromBS(bs));
   }

   /**
    * Pairs child i with file i, so the files must be at least as many as the children and in the
    * same order, and every child needs a BSPart.
    */
   public void setBSURL(File[] downloadedFiles)
   {
      for (int i = 0; i < children.length; i++)
         children[i].setBSURL(downloadedFiles[i]);
   }

   /**
    * setURLString resets status to UNKNOWN, so INSYNC is set afterwards to mark the downloaded
    * copy as current.
    */
   public void setBSURL(File downloadedFile)
   {
      sLog.debug(downloadedFile);
      sLog.debug(downloadedFile.getPath());
      this.bs.setURLString(downloadedFile.getPath());
      this.bs.setStatus(BSPart.INSYNC);
   }

   public Integer getType()
   {
      return this.type;
   }

   /**
    * Returns the text after the last dot, e.g. "x.tar.gz" gives "gz"; a name without a dot is
    * returned whole.
    */
   public String getFileType()
   {
      return this.name.substring(this.name.lastIndexOf('.') + 1);
   }

   public void setType(Integer zType)
   {
      type = zType;
   }

   public Part[] children;

   public static final String root = "/app:company_home";
   String name;
   String path;
   String uid;
   WCRPart wc;
   BSPart bs;
   String approvalState;
   String[] parents =
   {root};

   Part parent;
   Integer type;
   Integer maxItems;

   public void setChildren(Part[] oC)
   {
      children = oC;
   }

   /**
    * Grows the array by one copy per call and does not set the child's parent.
    */
   public void addChild(Part oC)
   {
      if (children == null)
         children = new Part[0];

      Part[] oNew = new Part[children.length + 1];
      for (int i = 0; i < children.length; i++)
         oNew[i] = children[i];

      oNew[children.length] = oC;
      children = oNew;
   }

   public Part[] getGraphics() throws Throwable
   {
      return getChildren();
   }

   public void openViewer() throws Throwable
   {
      ProxyFactory.getHandler().openViewer(this);
   }

   public ImageIcon getThumbnail() throws Throwable
   {
      return ProxyFactory.getHandler().getThumbnail(this);
   }

   public void openViewer(Part[] folder_selection) throws Throwable
   {
      ProxyFactory.getHandler().openViewer(folder_selection);
   }

   public File[] download() throws Throwable
   {
      return ProxyFactory.getHandler().getDocument(this);
   }

   /**
    * wc must be non-null, since the version ID is read outside the try. A null version ID or a
    * null fetch result makes the Hashtable throw, which is caught and yields null, so nothing is
    * cached for that version.
    */
   public XMPData getXMPData()
   {

      String versionID = this.wc.getVersionID();

      try
      {
         XMPData oXMP = (XMPData) XMPCache.get(versionID);
         if (oXMP == null)
         {
            oXMP = ProxyFactory.getHandler().getXMPData(this);
            sLog.info("missed:" + versionID);
            XMPCache.put(versionID, oXMP);
         }
         else
            sLog.info("hit:" + versionID);
         return oXMP;
      }
      catch (Throwable e)
      {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns an empty string when there is no BSPart or it has no URL.
    */
   public String getURL()
   {
      String zURL = "";
      if (bs != null)
         zURL = bs.getURLString();
      return zURL;
   }

   public Integer getMaxItems()
   {
      return this.maxItems;
   }

}

/*
 * Adapts the children of a root Part to a Swing table model. Each row is one child, and each
 * column is an attribute index taken from Part's constants. Some indexes map to derived values
 * such as icons, yes/no text or an integer version. The row count stays 0 until the root reports
 * its children loaded, and it is capped by the root's max items. Accessors catch every Throwable
 * and fall back to 0, "" or null. Sorting reorders the root's child vector with ColumnSorter,
 * which compares the same values getValueAt returns.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TUInt32;
import com.barco.bg.core.server.ui.general.BG_TImageIcon;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.enterprise.product.part.WCRPart;
import com.dorviza.print.fasttrack.client.plugins.baseview.BV_Convert;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

class ProductTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
    private static Logger sLog = Logger.getLogger(ProductTableModel.class.getName());

  private static Icon sFileIcon = null;
  /**
   * Icon cache shared by all instances, keyed by lower-cased file type; the static block creates
   * it and getTypeIcon fills it lazily.
   */
  private static Hashtable sTypeIcons = null;
  BG_TUInt32 iconsize = new BG_TUInt32(64);
  private String localizedColumnNames[] = {
					Loc.translate("ProductTableModel.0"),
					Loc.translate("ProductTableModel.1"),
					Loc.translate("ProductTableModel.2"),
					Loc.translate("ProductTableModel.3"),
					Loc.translate("ProductTableModel.4"),
					Loc.translate("ProductTableModel.5"),
					Loc.translate("ProductTableModel.7")
  };
  /**
   * Only its length is used; it fixes the column count at seven, while headers come from
   * localizedColumnNames.
   */
  private String columnNames[]={"Document", "Folder", "Local copy", "Date", "Approval", "Owner", "Version" };
  private Part model;

  public ProductTableModel() {
	  super();
	  // Starts with an empty root whose WCRPart has a fixed URL; setModel replaces the whole root.
	  model = new Part();
	  
	  WCRPart wc=new WCRPart();
	  wc.setURL("http://host.example:8081/WebCenter6_Inst");
	  model.setWC(wc);
	  }
	  
  /**
   * No table event is fired here, so a view refreshes only when something else notifies it.
   */
  public void setModel(Part newModel) {
	model=newModel;  
  }
  
  static {
    sTypeIcons = new Hashtable(20);
    sFileIcon = UIManager.getIcon("FileView.fileIcon");
  }

  public Throwable getException() {
  	return model.getWC().getException();
  }

  public Part getRoot() {
	return model;
  }
  
  public int getColumnCount() { return columnNames.length; }

  public int getRowCount() {
	try {
	    if (!model.hasChildrenLoaded())
	    	return 0;
		
		if (model.getChildren()==null)
			return 0;
		
	  	// Example: 250 loaded children and max items 100 give 100 rows.
	  	Integer nrOfChildren = model.getChildren().length;
	  	Integer maxItems = model.getMaxItems();

	  	return Math.min(nrOfChildren, maxItems);
	} catch(Throwable e) {
		sLog.error(e.getMessage(), e);
	  }
	return 0;
  }

  @Override
public String getColumnName(int col) {
    return localizedColumnNames[col];
  }

/**
 * Only the version column reports Integer, which matches getValueAt turning that attribute into an
 * Integer.
 */
@Override
public Class getColumnClass(int columnIndex) {
	if(columnIndex==Part.VERSION.intValue())
		return Integer.class;
	return String.class;
  } 
  
  /**
   * Example: "PDF" is lower-cased to "pdf" and looks up the image "pdf-file"; if that image is not
   * found, the generic file icon is used. Either result is cached, so each type is loaded at most
   * once. An empty type gets the generic icon without a lookup.
   */
  private Icon getTypeIcon(String fileType) {
	fileType = fileType.toLowerCase();
    Icon icon =(Icon) sTypeIcons.get(fileType);
    if (icon == null) {
      icon = sFileIcon;
      if (fileType.length() > 0 ) {
        BG_TImageIcon imageIcon = BG_TImageIcon.LoadImageFor(fileType + "-file");
        if (imageIcon.isFound()) icon = imageIcon;
      }
      sTypeIcons.put(fileType, icon);
    }
    return icon;
  }

	private ImageIcon getWCIcon(Part part) throws Throwable{
		return part.getThumbnail();
 }

	public Part getNode(int rowIndex) throws Throwable {
		return model.getChildren()[rowIndex];
	}
	
	/**
	 * Maps five specific state codes to 34, 21 or 45; null and every other code give 0.
	 */
	private Integer stateNumber(String state){
		
		if(state==null)
			return 0;
		if(state.equals("00001_0000000001") || state.equals("00001_0000000004")){
			return 34;
		}
		
		else if(state.equals("00001_0000000003") || state.equals("00001_0000000005")){
			return 21;
		}
		else if(state.equals("00001_0000000002")){ return 45;	}
		
		return 0;
	}
	
	/**
	 * Viewer cells become localized yes/no text, and folder and folder-status cells go through
	 * getValueAt; all other cells are the raw attribute cast to String. Any failure, such as a row
	 * out of range or a non-String attribute, yields "".
	 */
	public String getStringAt(int row, int col) {
		try {
			   Part selected = model.getChildren()[row];
			   
			   

			   if(col==Part.VIEWER.intValue()) {
				   return selected.isViewable() ? Loc.translate("ProductTableModel.yes") : Loc.translate("ProductTableModel.no");
			   }
			   
			   if(col==Part.BS.intValue() || col==Part.BSSTATUS.intValue())
				   return (String) getValueAt(selected, col);
				   

			   
		   return (String) selected.getAttr(col);
		   
		} catch(Throwable e) {
		  e.printStackTrace();
		  return "";
		  }

  } 

	/**
	 * If the lookup fails, getValueAt returns "", the Icon cast then throws, and the catch turns
	 * that into null.
	 */
	public Icon getIconAt(int row, int col) {
		try {
			if(col==Part.DOCUMENT.intValue())
				   return (Icon) getValueAt(row, Part.ICON.intValue());
					   
			if(col==Part.APPROVALCYCLE.intValue())
				   return (Icon) getValueAt(row, Part.APPROVALICON.intValue());

			return null;
		} catch(Throwable e) {
			  e.printStackTrace();
			  return null;
			  }
	}
	
  /**
   * Unlike the other accessors, this one lets a bad row index or a failing attribute read
   * propagate to the caller.
   */
  public int getStateAt(int row) throws Throwable {
	  return stateNumber((String)model.getChildren()[row].getAttr(Part.APPROVALINFO));
  }

/**
 * Dispatches on the column index; columns not matched below return the raw attribute.
 */
public Object getValueAt(Part selected, int col) {
  try {
   if(col==Part.THUMBNAIL.intValue()){
	   return getWCIcon(selected);
   }
   if(col==Part.DOCUMENT.intValue()){
	   return selected.getAttr(col);
   }

   if(col==Part.APPROVALICON.intValue()){
	   return BV_Convert.getHStatusIcon(stateNumber((String)selected.getAttr(Part.APPROVALINFO)));
   }
    
   if(col==Part.APPROVALINFO.intValue()){
	   return selected.getAttr(col);
   }

   if(col==Part.ICON.intValue()) {
	   return getTypeIcon(selected.getFileType());
   }
   if(col==Part.VIEWER.intValue()) {
	   return selected.isViewable().booleanValue() ? Loc.translate("ProductTableModel.yes") : Loc.translate("ProductTableModel.no");
   }
   // The folder column shows the part's URL, or the localized sync status when its BS reports out
   // of sync.
   if(col==Part.BS.intValue()) {
	   String lFolder = selected.getURL();
	   if(selected.getBS().isOutOfSync())
		   lFolder=Loc.translate(selected.getBS().getStatusString());
	   return lFolder;
   }
   if(col==Part.BSSTATUS.intValue())
	   return selected.getBS().getStatusString();

   // A missing version becomes 0; a non-numeric version throws NumberFormatException, which the
   // catch turns into "".
   if(col==Part.VERSION.intValue()) {
	   String v = (String)selected.getAttr(col);
	   if(v==null)
		   return new Integer(0);
	   
	   return new Integer(v);
   }


   return selected.getAttr(col);
  } catch(Throwable e) {
	  e.printStackTrace();
	  return "";
	}  
}

@Override
public Object getValueAt(int row, int col) {
	  try {
		   Part selected=model.getChildren()[row];
		   
		   return getValueAt(selected, col);
		   
	  } catch(Throwable e) {
		  e.printStackTrace();
		  return "";
		}
}


/**
 * Returns null for an empty selection. Otherwise it returns a clone of the child at the lowest
 * selected index, with every selected child added to it. Example: with rows 1 and 3 selected, the
 * clone of child 1 gets children 1 and 3. It reads model.children directly, not getChildren.
 */
public Part getSelection(ListSelectionModel pSelectionModel) throws Throwable
{
	if(pSelectionModel.isSelectionEmpty())
		return null;
	
	Part[] children=model.children;
	Part newSel = children[pSelectionModel.getMinSelectionIndex()].clone();

	for (int i = 0; i < children.length; i++) {
		if(pSelectionModel.isSelectedIndex(i))
			newSel.addChild(children[i]);
	}
	return newSel;
}

/**
 * Sorts and writes back the child vector but fires no table event; ProductTablePanel's header
 * listener calls fireTableDataChanged afterwards.
 */
public void sortAllRowsBy(int colIndex, boolean ascending) {
	Vector vector = model.getVector();
    Collections.sort(vector, new ColumnSorter(colIndex, ascending));
    model.setVector(vector);
}


/**
 * As an inner class it uses the enclosing model's getValueAt, so it must be created from a model
 * instance.
 */
public class ColumnSorter implements Comparator {
    int colIndex;
    boolean ascending;
    ColumnSorter(int colIndex, boolean ascending) {
        this.colIndex = colIndex;
        this.ascending = ascending;
    }
    /**
     * Example: ascending on "b", "", "a" gives "a", "b", "", because empty strings and nulls go
     * last in either direction. Comparable values use compareTo; other values compare by toString.
     */
    @Override
	public int compare(Object a, Object b) {
        Object o1 = getValueAt((Part) a, colIndex);
        Object o2 = getValueAt((Part) b, colIndex);

        // Treat empty strings like nulls
        if (o1 instanceof String && ((String)o1).length() == 0) {
            o1 = null;
        }
        if (o2 instanceof String && ((String)o2).length() == 0) {
            o2 = null;
        }

        // Sort nulls so they appear last, regardless
        // of sort order
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        } else if (o1 instanceof Comparable) {
            if (ascending) {
                return ((Comparable)o1).compareTo(o2);
            } else {
                return ((Comparable)o2).compareTo(o1);
            }
        } else {
            if (ascending) {
                return o1.toString().compareTo(o2.toString());
            } else {
                return o2.toString().compareTo(o1.toString());
            }
        }
    }
}
}

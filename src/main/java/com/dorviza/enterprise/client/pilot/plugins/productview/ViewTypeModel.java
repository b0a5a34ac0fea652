/*
 * Holds the current view mode in one shared instance. The mode is one of three string constants,
 * with thumbnails as the default. Changes go out through PropertyChangeSupport: SlotView on a mode
 * change or refresh, and Reload and Config as signals with no values.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import java.beans.PropertyChangeSupport;

/**
 * Model for the slot view panel. Provides support for the status types
 */
public class ViewTypeModel extends PropertyChangeSupport {
	private static final long serialVersionUID = 1L;

	/* "fire" names (used in events) */
	private static final String sSlotViewProp = "SlotView";
	private static final String sReloadProp = "Reload";
    private static final String sConfigProp = "Config";
    

	/* Slot view thumbs type */
	public static final String sSlotViewLargeThumbs = "SV_LargeThumbs";
	public static final String sSlotViewThumbs = "SV_Thumbs";
	public static final String sSlotViewTable = "SV_Table";

	private String iCurrStatusType;
	/**
	 * volatile lets the double-checked locking in getInstance publish only a fully built instance.
	 */
	private static volatile ViewTypeModel sInstance = null;
	
	public static ViewTypeModel getInstance(){
		if(sInstance == null)
			synchronized(ViewTypeModel.class){
				if(sInstance == null)
					sInstance = new ViewTypeModel();
			}
		return sInstance;
	}
	public static String getPropertyName(){
		return sSlotViewProp;
	}

	public ViewTypeModel() {
		// Events carry a fresh Object as their source, not this model.
		super(new Object());
	}

	public String getCurrStatusType() {
		if (iCurrStatusType == null)
			return sSlotViewThumbs; // default, thumbnail view
		return iCurrStatusType;
	}

	public void setCurrStatusType(String pCurrStatusType) {
		iCurrStatusType = pCurrStatusType;
	}

	public boolean isSlotViewThumbs() {
		return getCurrStatusType().equals(sSlotViewThumbs);
	}

	public boolean isSlotViewLargeThumbs() {
		return getCurrStatusType().equals(sSlotViewLargeThumbs);
	}

	public boolean isSlotViewTable() {
		return getCurrStatusType().equals(sSlotViewTable);
	}

	public void currStatusTypeChanged(String pStatusType) {
		// No event fires when the mode is unchanged; otherwise listeners receive the old and new
		// mode strings.
		if(getCurrStatusType().equals(pStatusType))
			return;
		String oldCurrStatusType = getCurrStatusType();
		setCurrStatusType(pStatusType);
		firePropertyChange(sSlotViewProp, oldCurrStatusType, iCurrStatusType);
	}
	
	
	public void refresh() {
	    
		// A null old value makes PropertyChangeSupport fire even when the mode has not changed, so
		// listeners apply the current mode again.
		firePropertyChange(sSlotViewProp, null,
				getCurrStatusType());
	}
	
	public void reload() {
		firePropertyChange(sReloadProp, null, null);
	}

    public void showConfig() {
        firePropertyChange(sConfigProp, null, null);
    }
	
}

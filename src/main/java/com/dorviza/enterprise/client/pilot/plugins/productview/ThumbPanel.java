/*
 * Shows one part's thumbnail as a label icon, scaled to a common height from ProductView with the
 * image's aspect ratio kept. updateFromModel looks the image up in a cache that every instance
 * shares, keyed by the part's version id. On a miss it fetches the image from the model's
 * THUMBNAIL column, then stores the scaled copy that getIcon returns. setModel and setIndex must
 * come first, and any failure leaves no icon.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.bgtypes.BG_TUInt32;
import com.dorviza.enterprise.product.part.Part;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class ThumbPanel extends JLabel{
    private static final long serialVersionUID = 1L;
    private static Logger sLog = Logger.getLogger(ThumbPanel.class.getName());
    BG_TUInt32 iconsize = new BG_TUInt32(64L);
    ImageIcon icon ;
    Icon scaledIcon;
    String text = "X";
    private ProductTableModel model;
    private Integer index;
    private static Hashtable thumbnailCache  = new Hashtable();
    private static Integer height;
    private static Integer largeHeight;
    
    /**
     * Drops the whole cache, not single entries, once it holds more than the limit: with a limit
     * of 100, a 101st entry empties it.
     */
    public static void limitCache(Integer limit){
       if(thumbnailCache.size()>limit.intValue()) thumbnailCache = new Hashtable(); 
    }
    public static void resetCache(){
        thumbnailCache = new Hashtable();
     }
    
	private Integer getMaxHeight() {
		height = ProductView.getMaxHeight();
		return height;
	}

	 public void paint(Graphics g){
	        try{
	            super.paint(g);
	        }catch(Exception e){
	            sLog.error(e.getMessage(), e);
	        }
	    }
    public ThumbPanel(){
    	this.setLayout(new BorderLayout());
    }

    public  Dimension getPreferredSize(){
    	Integer maxHeight = getMaxHeight();
    	Integer maxWidth = 1;
    	if(icon != null && icon.getIconHeight() > 0){
    		// Integer math: a 200×100 image at height 64 gets width 128, and with no usable icon
    		// the width stays 1.
    		maxWidth = (icon.getIconWidth() * maxHeight)  / (icon.getIconHeight());
    	}
    	
    	
        return new Dimension(maxWidth.intValue(), maxHeight.intValue());
    }
    public Dimension getMaximumSize(){
        return new Dimension(500, 500);
    }
    public Dimension getMinimumSize(){
        return new Dimension(32, 32);
    }
 
    public void updateFromModel(){
        try{
        	Part part = model.getNode(index);
        	String cacheKey = part.getWC().getVersionID();
        	icon = (ImageIcon)thumbnailCache.get(cacheKey);

        	// Refetches on a miss, or when a cached PDF thumbnail has no height; a bad cached
        	// image of another type is kept.
        	if (icon == null || ((icon != null && icon.getIconHeight() <= 0) && part.getFileType().equalsIgnoreCase("pdf"))){
        		try{
        			icon = (ImageIcon) model.getValueAt(index.intValue(), Part.THUMBNAIL.intValue());
                	// Hashtable rejects null values, so a null thumbnail throws here and ends in
                	// this catch without being cached.
                	thumbnailCache.put(cacheKey, icon);
        		}catch(RuntimeException e){
        			sLog.debug("retrieving thumbnail failed.");
        			e.printStackTrace();
        		}
        	} 
        	if(icon != null && icon.getIconHeight() > 0){
                Dimension size = getPreferredSize();
                Image img = icon.getImage().getScaledInstance(size.width, size.height, Image.SCALE_SMOOTH);
                scaledIcon = new ImageIcon(img);
        	}else{
        		scaledIcon = null;
        	}
        }catch(Throwable t){
            t.printStackTrace();
            scaledIcon = null;
        }
    }
    
    public Icon getIcon(){
        return scaledIcon;
    }
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
	public ProductTableModel getModel() {
		return model;
	}
	public void setModel(ProductTableModel model) {
		this.model = model;
	}

}

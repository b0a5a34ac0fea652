package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.print.fasttrack.client.plugins.baseview.BV_Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Puts the status panel at the top and the content panel at the bottom. Index and model are passed
 * down to both.
 */
public class PartPanel extends JPanel {
    private static Logger sLog = Logger.getLogger (PartPanel.class.getName());
    
    private static final long serialVersionUID = 1L;

    private PartStatusPanel status;
    private PartContentPanel content;
    
    private Integer index;
    private ProductTableModel model;
    
    private BorderLayout layout;
	
	protected Color iColorForegroundSelect;
    protected Color iColorForegroundSelectNo;
    protected Color iColorBackgroundSelect;
    protected Color iColorBackgroundSelectNo;
    protected Color iColorFocusBorder;
	
	private Boolean iSelected = Boolean.FALSE;
	
	public PartPanel() {
		this.layout = new BorderLayout ();
		setLayout (layout);	

		status = new PartStatusPanel();
		content = new PartContentPanel();
		
		add (status, BorderLayout.NORTH);
		// The content goes in SOUTH and not CENTER, so extra height falls into the empty center.
		// Both children keep their preferred heights.
		add (content, BorderLayout.SOUTH);
		
		this.initialize();
	}

	@Override
	public Insets getInsets() {
		// These fixed 2 pixel insets replace any border insets.
		return new Insets (2, 2, 2, 2);
	}

	/**
     * Reads the table colors from the look and feel and applies the background.
     */
    protected void initialize() {
        this.iColorForegroundSelect = UIManager.getColor ("Table.selectionForeground");
        this.iColorForegroundSelectNo = UIManager.getColor ("Table.foreground");
        this.iColorBackgroundSelect = UIManager.getColor ("Table.selectionBackground");
        this.iColorBackgroundSelectNo = UIManager.getColor ("Table.background");
        this.iColorFocusBorder = UIManager.getColor ("Table.selectionBorderColor");

        // Only the background is applied here. The foreground keeps its default.
        this.setBackground (this.getBackgroundPaintColor ());
    }

    /**
     * Checks if the cell is selected
     */
    public boolean isSelected () {
        return iSelected.booleanValue ();
    }

    /**
     * When the cellrenderer uses parent of focused this impacts the way objects get selected
     */
    public boolean isParentFocused () {
    	// This always returns true, so the paint colors are never brightened.
    	return true;
    }
    
    /**
	 * Returns the color that must be used as foregroundcolor when painting the
	 * graphics (font and/or other graphics)
	 * 
	 * @return the color that must be used
	 */
	public Color getForegroundPaintColor() {
		Color lColor;
		if (this.isSelected()) {
			lColor = this.iColorForegroundSelect;
			if (!this.isParentFocused() && lColor != null) {
				lColor = BV_Convert.getBrighterColor (lColor);
			}
		} else {
			lColor = this.iColorForegroundSelectNo;
		}
		return lColor;
	}

    /**
     * Returns the color that must be used as backgroundcolor when painting the background graphics
     *
     * @return the color that must be used
     */
    public Color getBackgroundPaintColor () {
        Color lColor;
        if (this.isSelected ()) {
        	lColor = this.iColorBackgroundSelect;
            if (!this.isParentFocused () && lColor != null ) {
                lColor = BV_Convert.getBrighterColor (lColor);
            }
        } else {
        	lColor = this.iColorBackgroundSelectNo;
        }
        return lColor;
    }
    
    /**
     * An unchanged state returns early. Otherwise the background is reapplied. The content panel
     * is not told of the selection.
     */
    public void setSelected (boolean pSelected) {
        if (this.iSelected.booleanValue() == pSelected) {
            return;
        }
        this.iSelected = pSelected;
        this.setBackground (this.getBackgroundPaintColor ());
    }

    
    public void setBackground (Color bg) {
    	super.setBackground (bg);
    }
    
    public void setForeground (Color fg) {
    	super.setForeground (fg);
    }

    /**
     * Status is updated before content. Index and model must be set first, and callers must handle
     * the declared Throwable.
     */
    public void updateFromModel () throws Throwable {
		status.updateFromModel ();
    	content.updateFromModel ();
	}	
	
	public Integer getIndex() {
		return index;
	}
	
	/**
	 * The index is passed to both children, and from them to their own children.
	 */
	public void setIndex (Integer index) {
		this.index = index;
		status.setIndex (index);
		content.setIndex (index);
	}	
	
	public ProductTableModel getModel () {
		return model;
	}
	
	public void setModel(ProductTableModel model) {
		this.model = model;
		status.setModel (model);
		content.setModel (model);
	}

}

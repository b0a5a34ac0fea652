/*
 * Renders one part as a thumbnail on the left and a name and attributes block beside it, on a
 * background taken from the look and feel's table colors. Setting the index or the model also
 * passes it to both child panels, so they always read the same row of the same model.
 * updateFromModel refreshes the thumbnail (or clears it when the index is out of range), refreshes
 * the info panel and then revalidates so new text sizes are laid out again. The foreground and
 * background colors depend on the selection flag and are applied in initialize.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.print.fasttrack.client.plugins.baseview.BV_Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class PartContentPanel extends JPanel {
    private static Logger sLog = Logger.getLogger (PartContentPanel.class.getName());
    
    private static final long serialVersionUID = 1L;

    private ThumbPanel thumb;
    private PartInfoPanel info;
    
    private Integer index;
    private ProductTableModel model;
    
    private BorderLayout layout;
	
	protected Color iColorForegroundSelect;
    protected Color iColorForegroundSelectNo;
    protected Color iColorBackgroundSelect;
    protected Color iColorBackgroundSelectNo;
    protected Color iColorFocusBorder;
	
	private Boolean iSelected = Boolean.FALSE;
	
	public PartContentPanel() {
		this.layout = new BorderLayout ();
		// Leaves 10 pixels between the thumbnail and the info panel.
		layout.setHgap(10);
		this.setLayout (layout);

		thumb = new ThumbPanel();
		info = new PartInfoPanel();
		
		add (thumb, BorderLayout.WEST);
		add (info, BorderLayout.CENTER);
		
		// The border color is read before initialize changes the background, so it keeps the
		// background the panel had at that point.
		this.setBorder(BorderFactory.createLineBorder(this.getBackground()));

		this.initialize();
	}

	/**
	 * Fixed 10-pixel insets on every side take the place of the insets the border would report, so
	 * layout always reserves this margin.
	 */
	@Override
	public Insets getInsets() {
		return new Insets (10, 10, 10, 10);
	}

	/**
     * Reads the table colors from the look and feel and applies them.
     */
    protected void initialize() {
        // UIManager.getColor returns null for a key the look and feel does not define, which is
        // why the paint color methods check for null before brightening.
        this.iColorForegroundSelect = UIManager.getColor ("Table.selectionForeground");
        this.iColorForegroundSelectNo = UIManager.getColor ("Table.foreground");
        this.iColorBackgroundSelect = UIManager.getColor ("Table.selectionBackground");
        this.iColorBackgroundSelectNo = UIManager.getColor ("Table.background");
        this.iColorFocusBorder = UIManager.getColor ("Table.selectionBorderColor");

        // iSelected is still false here, so this applies the unselected Table.background and
        // Table.foreground colors.
        this.setBackground (this.getBackgroundPaintColor ());
        this.setForeground (this.getForegroundPaintColor ());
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
		// A selected panel uses the selection foreground, brightened only when isParentFocused
		// returns false; an unselected one uses the plain table foreground.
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
     * Only stores the flag; the panel's colors change only when a caller applies
     * getBackgroundPaintColor or getForegroundPaintColor again.
     */
    public void setSelected (boolean pSelected) {
        if (this.iSelected.booleanValue() == pSelected) {
            return;
        }
        this.iSelected = pSelected;
    }

    public void updateFromModel () {
		// Past the last row only the thumbnail is cleared here, because the info panel runs its
		// own bounds check.
		if (index >= model.getRowCount()) {
			thumb.setIcon (null);
		} else {
			thumb.updateFromModel ();
		}
    	info.updateFromModel ();
    	// Revalidates because new text and icons can change the preferred sizes of the children.
    	this.revalidate ();
	}	
	
	public Integer getIndex() {
		return index;
	}
	
	/**
	 * Must be called before updateFromModel; the index is passed to both children, which unbox it
	 * in their own updates.
	 */
	public void setIndex (Integer index) {
		this.index = index;
		info.setIndex (index);
		thumb.setIndex (index);
	}	
	
	public ProductTableModel getModel () {
		return model;
	}
	
	public void setModel(ProductTableModel model) {
		this.model = model;
		info.setModel (model);
		thumb.setModel (model);
	}
	
	/**
	 * Invalidates the thumbnail first, then this panel, so both are laid out again on the next
	 * validation.
	 */
	public void invalidateWithThumb() {
		sLog.debug( "invalidating:");
		this.thumb.invalidate();
		super.invalidate ();
	}

	/**
	 * Validates the thumbnail before the rest of the hierarchy under this panel.
	 */
	public void validate() {
		sLog.debug( "validating:");
		this.thumb.validate();
		super.validate();
	}

}

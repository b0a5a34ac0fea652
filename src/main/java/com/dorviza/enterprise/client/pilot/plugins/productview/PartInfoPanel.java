/*
 * Stacks a bold name label, with the row's icon, above a PartAttributesPanel, with vertical glue
 * around both. The model and index set here are passed on to the attributes panel, and
 * updateFromModel refreshes both, showing "nothing" when the index is past the last row.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.enterprise.product.part.Part;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartInfoPanel extends JPanel{
	private static final long serialVersionUID = 1L;
		
	private JLabel name;
	
	private PartAttributesPanel attrs;
	
	private BoxLayout layout;
		
	private Integer index;
	private ProductTableModel model;

	
	public PartInfoPanel(){
		layout = new BoxLayout(this, BoxLayout.Y_AXIS);	
		Component glue1 = Box.createVerticalGlue();
		Component glue2 = Box.createVerticalGlue();
		Component glue3 = Box.createVerticalGlue();
	
		setLayout (layout);
		setBackground (Color.WHITE);
	
		name = new JLabel ();
		Font f = name.getFont ();   
		// Builds a bold font with the same name and size as the label's current font.
		Font boldFont = new Font (f.getFontName (), Font.BOLD, f.getSize ());
		name.setFont (boldFont);

		attrs = new PartAttributesPanel();

		// BoxLayout on the Y axis aligns children by their alignmentX, so both need the same value
		// to line up on the left edge.
		name.setAlignmentX (LEFT_ALIGNMENT);
		attrs.setAlignmentX (LEFT_ALIGNMENT);
		
		add (glue1);
		add (name);
		add (glue2);
		add (attrs);
		add (glue3);
	}
	
	public void updateFromModel() {
		// The attributes panel is refreshed before the bounds check, because it runs its own
		// check.
		attrs.updateFromModel ();
	
		if (index >= model.getRowCount ()) {
			name.setText ("nothing");
			name.setIcon (null);
			
		} else {
			name.setText ((String) model.getValueAt (index, Part.DOCUMENT) );
			Icon icon = (Icon) model.getValueAt(index, Part.ICON);
			name.setIcon (icon);
			
		}
	}
	
	public void setBackground (Color bg) {
		super.setBackground (bg);
		// The constructor calls setBackground before attrs exists, so the child is only updated
		// once it has been created.
		if (attrs != null) {
			attrs.setBackground (bg);
		}
	}
	
	public void setForeground (Color fg) {
		super.setForeground (fg);
		if (name != null) {
			name.setForeground (fg);
		}
		if (attrs != null) {
			attrs.setForeground (fg);
		}
	}
	
	public Integer getIndex() {
		return index;
	}
	
	/**
	 * Also passes the index to the attributes panel, which unboxes it in its own updateFromModel.
	 */
	public void setIndex (Integer index) {
		this.index = index;
		attrs.setIndex (index);
	}	
	
	public ProductTableModel getModel() {
		return model;
	}
	
	public void setModel(ProductTableModel model) {
		this.model = model;
		attrs.setModel (model);
	}
}

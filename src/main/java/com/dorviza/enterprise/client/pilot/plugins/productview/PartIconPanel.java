/*
 * Shows two icons for one model row, from the BS and VIEWER columns, centered between horizontal
 * glue with a two-space label between them. setModel and setIndex must be called before
 * updateFromModel.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.enterprise.product.part.Part;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartIconPanel extends JPanel{
	private static final long serialVersionUID = 1L;
		
	private JLabel isOnBS;
	private JLabel viewable;
	
	private BoxLayout layout;
		
	private Integer index;
	private ProductTableModel model;

	
	public PartIconPanel(){
		this.layout = new BoxLayout (this, BoxLayout.LINE_AXIS);
		Component glue1 = Box.createHorizontalGlue();
		Component glue2 = Box.createHorizontalGlue();
		
		this.setLayout (layout);

		isOnBS = new JLabel ();
		viewable = new JLabel ();

		add (glue1);
		add (isOnBS);
		// A label holding two spaces acts as a fixed spacer between the two icons.
		add (new JLabel ("  "));
		add (viewable);
		add (glue2);
	}
	
	
	/**
	 * Always asks for 30 by 30 pixels, whatever the icons measure.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension (30, 30);
	}
	
	public void updateFromModel(){
	
		// An index at or beyond the row count clears both icons instead of reading the model.
		if (index >= model.getRowCount()) {
			isOnBS.setIcon (null);
			viewable.setIcon (null);
			
		} else {
			// Assumes these columns hold Icon values; any other type fails the cast.
			isOnBS.setIcon ((Icon) model.getValueAt(index, Part.BS));
			viewable.setIcon ((Icon) model.getValueAt(index, Part.VIEWER));
		}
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

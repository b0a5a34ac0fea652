/*
 * Shows the attributes of one row of a ProductTableModel as caption and value label pairs in two
 * columns. Captions are localized with the key "ProductTableModel." plus the column constant, and
 * values hold placeholder text until updateFromModel runs. setModel and setIndex must be called
 * before updateFromModel, which reads that row or clears the values when the index is past the
 * end.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.dorviza.enterprise.product.part.Part;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartAttributesPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private JLabel owner;
	private JLabel version;
	private JLabel date;
	private JLabel bs;
	private JLabel folder;
	
	private JLabel ownerLabel;
	private JLabel versionLabel;
	private JLabel dateLabel;
	private JLabel bsLabel;
	private JLabel folderLabel;
	
	private GridLayout2 layout;

	/**
	 * Row in the model to display; it is unboxed in updateFromModel, so it must be set first.
	 */
	private Integer index;
	private ProductTableModel model;

	public PartAttributesPanel() {
		// Zero rows and two columns, so the ten labels give five rows, and the caption column is
		// as wide as the widest caption.
		layout = new GridLayout2 (0,2);

		setLayout (layout);
		setBackground (Color.WHITE);

		bsLabel = new JLabel (Loc.translate("ProductTableModel."+Part.BS)+": ");
		add (bsLabel);
		bs = new JLabel ("local");
		add (bs);

		folderLabel = new JLabel (Loc.translate("ProductTableModel."+Part.FOLDER)+": ");
		add (folderLabel);
		folder = new JLabel ("folder");
		add (folder);

		ownerLabel = new JLabel (Loc.translate("ProductTableModel."+Part.OWNER)+": ");
		add (ownerLabel);
		owner = new JLabel ("owner");
		add (owner);

		versionLabel = new JLabel (Loc.translate("ProductTableModel."+Part.VERSION)+": ");
		add (versionLabel);
		version = new JLabel ("version");
		add (version);

		dateLabel = new JLabel (Loc.translate("ProductTableModel."+Part.DATE)+": ");
		add (dateLabel);
		date = new JLabel ("date");
		add (date);
	}

	public void updateFromModel() {
		// An index at or beyond the row count, for example after rows were removed, blanks every
		// value instead of reading the model.
		if (index >= model.getRowCount()) {
			owner.setText ("");
			version.setText ("");
			date.setText ("");
			bs.setText ("");
			folder.setText ("");
			
		} else {
			owner.setText ((String) model.getValueAt (index, Part.OWNER));
			
			// The version column is cast to Integer and shown with toString, while the owner and
			// date columns are cast straight to String.
			Integer v = (Integer) model.getValueAt (index, Part.VERSION);
			version.setText (v.toString ());
			date.setText ((String) model.getValueAt (index, Part.DATE));
			
			// These two values come through getStringAt rather than a cast of getValueAt.
			bs.setText (model.getStringAt (index, Part.BSSTATUS));
			folder.setText (model.getStringAt (index, Part.FOLDER));
		}
	}	
	
	public Integer getIndex() {
		return index;
	}
	
	public void setIndex(Integer index){
		this.index = index;
	}	
	
	public ProductTableModel getModel () {
		return model;
	}
	
	public void setModel(ProductTableModel model) {
		this.model = model;
	}

}

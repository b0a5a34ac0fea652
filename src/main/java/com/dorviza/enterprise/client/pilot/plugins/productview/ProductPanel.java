/*
 * Base type for the product views: unless a subclass overrides them, updateFromModel does nothing
 * and getSelectionModel returns null.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public abstract class ProductPanel extends JPanel {


	public ProductPanel() {
		super();
	}	
	
	public void updateFromModel() {}
	
	public ListSelectionModel getSelectionModel() {
		return null;
	}
}

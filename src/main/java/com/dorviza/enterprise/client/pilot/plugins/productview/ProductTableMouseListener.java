/*
 * Handles mouse input on the product table. A double press turns the current selection into a Part
 * through the model and passes it to ProductActionManager. A press with the popup gesture selects
 * the row under the pointer if nothing is selected, and the popup opens on release. The model is
 * reached by casting the table's third parent to ProductTablePanel, so the table must sit in that
 * panel's scroll pane. Every event is logged at debug level.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.bgtypes.BG_TUtils;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.dorviza.enterprise.product.part.Part;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class ProductTableMouseListener implements MouseListener
{
    private static Logger sLog = Logger.getLogger(ProductTableMouseListener.class.getName());


	/**
	 * Same gesture rule as ProductMouseListener: on a Mac, Control or button 3; elsewhere only
	 * button 3.
	 */
	private static boolean popupPressed(MouseEvent e)
	{
		if (BG_TUtils.RunningOnMac())
			return e.isControlDown() || e.getButton()==MouseEvent.BUTTON3;
		return e.getButton()==MouseEvent.BUTTON3;
	}
	// --------------------------------------------------------------------
	// MouseListener
	// --------------------------------------------------------------------
	public void mousePressed(MouseEvent e)
	{
		// This message joins x and y with no separator.
		saySomething("Mouse pressed; # of clicks: " + e.getX()+ e.getY(), e);

		

		saySomething("Mouse pressed; # of clicks: " + e.getClickCount(), e);

		

		// Acts only when the click count is exactly 2, so the third press of a fast triple click
		// does nothing here.
		if(e.getClickCount()==2){

			JTable table = ((JTable)e.getSource());
			
			ListSelectionModel selectionModel=table.getSelectionModel();
			// table -> viewport -> scroll pane -> panel
			ProductTablePanel panel=((ProductTablePanel)table.getParent().getParent().getParent());
			ProductTableModel model=panel.getModel();
	
			try {
				Part selected=model.getSelection(selectionModel);
		  	  ProductActionManager manager=new ProductActionManager(ProductView.getInstance());
		  	  manager.doubleClicked(selected);
	  	  }catch (Throwable e2) {
	  		  e2.printStackTrace();
	  		  Msg.error(BGUtilities.WindowForComponent(table), e2.toString());
	  	  }
		}

		if (popupPressed(e))
		{
			saySomething("pop up triggered ", e);

			JTable table = ((JTable)e.getSource());
			ListSelectionModel selectionModel=table.getSelectionModel();

            int row = table.rowAtPoint(e.getPoint());
            // The row under the pointer is selected only when nothing is selected yet, so opening
            // the popup over an existing multi-row selection keeps it.
            if (selectionModel.isSelectionEmpty()) {
            	selectionModel.setSelectionInterval(row, row);
            }
		}

	}

	public void openInFilesView(Part selected) {
		
	}

	public void mouseReleased(MouseEvent e)
	{
		// The popup uses the same gesture test, after mousePressed may already have set the
		// selection.
		if (popupPressed(e))
		{
			ProductView.getInstance().getPopup().show(e.getComponent(), e.getX(), e.getY());
		}

		saySomething("Mouse released; # of clicks: " + e.getClickCount(), e);
	}
	public void mouseEntered(MouseEvent e)
	{
		saySomething("Mouse entered", e);
	}
	public void mouseExited(MouseEvent e)
	{
		saySomething("Mouse exited", e);
	}
	public void mouseClicked(MouseEvent e)
	{
		saySomething("Mouse clicked (# of clicks: " + e.getClickCount() + ")", e);
	}

	void saySomething(String eventDescription, MouseEvent e)
	{
		sLog.debug(eventDescription + " detected on " + e.getComponent().getClass().getName());
	}
}

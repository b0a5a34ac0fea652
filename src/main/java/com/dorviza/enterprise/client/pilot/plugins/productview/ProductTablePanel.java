/*
 * Shows the ProductTableModel in a sortable table inside a white scroll pane, with an icon
 * renderer for the document column and right-aligned version cells and header. When the table
 * reports a header selection or sort-order change, the model reorders its rows and fires a full
 * data change. Presses on the table go to ProductTableMouseListener. A press on the empty
 * scroll-pane area clears the selection, and a popup trigger there shows the view's popup on
 * release. updateFromModel only repaints, since the table reads the model directly.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.general.BG_TScrollPane;
import com.barco.bg.core.server.ui.general.BG_TSystem;
import com.barco.bg.core.server.ui.general.BG_TTable;
import com.barco.bg.core.server.ui.general.focusrenderers.BG_TDefaultTableCellRenderer;
import com.dorviza.enterprise.product.part.Part;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class ProductTablePanel extends ProductPanel
{
   private static Logger sLog = Logger.getLogger(ProductTablePanel.class.getName());

	private static final long serialVersionUID = 1L;
	/**
	 * Exposed through getModel so ProductTableMouseListener can reach the model from the table.
	 */
	protected ProductTableModel iModel;
	private BG_TTable table;

   static Boolean locked = false;

   @Override
public void updateFromModel() {
	   repaint();
  }

   
   
   public ProductTablePanel(ProductTableModel model) {
      iModel=model;
      setLayout(new BorderLayout());
      table = new BG_TTable(model);
      table.getTableHeader().setReorderingAllowed(true);
      
      // String columns use this renderer; installRenderers then overrides the document and version
      // columns and must run after the table exists.
      table.setDefaultRenderer(String.class,new BG_TDefaultTableCellRenderer());
      
      installRenderers();
      
      JScrollPane scrollPane = new BG_TScrollPane(table);
      scrollPane.getViewport().setBackground(Color.white);
	  if (BG_TSystem.MAC_OS_X)
		  scrollPane.setBorder(BorderFactory.createEmptyBorder());
	  add(scrollPane, BorderLayout.CENTER);
	  table.addPropertyChangeListener(new ColumnHeaderListener());
      table.addMouseListener(new ProductTableMouseListener());
      scrollPane.addMouseListener(new TableBackgroundMouseListener());
   } 
  
	private void installRenderers()  
	   {
		  sLog.debug("installRenderers");

		  DefaultTableCellRenderer renderer =
			      new BG_TDefaultTableCellRenderer();
	      renderer.setHorizontalAlignment(SwingConstants.RIGHT);
		  TableColumnModel colModel = table.getColumnModel();	
	  // Part.DOCUMENT and Part.VERSION are used as column indexes while view and model order still
	  // match; the renderers stay attached to their TableColumn if the user later reorders
	  // columns.
	  colModel.getColumn(Part.DOCUMENT).setCellRenderer(new IconifiedRenderer());
	  colModel.getColumn(Part.VERSION).setCellRenderer(renderer);
	  table.setColumnHeaderAlignment(Part.VERSION, SwingConstants.RIGHT);
	  }


	   		

   public ProductTableModel getModel() {
	   return iModel;
   }

   @Override
public ListSelectionModel getSelectionModel() {
     return table.getSelectionModel();
   }
   
   public class TableBackgroundMouseListener implements MouseListener
   {
		/**
		 * Any press on the background clears the table selection before logging.
		 */
		public void mousePressed(MouseEvent e)
		{
			table.getSelectionModel().clearSelection();
			saySomething("Mouse pressed; # of clicks: " + e.getClickCount(), e);
		}
		public void openInFilesView(Part selected) {
			
		}
		public void mouseReleased(MouseEvent e)
		{
			// Uses MouseEvent.isPopupTrigger instead of the button test used by the table
			// listener.
			if (e.isPopupTrigger())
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
			sLog.debug(eventDescription + " detected on background " + e.getComponent().getClass().getName());
		}
	}
	
	private class ColumnHeaderListener implements PropertyChangeListener {
	      public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
	    	  // Example: with header 3 selected and ascending order, rows are sorted by column 3
	    	  // ascending; any other order sorts descending. fireTableDataChanged then makes the
	    	  // table re-read every row.
	    	  if (propertyChangeEvent.getPropertyName().equals(
	    			  "selectedColumnHeader") ||
	    			  propertyChangeEvent.getPropertyName().equals(
	    			  "sortOrder"))	{	    	
		    	  		  int index = table.getSelectedColumnHeader();
		    	  		  sLog.debug("Updating");
		    	  		  iModel.sortAllRowsBy(index,table.getSortOrder(index).equals(BG_TTable.SortOrder.ASCENDING));
		    	  		  iModel.fireTableDataChanged();
				    	  sLog.debug("Updating done");
	    	  	}
	    }
	}
	
	
}

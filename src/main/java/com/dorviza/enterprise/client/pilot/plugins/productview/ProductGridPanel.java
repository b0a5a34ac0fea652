/*
 * Shows the rows of a ProductTableModel as a left-aligned, wrapping grid of PartSelectionPanel
 * cells inside a white scroll pane, with at most 100 cells. All cells are built once in the
 * constructor and each is bound to one model row by its index. updateFromModel attaches or
 * detaches only the cells whose count changed, then asks every attached cell to refresh. A
 * DefaultListSelectionModel shared with the scrolled panel holds the selection, and
 * normalizeSelection trims it when the model shrinks.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.general.BG_TSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

public class ProductGridPanel extends ProductPanel
{
   private static final long serialVersionUID = 1L;
    private static Logger sLog = Logger.getLogger(ProductGridPanel.class.getName());
   private ProductTableModel model;
   private FlowLayout layout;
   /**
    * Count of cells currently added to scrolledPanel; the attached cells are always the prefix
    * nodes[0] to nodes[nrOfCells-1].
    */
   private Integer nrOfCells;
   private Integer maxNrOfCells = 100;
   /**
    * Sized from maxNrOfCells when the fields are initialised, so maxNrOfCells must be declared and
    * set before this line.
    */
   private PartSelectionPanel[] nodes = new PartSelectionPanel[maxNrOfCells];
   private JScrollPane scroll;

   private ScrollableFlowPanel scrolledPanel;
   private ListSelectionModel iSelectionModel;

   public PartSelectionPanel[] getNodes() {
      return nodes;
   }

   public void revalidateScroll() {
	    sLog.debug("revalidating");
	    if (scrolledPanel != null)
		       scrolledPanel.revalidateScroll();
	    sLog.debug("revalidating done");
   }
   
   public ProductGridPanel(ProductTableModel model) {
		super();
		setLayout(new BorderLayout());
		layout = new FlowLayout();
		layout.setHgap(5);
		layout.setVgap(5);
		layout.setAlignment(FlowLayout.LEFT);
		
		scrolledPanel = new ScrollableFlowPanel(); 
		scrolledPanel.setLayout(layout);
	    scrolledPanel.setBackground(Color.WHITE);

		scroll = new JScrollPane(scrolledPanel);
		if (BG_TSystem.MAC_OS_X)
			scroll.setBorder(BorderFactory.createEmptyBorder());
		scroll.setBackground(Color.white);
		
		nrOfCells = 0;
	  
		this.model = model;
	  
		add(scroll, BorderLayout.CENTER);
		setBackground(Color.white);

		// Cell i gets the fixed index i here, so it always shows model row i.
		for (int i = 0; i < maxNrOfCells; i++) {
			PartSelectionPanel panel = new PartSelectionPanel();
			panel.setIndex(i);
			panel.setModel(this.model);
			nodes[i] = panel;
		}
		
		// The scrolled panel receives both its own mouse events and the selection changes of the
		// model created below.
		scrolledPanel.addMouseListener(scrolledPanel);
		iSelectionModel = new DefaultListSelectionModel();
		iSelectionModel.addListSelectionListener(scrolledPanel);
		scrolledPanel.setSelectionModel(iSelectionModel);
		scrolledPanel.setModel(this.model);
   }

   public void normalizeSelection() {
	   Integer lastRow=model.getRowCount()-1;
	   Integer maxSelected=iSelectionModel.getMaxSelectionIndex();

	   // An empty selection gives a max index of -1, so nothing changes. With 5 rows (lastRow 4),
	   // a selection of 2..7 becomes 2..4, and a selection of 6..7 is cleared because its start is
	   // also past the end.
	   if(lastRow<maxSelected) {
		   Integer minSelected=iSelectionModel.getMinSelectionIndex();
		   
		   if(lastRow<minSelected)
			   iSelectionModel.clearSelection();
		   else 
			   iSelectionModel.setSelectionInterval(minSelected, lastRow);
	   }

   }
   public ListSelectionModel getSelectionModel() {
	   return iSelectionModel;
   }
   
   public void reset() {
      // Only attached cells are removed; all of them stay in nodes for reuse by the next
      // updateFromModel.
      for (int i = 0; i < nrOfCells; i++) {
    	  try{
				scrolledPanel.remove(nodes[i]);
			}catch (Throwable e) {
				e.printStackTrace();
			}
      }
      nrOfCells = 0;
   }

   /**
    * Example: going from 3 to 5 rows adds nodes 3 and 4, and going back from 5 to 3 removes nodes
    * 3 and 4. A model with 150 rows still shows only 100 cells. A failure in one cell is printed
    * and the remaining cells are still updated.
    */
   @Override
public void updateFromModel() {
	   int previousCells = nrOfCells;
	   nrOfCells = Math.min(model.getRowCount(), maxNrOfCells);
	   int i;
	   
	   for (i = previousCells; i < nrOfCells; i++) {
		   scrolledPanel.add(nodes[i]);
		   sLog.debug("Added " + String.valueOf(i));
	   }
	  
	   for (i = nrOfCells; i < previousCells; i++) {
		   scrolledPanel.remove(nodes[i]);
			sLog.debug("Removed " + String.valueOf(i));
	   }
	   
	   for (i = 0; i < nrOfCells; i++) {
		   try{
				nodes[i].updateFromModel();
			}catch (Throwable e) {
				e.printStackTrace();
			}	
		}
	   repaint();
   }
}

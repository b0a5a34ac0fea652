/*
 * Lays out product part tiles in a panel that scrolls vertically and turns mouse presses and
 * releases on PartSelectionPanel children into changes of a shared ListSelectionModel. The model
 * then notifies valueChanged, which copies each changed index's state onto the matching node of
 * the ProductGridPanel three parents up. Width follows the parent, and height comes from the
 * lowest child, so wrapped rows grow the panel downward. setSelectionModel must be called before
 * any mouse or selection event, because these handlers use the model without a check.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.bgtypes.BG_TUtils;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.dorviza.enterprise.product.part.Part;
import com.dorviza.print.fasttrack.client.task.SelectionSource;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class ScrollableFlowPanel extends JPanel implements Scrollable, ListSelectionListener, SelectionSource, MouseListener{
    private static Logger sLog = Logger.getLogger(ScrollableFlowPanel.class.getName());

	private ListSelectionModel iSelectionModel;
	private ProductTableModel iModel;
    private static final long serialVersionUID = 1L;
    /**
     * Anchor for Shift ranges; it stays -1 until a node is pressed without the toggle modifier.
     */
    private int lastMouseIdx = -1;
    
    /**
     * Ignores the requested width and takes the parent's, so the tiles wrap to the visible width;
     * a parent must exist when bounds are set.
     */
    public void setBounds(int x, int y, int width, int height){
        super.setBounds(x, y, getParent().getWidth(),height);
    }
    
    /**
     * Adds one pixel to the current height, so 400 becomes 401, then revalidates; the next layout
     * pass sizes the panel again from getPreferredSize.
     */
    public void revalidateScroll() {
    	sLog.debug("doing layout");
    	Dimension d = getSize();
    	d.setSize(d.getWidth(),d.getHeight()+1);
    	setSize(d);
    	revalidate();
    }
    
    // mac and pc selection logic is different
	private static boolean additionalSelectionPressed(MouseEvent e) {
		// The toggle modifier is Command (Meta) on Mac and Control elsewhere, because on Mac a
		// Control-click counts as a popup in popupPressed.
		if (BG_TUtils.RunningOnMac())
			return e.isMetaDown();
		else
			return e.isControlDown();

	}

	private static boolean listSelectionPressed(MouseEvent e) {
		return e.isShiftDown();
	}
	
	private static boolean popupPressed(MouseEvent e) {
	    if (BG_TUtils.RunningOnMac())
	        return e.isControlDown() || e.getButton() == MouseEvent.BUTTON3;
	    else
	        return e.getButton() == MouseEvent.BUTTON3;
    }

	private static boolean selectionPressed(MouseEvent e) {
	    return additionalSelectionPressed(e) || listSelectionPressed(e);
	}

	public void setSelectionModel(ListSelectionModel sm) {
		this.iSelectionModel = sm;
	}

	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getPreferredHeight());
	}

	public Dimension getPreferredScrollableViewportSize() {
		return super.getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// One percent of the parent's extent, at least one pixel: a parent 250 high scrolls 2
		// pixels per unit, and one 80 high gives 0 and so 1.
		int i = (orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth()) / 100;
		return i == 0 ? 1 : i;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth();
	}

	/**
	 * Tracking the viewport width but not its height makes the flow wrap horizontally and scroll
	 * only vertically.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
	private int getPreferredHeight() {
	    int h = 0;
	    for(int i = 0, n = getComponentCount(); i < n; i++)
        {
           
            Rectangle rectangle = getComponent(i).getBounds();
            int bottom = rectangle.y + rectangle.height;
            if(bottom > h)
                h = bottom;
        }
        // Bottom of the lowest child plus the FlowLayout vertical gap, but never less than the
        // fourth ancestor's height minus 3; with bottoms 120 and 340, gap 5 and an ancestor 600
        // high, the result is 597.
        return Math.max(h + ((FlowLayout)getLayout()).getVgap(), getParent().getParent().getParent().getParent().getHeight() - 3);
	}
	
	/**
	 * Index i of the selection model is node i of the grid; the range is inclusive, so first and
	 * last both get updated.
	 */
	public void nodeSelection(int first, int last) {
		PartSelectionPanel[] nodes = ((ProductGridPanel)getParent().getParent().getParent()).getNodes();
		for (int i = first; i <= last; i++) {
			nodes[i].setSelected(iSelectionModel.isSelectedIndex(i));
		}
	}
	
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;
		nodeSelection(e.getFirstIndex(), e.getLastIndex());
        sLog.debug("valuechanged");
	}

	public Object getSelection() {
		return null;
	}
    @Override
    public void mouseClicked(MouseEvent e) {
        
    }

    public ProductTableModel getModel(){
    	return iModel;
    }
    
    public void setModel(ProductTableModel pModel){
    	this.iModel = pModel;
    }

	public PartSelectionPanel getNodeAt(int x, int y) {
		Component c = getComponentAt(x, y);
    	if(!(c instanceof PartSelectionPanel))
    		return null;
    	return (PartSelectionPanel)c;
	}

	
	@Override
	public void mousePressed(MouseEvent e) {
        if(popupPressed(e)){
            return;
        }
		PartSelectionPanel node = getNodeAt(e.getX(), e.getY());
		if (node == null && selectionPressed(e))
			return;

		int idx = node != null ? node.getIndex(): -1;
		
		// A plain press on empty space or on an unselected node clears first; pressing a node that
		// is already selected keeps the group, and mouseReleased narrows it later.
		if (!additionalSelectionPressed(e) && !listSelectionPressed(e)
				&& (idx == -1 || !getSelectionModel().isSelectedIndex(idx))) {
			getSelectionModel().clearSelection();
		}
		if(node == null)
			return;
        if(e.getClickCount() == 2){
            try{
                Part part = iModel.getSelection(iSelectionModel);
                new ProductActionManager(ProductView.getInstance()).doubleClicked(part);
            }catch(Throwable t){
                t.printStackTrace();
                Msg.error(BGUtilities.WindowForComponent(this), t.toString());
            }
        }
        // A plain press on node 2 and then Shift on node 5 adds 2..5, and since Shift skips the
        // clearing, earlier selections stay; the toggle modifier on a selected node removes it,
        // otherwise the node is added.
        if (listSelectionPressed(e) && lastMouseIdx != -1) {
            getSelectionModel().addSelectionInterval(lastMouseIdx, idx);
        } else if (additionalSelectionPressed(e) && getSelectionModel().isSelectedIndex(idx)) {
            getSelectionModel().removeSelectionInterval(idx, idx);
        } else {
            getSelectionModel().addSelectionInterval(idx, idx);
        }
        
        if(!additionalSelectionPressed(e))
            lastMouseIdx = idx;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	    sLog.debug("mouseReleased");
		 PartSelectionPanel node = getNodeAt(e.getX(), e.getY());
		if (!popupPressed(e) && !selectionPressed(e) && node != null) {
		    int idx = node.getIndex();
			getSelectionModel().setSelectionInterval(idx, idx);
		}
		 
        sLog.debug(Boolean.valueOf(e.isPopupTrigger()));
        // The popup decision uses popupPressed, and isPopupTrigger is only logged. Without the
        // toggle modifier, a click on empty space clears the selection, and a click on an
        // unselected node selects just that node and makes it the anchor.
        if (popupPressed(e)) {
            if(node == null && !additionalSelectionPressed(e))
                getSelectionModel().clearSelection();
            if ((node != null && !node.isSelected()) && !additionalSelectionPressed(e)) {
                getSelectionModel().clearSelection();
                int idx = node.getIndex();
                getSelectionModel().addSelectionInterval(idx, idx);
                lastMouseIdx = idx;
            }
            ProductView.getInstance().getPopup().show(e.getComponent(), e.getX(), e.getY());
        }
	        
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}
	
	public ListSelectionModel getSelectionModel() {
		return this.iSelectionModel;
	}
	
}

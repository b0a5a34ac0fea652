/*
 * Displays text that looks and behaves like a hyperlink. It is drawn in a platform-dependent link
 * color, and the hand cursor and hover color appear while the pointer is over it. An inner mouse
 * listener switches colors, and paint draws an underline except on macOS.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.general.BG_TSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class JLinkLabel extends JLabel
{
    private static Logger sLog = Logger.getLogger (JLinkLabel.class.getName());
    
    private static final long serialVersionUID = 1L;
	
    /**
     * Color to restore when the pointer leaves, so a click or press keeps the label in its active
     * color after hover ends.
     */
    private Color mForegroundColor;
    
    private static Color COLOR_NORMAL;
    private static Color COLOR_HOVER;
    private static Color COLOR_ACTIVE;

    static {
    	// On macOS the normal color is partly transparent white (alpha 148) and hover is solid
    	// white. Elsewhere it is blue with a fixed RGB hover color, and the active color equals
    	// the normal one on both platforms.
    	if (BG_TSystem.MAC_OS_X) {
    		COLOR_NORMAL = new Color (255,255,255, 148);
    		COLOR_HOVER = Color.WHITE;
    		COLOR_ACTIVE = COLOR_NORMAL;
    	} else {
    		COLOR_NORMAL = Color.BLUE;
    		COLOR_HOVER = new Color(170,187,17);
    		COLOR_ACTIVE = COLOR_NORMAL;
    	}
    }

    public JLinkLabel(String strText, String strUrl)
    {
    	super (strText);

    	setOpaque (false);
    	setForeground (mForegroundColor = COLOR_NORMAL); 

    	this.addMouseListener (new MouseHandler ());  
    }   

    public void setUrl (String strUrl) {
    	setText ("" + getText() + "");
    }

    public void setText(String strText) {
    	super.setText (strText);
    }
    
    private class MouseHandler implements MouseListener  
    {  
        public MouseHandler() { }  

        public void mouseClicked(MouseEvent e)  
        {  
        	// Sets both the visible color and the one restored on exit.
        	setForeground (COLOR_ACTIVE);
        	mForegroundColor = COLOR_ACTIVE;
        }  

        public void mousePressed(MouseEvent e)  
        {  
        	// Only records the color to restore; the label keeps its hover color until the pointer
        	// leaves.
        	mForegroundColor = COLOR_ACTIVE;
        }  

        public void mouseReleased(MouseEvent e) {  }  

        public void mouseEntered(MouseEvent e)  
        {  
        	setForeground (COLOR_HOVER);
        	setCursor (Cursor.getPredefinedCursor (Cursor.HAND_CURSOR));
        }  

        public void mouseExited(MouseEvent e)  
        {  
        	setForeground (mForegroundColor);
        	setCursor (Cursor.getDefaultCursor ());  
        }  
    }  

    public void paint(Graphics g)
    {
    	super.paint(g);
    	// The underline sits on the last pixel row, from x=2 to the preferred width minus 2, so
    	// its length follows the label's preferred width rather than its actual width.
    	if (!BG_TSystem.MAC_OS_X) {
    		// underline the link text
    		g.drawLine (2, getHeight() - 1, (int) this.getPreferredSize().getWidth() - 2, getHeight() - 1);
    	}
    }

}

/*
 * Opens the product view's configuration popup at the pointer when the popup gesture is released,
 * and logs every mouse event at debug level.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.bgtypes.BG_TUtils;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.apache.log4j.Logger;

public class ProductMouseListener implements MouseListener
{
    private static Logger sLog = Logger.getLogger(ProductMouseListener.class.getName());

	/**
	 * On a Mac a click with Control held also counts as the popup gesture; elsewhere only button 3
	 * does.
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

	}
	/**
	 * Shows the popup at the event's coordinates, relative to the component that received the
	 * event; mousePressed does nothing.
	 */
	public void mouseReleased(MouseEvent e)
	{
		if (popupPressed(e))
		{
			ProductView.getInstance().getConfigPopup().show(e.getComponent(), e.getX(), e.getY());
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
		// Logs the runtime class of the source component, which shows which panel received the
		// event.
		sLog.debug(eventDescription + " detected on " + e.getComponent().getClass().getName());
	}
}

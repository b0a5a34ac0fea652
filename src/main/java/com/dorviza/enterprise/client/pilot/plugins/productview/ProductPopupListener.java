/*
 * Callback type for showing a popup for an invoker component at given coordinates.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import java.awt.Component;

public interface ProductPopupListener
{
	public void ShowPopup(Component pInvoker, int pX, int pY);
}

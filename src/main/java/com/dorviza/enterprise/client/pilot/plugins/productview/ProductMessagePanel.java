/*
 * Shows a single status text, "Starting up" until setMessage replaces it, in a white panel. On Mac
 * OS X the text is bold and grey. Mouse events on the panel go to a ProductMouseListener, so the
 * configuration popup can also be opened from here.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.ui.general.BG_TSystem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProductMessagePanel extends ProductPanel
{

	private static final long serialVersionUID = 1L;
	private JLabel iMessageLabel = new JLabel("");
	
	public ProductMessagePanel(ProductTableModel model) {
		super();
		iMessageLabel.setText("Starting up");
		if (BG_TSystem.MAC_OS_X) {
		iMessageLabel.setFont(iMessageLabel.getFont().deriveFont(Font.BOLD));
		iMessageLabel.setForeground(new Color(0x808080));
		}
		JPanel flowPanel = new JPanel();
		flowPanel.setBackground(Color.white);
		flowPanel.add(iMessageLabel);
		add(flowPanel);
		addMouseListener(new ProductMouseListener());
	}

	public void setMessage(String message) {
		iMessageLabel.setText(message);
	}

}

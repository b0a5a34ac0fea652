/*
 * Shows a part's approval-cycle text and icon in a fixed-width label bar, colouring the bar by the
 * part's state number from the table model. updateFromModel reads the row given by setIndex from
 * the model given by setModel, so both must be set first. Rows at or past the model's row count
 * render as an empty white bar.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.enterprise.product.part.Part;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartStatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Fill and outline pairs; updateFromModel picks one pair for each recognised state value.
	 */
	protected static final Color BAR_COLOR_WAITING = new Color(128, 188, 213);
	protected static final Color BAR_OUTLINE_COLOR_WAITING = new Color(35, 119,
			153);
	protected static final Color BAR_COLOR_APPROVED = new Color(175, 222, 121);
	protected static final Color BAR_OUTLINE_COLOR_APPROVED = new Color(93, 173,
			2);
	protected static final Color BAR_COLOR_WARNING = new Color(253, 218, 112);
	protected static final Color BAR_OUTLINE_COLOR_WARNING = new Color(224,
			169, 2);
	protected static final Color BAR_COLOR_REJECTED = new Color(255, 60, 0);
	protected static final Color BAR_OUTLINE_COLOR_REJECTED = new Color(199, 0,
			0);
	protected static final Color BAR_COLOR_OTHER = new Color(232, 232, 232);
	protected static final Color BAR_OUTLINE_COLOR_OTHER = new Color(187, 187,
			187);

	protected Color iColorForegroundSelect;
	protected Color iColorForegroundSelectNo;
	protected Color iColorBackgroundSelect;
	protected Color iColorBackgroundSelectNo;
	protected Color iColorFocusBorder;
	private JLabel status;
	private Integer index;
	private ProductTableModel model;

	public PartStatusPanel() {
		super();
		this.setLayout(new BorderLayout());
		status = new JLabel("testing");
		this.add(status, BorderLayout.CENTER);
		this.setBorder(BorderFactory.createLineBorder(Color.GRAY));

	}

	@Override
	public Insets getInsets() {
		// Padding of 5 pixels left and right, none above or below, keeps the text off the bar's
		// edges.
		return new Insets(0, 5, 0, 5);
	}

	/**
	 * Width is fixed at 100 pixels whatever the text length, while the height comes from the
	 * layout's own calculation.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		return new Dimension(100, dim.height);
	}

	public void updateFromModel() throws Throwable {
		// Handles an index beyond the model, e.g. index 5 when getRowCount is 5; the border keeps
		// its previous colour in that case.
		if (index >= model.getRowCount()) {
			status.setText("");
			status.setIcon(null);
			this.setBackground(Color.WHITE);
		} else {
			status.setText(model.getStringAt(index, Part.APPROVALCYCLE));
			status.setIcon(model.getIconAt(index, Part.APPROVALCYCLE));
			Integer state = model.getStateAt(index);
			// Defaults used for any state not listed below: white fill, black outline, black text.
			Color backColor = Color.WHITE;
			Color borderColor = Color.BLACK;
			Color fontColor = Color.BLACK;
			switch (state) {
			case 0:
				backColor = BAR_COLOR_OTHER;
				borderColor = BAR_OUTLINE_COLOR_OTHER;
				break;
			case 21:
				backColor = BAR_COLOR_APPROVED;
				borderColor = BAR_OUTLINE_COLOR_APPROVED;
				break;
			case 25:
				backColor = BAR_COLOR_WARNING;
				borderColor = BAR_OUTLINE_COLOR_WARNING;
				break;
			// Only state 34 also switches the text to white, for contrast on the red fill.
			case 34:
				backColor = BAR_COLOR_REJECTED;
				borderColor = BAR_OUTLINE_COLOR_REJECTED;
				fontColor = Color.WHITE;
				break;
			case 45:
				backColor = BAR_COLOR_WAITING;
				borderColor = BAR_OUTLINE_COLOR_WAITING;
				break;
			default:
				break;
			}
			this.setBackground(backColor);
			this.setBorder(BorderFactory.createLineBorder(borderColor));
			status.setForeground(fontColor);
		}
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public ProductTableModel getModel() {
		return model;
	}

	public void setModel(ProductTableModel model) {
		this.model = model;
	}
}

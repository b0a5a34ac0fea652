/*
 * Wraps one PartPanel in a padded panel whose background follows a selected flag, using the look
 * and feel's table colours so a part looks like a table row. The index and model set here are
 * passed on to the inner PartPanel, and updateFromModel just asks that panel to refresh, so both
 * setters must run before the first refresh. setSelected recolours only when the flag actually
 * changes.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.print.fasttrack.client.plugins.baseview.BV_Convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class PartSelectionPanel extends JPanel {
	private static Logger sLog = Logger.getLogger(PartSelectionPanel.class
			.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * Colours read from UIManager in initialize; any of them may be null if the look and feel
	 * defines no such key.
	 */
	protected Color iColorForegroundSelect;
	protected Color iColorForegroundSelectNo;
	protected Color iColorBackgroundSelect;
	protected Color iColorBackgroundSelectNo;
	protected Color iColorFocusBorder;
	private PartPanel cell;
	private Integer index;
	private ProductTableModel model;
	private BorderLayout layout;
	private Boolean iSelected = false;

	public PartSelectionPanel() {
		super();
		layout = new BorderLayout();
		setLayout(layout);
		cell = new PartPanel();
		add(cell, BorderLayout.CENTER);
		initialize();

	}

	/**
	 * Leaves a fixed 3-pixel margin on every side of the inner panel, so the selection background
	 * shows as a frame around it.
	 */
	@Override
	public Insets getInsets() {
		return new Insets(3, 3, 3, 3);
	}

	protected void initialize() {
		iColorForegroundSelect = UIManager
				.getColor("Table.selectionForeground");
		iColorForegroundSelectNo = UIManager
				.getColor("Table.foreground");
		iColorBackgroundSelect = UIManager
				.getColor("Table.selectionBackground");
		iColorBackgroundSelectNo = UIManager.getColor("Table.background");
		iColorFocusBorder = UIManager
				.getColor("Table.selectionBorderColor");
		// The panel starts unselected, so this applies the unselected table background; the
		// foreground is first set only by setSelected.
		setBackground(getBackgroundPaintColor());

	}

	public boolean isSelected() {
		return iSelected;
	}

	/**
	 * Returns true here, so the brighten branches in the two paint-colour getters are taken only
	 * by a subclass that returns false.
	 */
	public boolean isParentFocused() {
		return true;
	}

	public Color getForegroundPaintColor() {
		Color foreColorPaint;

		if (isSelected()) {
			foreColorPaint = iColorForegroundSelect;
			if (!isParentFocused() && (foreColorPaint != null)) {
				foreColorPaint = BV_Convert.getBrighterColor(foreColorPaint);
			}
		} else {
			foreColorPaint = iColorForegroundSelectNo;
		}
		return foreColorPaint;
	}

	public Color getBackgroundPaintColor() {
		Color backColorPaint;

		if (isSelected()) {
			backColorPaint = iColorBackgroundSelect;
			if (!isParentFocused() && (backColorPaint != null)) {
				backColorPaint = BV_Convert.getBrighterColor(backColorPaint);
			}
		} else {
			backColorPaint = iColorBackgroundSelectNo;
		}
		return backColorPaint;
	}

	public void setSelected(boolean pSelected) {
		// Skips work when the state is unchanged, e.g. calling setSelected(false) on a new panel
		// keeps the initial colours without resetting them.
		if (iSelected.booleanValue() == pSelected)
			return;
		iSelected = pSelected;
		setBackground(getBackgroundPaintColor());
		setForeground(getForegroundPaintColor());

	}

	public void setBackground(Color aColor) {
		super.setBackground(aColor);
	}

	public void setForeground(Color aColor) {
		super.setForeground(aColor);
	}

	public void updateFromModel() throws Throwable {
		cell.updateFromModel();
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
		cell.setIndex(index);
	}

	public ProductTableModel getModel() {
		return model;
	}

	public void setModel(ProductTableModel model) {
		this.model = model;
		cell.setModel(model);
	}
}

/*
 * Lays out components in a grid like GridLayout, but each column is as wide as its widest
 * component and each row as tall as its tallest, not all cells equal. preferredLayoutSize and
 * minimumLayoutSize add up those column widths and row heights, plus gaps and insets.
 * layoutContainer divides the container's actual size by the preferred total to get a ratio,
 * scales every component's preferred size by it, and recomputes the column widths and row heights
 * from the scaled sizes before placing components.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Version of GridLayout where each column gets the width of its widest
 * component and each row the height of its tallest component, scaled to the
 * size of the container.
 *
 */
public class GridLayout2 extends GridLayout {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a grid layout manager with a single row
	 */
	public GridLayout2() {
		// One row and zero columns, so the number of columns is derived from the component count:
		// five components give one row of five cells.
		this(1, 0, 0, 0);
	}
	
	/**
	 * Creates a grid layout manager with the given rows and columns and no gaps
	 * @param rows
	 * @param columns
	 */
	public GridLayout2(int rows, int columns) {
		this(rows, columns, 0, 0);
	}
	
	/**
	 * Creates a grid layout manager with a horizontal and vertical gap
	 * @param rows
	 * @param columns
	 * @param hgap
	 * @param vgap
	 */
	public GridLayout2 (int rows, int columns, int hgap, int vgap) {
		super(rows, columns, hgap, vgap);
	}
	
	@Override
	public Dimension preferredLayoutSize (Container parent) {
		// Holds the AWT tree lock so the component list and sizes cannot change while they are
		// measured.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// A positive row count wins and columns are derived by rounding up; otherwise rows are
			// derived from columns. For example, 5 components with rows 0 and columns 2 give
			// (5+2-1)/2 = 3 rows, the last one half full.
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}

			int widths[] = new int[ncols];
			int heights[] = new int[nrows];
			Dimension d;
			// Components fill the grid row by row, so index i sits in row i / ncols and column i %
			// ncols; with 2 columns, component 3 lands in row 1, column 1.
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				d = comp.getPreferredSize();
				if (widths[c] < d.width) {
					widths[c] = d.width;
				}
				if (heights[r] < d.height) {
					heights[r] = d.height;
				}
			}
			int w = 0;
			for (int j = 0; j < ncols; j++) {
				w += widths[j];
			}
			int h = 0;
			for (int i = 0; i < nrows; i++) {
				h += heights[i];
			}
			// Gaps are only counted between cells, so n columns add n-1 horizontal gaps.
			return new Dimension(insets.left + insets.right + w + (ncols - 1)
			        * getHgap(), insets.top + insets.bottom + h + (nrows - 1)
			        * getVgap());
		}
	}

	@Override
	public Dimension minimumLayoutSize (Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}

			int widths[] = new int[ncols];
			int heights[] = new int[nrows];
			Dimension d;
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				// Same as the preferred-size calculation, but it measures each component's minimum
				// size.
				d = comp.getMinimumSize();
				if (widths[c] < d.width) {
					widths[c] = d.width;
				}
				if (heights[r] < d.height) {
					heights[r] = d.height;
				}
			}
			int w = 0;
			for (int j = 0; j < ncols; j++) {
				w += widths[j];
			}
			int h = 0;
			for (int i = 0; i < nrows; i++) {
				h += heights[i];
			}
			return new Dimension(insets.left + insets.right + w + (ncols - 1)
			        * getHgap(), insets.top + insets.bottom + h + (nrows - 1)
			        * getVgap());
		}
	}

	@Override
	public void layoutContainer (Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// With no components there is nothing to place, and the row and column derivation
			// below would produce empty arrays.
			if (ncomponents == 0) {
				return;
			}
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}
			int hgap = getHgap();
			int vgap = getVgap();

			// The lock is reentrant, so calling preferredLayoutSize while already holding it is
			// fine; its total includes insets and gaps.
			Dimension pref = this.preferredLayoutSize(parent);

			// scaling factors from the preferred size to the actual size
			double widthRatio = 1.0 * parent.getWidth() / pref.width;
			double heightRatio = 1.0 * parent.getHeight() / pref.height;

			int widths[] = new int[ncols];
			int heights[] = new int[nrows];
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();
				// Each size is scaled by the ratio and truncated: with a container 300 wide and a
				// preferred width of 200 the ratio is 1.5, so a 41-pixel component becomes 61.
				// Gaps and insets are not scaled.
				d.width = (int) (widthRatio * d.width);
				d.height = (int) (heightRatio * d.height);
				if (widths[c] < d.width) {
					widths[c] = d.width;
				}
				if (heights[r] < d.height) {
					heights[r] = d.height;
				}
			}

			// The outer loop walks columns and the inner loop walks rows, so x advances once per
			// column and y restarts at the top inset for each column.
			for (int c = 0, x = insets.left; c < ncols; c++) {
				for (int r = 0, y = insets.top; r < nrows; r++) {
					// The index is row-major, matching how widths and heights were gathered above;
					// cells past the last component in a partial last row are skipped, but y still
					// advances past them.
					int i = r * ncols + c;
					if (i < ncomponents) {
						parent.getComponent(i).setBounds(x, y, widths[c],
						        heights[r]);
					}
					y += heights[r] + vgap;
				}
				x += widths[c] + hgap;
			}
		}
	}
	
}

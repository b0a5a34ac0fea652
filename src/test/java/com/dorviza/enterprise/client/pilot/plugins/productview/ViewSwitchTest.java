/*
 * Checks that switching the ViewTypeModel singleton's view type reaches a newly created
 * ProductView. The table view swaps in a different selection model and is stored as the configured
 * view type. Large thumbnails bring back the grid's selection model and set both the maximum
 * height and the thumbnail size to 200. The preferences are cleared first so that a view type
 * saved by another test does not decide the starting state.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.barco.bg.core.server.ui.pilot2.PL_TFrameContext;

import java.util.prefs.Preferences;

import javax.swing.ListSelectionModel;

import org.junit.Test;

public class ViewSwitchTest {
	@Test
	public void viewSwitchReachesTheViewAndIsKept() throws Exception {
		Preferences.userNodeForPackage(ProductConfigPanel.class).clear();
		ProductView view = new ProductView();
		view.init(new PL_TFrameContext());
		// Builds the panel before the grid's selection model is read.
		view.getPanel();
		ListSelectionModel grid = view.getSelectionModel();

		ViewTypeModel.getInstance().currStatusTypeChanged(ViewTypeModel.sSlotViewTable);
		assertNotSame(grid, view.getSelectionModel());
		assertEquals(ViewTypeModel.sSlotViewTable, view.getConfig().getViewType());

		ViewTypeModel.getInstance().currStatusTypeChanged(ViewTypeModel.sSlotViewLargeThumbs);
		assertSame(grid, view.getSelectionModel());
		assertEquals(Integer.valueOf(200), ProductView.getMaxHeight());
		assertEquals(Integer.valueOf(200), view.getConfig().getThumbNailSize());
	}
}

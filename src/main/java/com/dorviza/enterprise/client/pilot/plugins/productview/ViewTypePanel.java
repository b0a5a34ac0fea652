/*
 * Lets the user pick one of three view modes, stored in a ViewTypeModel, through a label and drop
 * button in this panel and through toolbar items built on request. Each choice is an
 * ActionStatusType whose command key is the mode string. Triggering it calls
 * currStatusTypeChanged, and the resulting SlotView event comes back through
 * SlotViewChangeListener, which syncs the toggle buttons, the toolbar icon and the drop button.
 * Actions are created lazily and shared by all these widgets, and BGFree detaches the listener
 * again.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.ui.general.BG_TDropButton2;
import com.barco.bg.core.server.ui.general.BG_TImageIcon;
import com.barco.bg.core.server.ui.general.BG_TSystem;
import com.barco.bg.core.server.ui.general.BG_TToolbarIconMenuButton;
import com.barco.bg.core.server.ui.general.BG_TToolbarItemContainer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

/**
 * Button for slot view panel
 */
public class ViewTypePanel extends JPanel{
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by all panels in a fixed order: 0 large thumbnails, 1 thumbnails, 2 table; the action
	 * getters index it directly.
	 */
	private static BG_TImageIcon sIcons[];

	private ViewTypeModel iModel;

	private BG_TDropButton2 iDropBtn;
	private JToggleButton iThumbsView;
	private JToggleButton iLargeThumbsView;
	private JToggleButton iTableView;

	private BG_TToolbarIconMenuButton iToolbarButton;
	private SlotViewChangeListener iSlotViewChangeListener;

	static {
			// Fills sIcons when the class loads, so the getters that read sIcons by index find it
			// set.
			getIcon(0); // preload icons
	}

	private static BG_TImageIcon getIcon(int pIndex) {
		if (sIcons == null) {
			sIcons = new BG_TImageIcon[3];
			sIcons[0] = new BG_TImageIcon("pagelist_thumbail");
			sIcons[1] = new BG_TImageIcon("pagelist_thumbail_small");
			sIcons[2] = new BG_TImageIcon("pagelist_list");
		}
		return sIcons[pIndex];
	}

	/**
	 * Maps a mode string to its icon; an unknown or null mode gives null.
	 */
	private static BG_TImageIcon getIcon(String pStatusType) {
		if (ViewTypeModel.sSlotViewLargeThumbs.equals(pStatusType))
			return getIcon(0);
		else if (ViewTypeModel.sSlotViewThumbs.equals(pStatusType))
			return getIcon(1);
		else if (ViewTypeModel.sSlotViewTable.equals(pStatusType))
			return getIcon(2);
		else
			return null;
	}

	public ViewTypePanel() {
		this(ViewTypeModel.getInstance());
	}

	public ViewTypePanel(ViewTypeModel pModel) {
		iModel = pModel;
		// The listener must exist before createComponents, which adds it to the drop button;
		// registration with the model follows once the widgets are built.
		iSlotViewChangeListener = new SlotViewChangeListener();
		createComponents();
		iModel.addPropertyChangeListener(iSlotViewChangeListener);
	}

	public AbstractAction getActionSlotViewLargeThumbs() {
		if (iActionSlotViewLargeThumbs == null) {
				// Created once and reused, so the drop button, the popup menu and the Mac toggle
				// all share this action.
				iActionSlotViewLargeThumbs = new ActionStatusType(Loc
						.translate("ViewTypePanel.largethumbnailview"),
						ViewTypeModel.sSlotViewLargeThumbs, sIcons[0], Loc
								.translate("ViewTypePanel.largethumbnailview"));
		}
		return iActionSlotViewLargeThumbs;
	}

	public AbstractAction getActionSlotViewThumbs() {
		if (iActionSlotViewThumbs == null) {
				iActionSlotViewThumbs = new ActionStatusType(Loc
						.translate("ViewTypePanel.thumbnailview"),

				ViewTypeModel.sSlotViewThumbs, sIcons[1], Loc
						.translate("ViewTypePanel.thumbnailview"));
		}
		return iActionSlotViewThumbs;
	}

	public AbstractAction getActionSlotViewTable() {
		if (iActionSlotViewTable == null) {
				iActionSlotViewTable = new ActionStatusType(Loc
						.translate("ViewTypePanel.listview"),

				ViewTypeModel.sSlotViewTable, sIcons[2], Loc
						.translate("ViewTypePanel.listview"));
		}
		return iActionSlotViewTable;
	}

	public Object[] getToolbarItems() {
		// Built once, and later calls return the same array, so the Mac toggles or the toolbar
		// button are created only on the first call.
		if (iToolbarItems == null) {
			ArrayList lToolbarItems = new ArrayList();

			if (BG_TSystem.MAC_OS_X) {
				iThumbsView = new JToggleButton(getActionSlotViewThumbs());
				iLargeThumbsView = new JToggleButton(
						getActionSlotViewLargeThumbs());
				iTableView = new JToggleButton(getActionSlotViewTable());

				// Icon-only segments; the action's SHORT_DESCRIPTION still supplies a tooltip.
				iThumbsView.setText("");
				iLargeThumbsView.setText("");
				iTableView.setText("");

				// The toggle that matches the model's current mode starts selected.
				iThumbsView.setSelected(iModel.getCurrStatusType().equals(
						ViewTypeModel.sSlotViewThumbs));
				iLargeThumbsView.setSelected(iModel.getCurrStatusType().equals(
						ViewTypeModel.sSlotViewLargeThumbs));
				iTableView.setSelected(iModel.getCurrStatusType().equals(
						ViewTypeModel.sSlotViewTable));

				iThumbsView.setFocusable(false);
				iLargeThumbsView.setFocusable(false);
				iTableView.setFocusable(false);

				// Mac client properties that draw the three toggles as one segmented control,
				// ordered thumbnails, large thumbnails, table.
				iThumbsView.putClientProperty("JButton.buttonType",
						"segmentedTextured");
				iLargeThumbsView.putClientProperty("JButton.buttonType",
						"segmentedTextured");
				iTableView.putClientProperty("JButton.buttonType",
						"segmentedTextured");

				iThumbsView.putClientProperty("JButton.segmentPosition",
						"first");
				iLargeThumbsView.putClientProperty("JButton.segmentPosition",
						"middle");
				iTableView.putClientProperty("JButton.segmentPosition", "last");

				JPanel lPanel = new JPanel();
				lPanel.setOpaque(false);
				lPanel.setLayout(new BoxLayout(lPanel, BoxLayout.LINE_AXIS));
				lPanel.add(iThumbsView);
				lPanel.add(iLargeThumbsView);
				lPanel.add(iTableView);
				BG_TToolbarItemContainer item = new BG_TToolbarItemContainer(lPanel);
				item.setText(Loc.translate("wcrview.toolbar.viewmode"));
				lToolbarItems.add(item);
			} else {
				// Elsewhere a single icon button opens a menu of the three actions; its icon shows
				// the current mode and is updated by SlotViewChangeListener.
				JPopupMenu lPopupMenu = new JPopupMenu();
				lPopupMenu.add(getActionSlotViewThumbs());
				lPopupMenu.add(getActionSlotViewLargeThumbs());
				lPopupMenu.add(getActionSlotViewTable());

				iToolbarButton = new BG_TToolbarIconMenuButton(Loc
						.translate("ViewTypePanel.viewtype"));
				iToolbarButton.setArrowPainted(true);
				iToolbarButton.setPopupMenu(lPopupMenu);
				iToolbarButton
						.setIcon(getIcon(iModel.getCurrStatusType()));

				lToolbarItems.add(iToolbarButton);
			}
			iToolbarItems = new Object[lToolbarItems.size()];
			lToolbarItems.toArray(iToolbarItems);
		}
		return iToolbarItems;
	}

	/**
	 * Removes the shared listener from the model and the drop button before clearing the
	 * references; a second call finds the listener null and skips the removals.
	 */
	public void BGFree() {
		if (iSlotViewChangeListener != null) {
			if (iModel != null) {
				iModel.removePropertyChangeListener(iSlotViewChangeListener);
			}
			if (iDropBtn != null) {
				iDropBtn.removeMouseListener(iSlotViewChangeListener);
			}
		}
		iSlotViewChangeListener = null;
		iModel = null;
		iDropBtn = null;
	}

	private void createComponents() {
		setLayout(new GridBagLayout());

		// The order must match the indexes setSelected uses: large thumbnails, thumbnails, table.
		Action lActions[] = new Action[3];
		lActions[0] = getActionSlotViewLargeThumbs();
		lActions[1] = getActionSlotViewThumbs();
		lActions[2] = getActionSlotViewTable();

		iDropBtn = new BG_TDropButton2(getIcon(0), null);
		iDropBtn.SetActions(lActions);

		GridBagConstraints lC = new GridBagConstraints();
		lC.insets.left = 6;
		lC.gridy = 0;
		lC.gridx = 0;

		add(new JLabel(Loc.translate("ViewTypePanel.viewtype")), lC);

		lC.weighty = 1;
		lC.fill = GridBagConstraints.VERTICAL;
		lC.insets.left = 2;
		lC.insets.right = 1;
		lC.gridx = 1;
		add(iDropBtn, lC);

		setSelected(iModel.getCurrStatusType());

		// The button looks flat until the mouse enters; SlotViewChangeListener turns border and
		// fill on at enter and off at exit.
		iDropBtn.setBorderPainted(false);
		iDropBtn.setContentAreaFilled(false);
		iDropBtn.setFocusPainted(false);
		iDropBtn.addMouseListener(iSlotViewChangeListener);
	}

	private void setSelected(String pStatusType) {
		if (iDropBtn == null)
			return;

		// An unrecognised mode falls back to index 0, the large-thumbnails entry.
		int lIndex = 0;
		if (ViewTypeModel.sSlotViewLargeThumbs.equals(pStatusType))
			lIndex = 0;
		else if (ViewTypeModel.sSlotViewThumbs.equals(pStatusType))
			lIndex = 1;
		else if (ViewTypeModel.sSlotViewTable.equals(pStatusType))
			lIndex = 2;

		iDropBtn.setSelectedIndex(lIndex);
	}


	private class SlotViewChangeListener extends MouseAdapter implements
			PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent pEvent) {
			// Reload and Config events are ignored; SlotView events carry the mode string as the
			// new value.
			if (ViewTypeModel.getPropertyName().equals(pEvent.getPropertyName())) {
				String lStatusType = (String) pEvent.getNewValue();

				// Each widget is updated only if it exists, since the toggles appear only after
				// getToolbarItems on Mac and the toolbar button only elsewhere.
				if (iThumbsView != null)
					iThumbsView.setSelected(lStatusType
							.equals(ViewTypeModel.sSlotViewThumbs));

				if (iLargeThumbsView != null)
					iLargeThumbsView.setSelected(lStatusType
							.equals(ViewTypeModel.sSlotViewLargeThumbs));

				if (iTableView != null)
					iTableView.setSelected(lStatusType
							.equals(ViewTypeModel.sSlotViewTable));

				if (iToolbarButton != null) {
					iToolbarButton.setIcon(getIcon(lStatusType));
				}

				if (iDropBtn != null) {
					setSelected(lStatusType);
				}
			}
		}

		public void mouseEntered(MouseEvent e) {
			setBord(true);
		}

		public void mouseExited(MouseEvent e) {
			setBord(false);
		}

		public void mouseClicked(MouseEvent e) {
		}

		private void setBord(boolean pFlag) {
			iDropBtn.setBorderPainted(pFlag);
			iDropBtn.setContentAreaFilled(pFlag);
		}
	}

	private class ActionStatusType extends AbstractAction {
		private static final long serialVersionUID = 1l;

		ActionStatusType(String pName, String pCommandKey, Icon pIcon,
				String pView) {
			if (pName != null)
				putValue(AbstractAction.NAME, pName);

			// Swing copies ACTION_COMMAND_KEY into buttons and menu items built from this action,
			// so actionPerformed receives the mode string as the action command.
			putValue(ActionStatusType.ACTION_COMMAND_KEY, pCommandKey);

			if(pView != null)
				putValue(ActionStatusType.SHORT_DESCRIPTION, pView);

			if (pIcon != null)
				putValue(Action.SMALL_ICON, pIcon);
		}

		public void actionPerformed(ActionEvent e) {
			iModel.currStatusTypeChanged(e.getActionCommand());
		}
	}

	private Object[] iToolbarItems;
	private AbstractAction iActionSlotViewThumbs = null;
	private AbstractAction iActionSlotViewLargeThumbs = null;
	private AbstractAction iActionSlotViewTable = null;

}

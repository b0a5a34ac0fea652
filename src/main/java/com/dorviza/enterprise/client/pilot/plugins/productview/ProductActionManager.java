/*
 * Builds one ProductAction per command constant and offers them through getAction and two popup
 * menus. The part popup is built once and reused, but each GetPopup call re-enables its items from
 * the currently selected part; with no selection it returns the configure and refresh popup
 * instead. Because a Swing Action shares its enabled state with every menu item made from it,
 * these setEnabled calls change the items already in the popup. doubleClicked picks between
 * viewer, open and a blocking download for one part.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.gen.db.DB_TFilterSet;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_TPerm;
import com.dorviza.enterprise.product.part.Part;

import java.awt.Component;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

public class ProductActionManager
{
	/**
	 * Filled once when the class loads, from BG_TPerm.FlexInfo.
	 */
	public static boolean sHisLic = false;
	private static Logger sLog = Logger.getLogger(ProductActionManager.class
			.getName());

	/**
	 * Action command strings; ProductAction compares incoming commands against these same
	 * constants.
	 */
	public static final String sAcOpen = "open";
	public static final String sAcOpenInFilesView = "openinfilesview";
	public static final String sAcOpenInViewer = "openinviewer";
	public static final String sAcConfigure = "configure";
	public static final String sAcRefresh = "refresh";
	public static final String sAcDownload = "download";
	public static final String sAcSelectAll = "selectall";

	private ProductAction iAcOpen = null;
	private ProductAction iAcOpenInFilesView = null;
	private ProductAction iAcDownload = null;
	private ProductAction iAcOpenInViewer = null;
	private ProductAction iAcConfigure = null;
	private ProductAction iAcRefresh = null;
	private ProductAction iAcSelectAll = null;
	private PopupListener iPopupListener = null;
	private ProductTableModel iModel;
	private ProductView iView;
	private Hashtable iActions;

	static {
		sHisLic = BG_TPerm.FlexInfo("flwcpilotview");
	}

	/**
	 * The view's model is captured here, so GetPopup reads selections from the model current at
	 * construction.
	 */
	public ProductActionManager(ProductView v) {
		super();
		iModel = v.getModel();
		iView = v;
		iActions = new Hashtable();
		iPopupListener = new PopupListener();
		CreateActions();
	}

	public Hashtable GetActions() {
		return iActions;
	}

	/**
	 * Returns null for any id that is not one of the seven constants.
	 */
	public Action getAction(String pId) {
		if (sAcOpen.equals(pId)) {
			return iAcOpen;
		} else if (sAcOpenInFilesView.equals(pId)) {
			return iAcOpenInFilesView;
		} else if (sAcOpenInViewer.equals(pId)) {
			return iAcOpenInViewer;
		} else if (sAcDownload.equals(pId)) {
			return iAcDownload;
		} else if (sAcConfigure.equals(pId)) {
			return iAcConfigure;
		} else if (sAcRefresh.equals(pId)) {
			return iAcRefresh;
		} else if (sAcSelectAll.equals(pId)) {
			return iAcSelectAll;
		}
		return null;

	}

	/**
	 * All seven actions start enabled; GetPopup later narrows four of them to the selected part.
	 */
	private void CreateActions() {
		if (iActions == null) {
			iActions = new Hashtable();
		}
		iAcOpenInFilesView = new ProductAction(sAcOpenInFilesView,
				Loc.translate("ProductActionManager.openinfilesview"));
		iAcOpenInFilesView.setEnabled(true);
		iAcOpenInViewer = new ProductAction(sAcOpenInViewer,
				Loc.translate("ProductActionManager.openinviewer"));
		iAcOpenInViewer.setEnabled(true);
		iAcOpen = new ProductAction(sAcOpen,
				Loc.translate("ProductActionManager.open"));
		iAcOpen.setEnabled(true);
		iAcDownload = new ProductAction(sAcDownload,
				Loc.translate("ProductActionManager.download"));
		iAcDownload.setEnabled(true);

		iAcConfigure = new ProductAction(sAcConfigure,
				Loc.translate("ProductActionManager.configure"));
		iAcConfigure.setEnabled(true);

		iAcRefresh = new ProductAction(sAcRefresh,
				Loc.translate("ProductActionManager.refresh"));
		iAcRefresh.setEnabled(true);

		iAcSelectAll = new ProductAction(sAcSelectAll,
				Loc.translate("p.m.SELECTA"));
		iAcSelectAll.setEnabled(true);

	}

	public void showConfig() {
		ViewTypeModel.getInstance().showConfig();
	}

	public JPopupMenu GetPopupMenu() {
		if (iPopupListener != null)
			return iPopupListener.GetPopup();
		return null;
	}

	public JPopupMenu getConfigPopup() {
		if (iPopupListener != null)
			return iPopupListener.getConfigPopup();
		return null;
	}

	class SelectionListener implements ProductSelectionListener {
		public void AllSelected(DB_TFilterSet pSel) {
			return;
		}

		public void NoSelection() {
		}

		/**
		 * Treated the same as selecting everything, with a null filter set; AllSelected itself
		 * does nothing.
		 */
		public void UnspecifiedSelection() {
			AllSelected(null);
		}
	}

	class PopupListener implements ProductPopupListener {
		JPopupMenu iPopup = null;

		/**
		 * Shows the cached popup without recomputing enabled states, unlike GetPopup.
		 */
		public void ShowPopup(Component pInvoker, int pX, int pY) {
			CreatePopup();
			iPopup.show(pInvoker, pX, pY);
		}

		public JPopupMenu GetPopup() {
			CreatePopup();
			Part product = null;
			try {
				product = iModel.getSelection(iView
						.getSelectionModel());
				// No selected part falls back to a fresh configure and refresh menu rather than
				// the part menu.
				if (product == null)
					return getConfigPopup();
				iAcOpenInViewer.setEnabled(product.isViewable());
				// Open and open in files view are disabled for out-of-sync parts; download stays
				// enabled.
				iAcOpen.setEnabled(!product.getBS().isOutOfSync());
				iAcDownload.setEnabled(true);
				iAcOpenInFilesView.setEnabled(!product.getBS().isOutOfSync());
			} catch (Throwable e) {
				// Errors are only printed; enabled states may be partly updated, and the part
				// popup is still returned.
				e.printStackTrace();
			}
			return iPopup;
		}

		/**
		 * Accelerators and icons are cleared so the menu items show only the action names.
		 */
		private void CreatePopup() {
			if (iPopup != null)
				return;
			iPopup = new JPopupMenu();
			JMenuItem mi = iPopup.add(iAcOpenInFilesView);
			mi.setAccelerator(null);
			mi.setIcon(null);
			mi = iPopup.add(iAcOpenInViewer);
			mi.setAccelerator(null);
			mi.setIcon(null);
			mi = iPopup.add(iAcOpen);
			mi.setAccelerator(null);
			mi.setIcon(null);
			mi = iPopup.add(iAcDownload);
			mi.setAccelerator(null);
			mi.setIcon(null);
		}

		/**
		 * A new menu is built on each call, unlike the cached part popup.
		 */
		public JPopupMenu getConfigPopup() {
			JPopupMenu menu = new JPopupMenu();
			JMenuItem mi = menu.add(iAcConfigure);
			mi.setAccelerator(null);
			mi.setIcon(null);
			mi = menu.add(iAcRefresh);
			mi.setAccelerator(null);
			mi.setIcon(null);
			return menu;
		}
	}

	/**
	 * Viewable parts go to the viewer; others get their status filled in against the job folder,
	 * then open in place when in sync, or otherwise are downloaded and the first downloaded file
	 * is opened.
	 */
	public void doubleClicked(Part product) {
		try {
			// if it's viewable, open in viewer.
			// otherwise, fill in status
			if (product.isViewable()) {
				((ProductAction) getAction(ProductActionManager.sAcOpenInViewer))
						.openViewer(product);
			} else {
				product.getBS().fillinStatus(
						ProductView.getInstance().getJob().GetJobFolder());
				// if in sync, then open file
				// else download it and open the local copy
				if (product.getBS().isInSync()) {
					((ProductAction) getAction(ProductActionManager.sAcOpen))
							.open(product);
				} else {
					BackgroundDownloader dl = new BackgroundDownloader();
					dl.setName("downloader");
					dl.setProduct(product);
					dl.start();
					// The calling thread waits up to 300000 ms, five minutes, for the download.
					dl.join(300000L);
					File files[] = dl.getFiles();
					Throwable t = dl.getException();
					// Only the first file is opened, and only when it is non-null and readable.
					if (t == null && files != null && files.length > 0 && files[0] != null && files[0].canRead()) {
						sLog.debug(files[0].getPath());
						BGUtilities.OpenURL(BG_TURL
								.LocalToBG_TURL(files[0].getPath()), (Finder
								.getFileServer()));
					} else {
						if (t != null)
							t.printStackTrace();
						sLog.error("Download of " + product.getName()
								+ " failed");
						Msg.error(BGUtilities
								.WindowForComponent(ProductView.getInstance()
										.getPanel()), "Download of "
								+ product.getName() + " failed");
					}
				}
			}
		} catch (Throwable t) {
			// Any failure is printed and not rethrown, so the caller sees nothing.
			t.printStackTrace();
		}

	}
}

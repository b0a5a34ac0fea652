/*
 * Runs the product view's commands; each instance carries one command string as its action
 * command, and actionPerformed branches on it. Configure, select all and refresh work without a
 * selection, while open, open in viewer, open in files view and download first fetch the selected
 * part from the model of ProductView.getInstance() and refuse with an error if there is none.
 * Errors in these branches are printed and shown in a message dialog rather than passed on.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.monitor.application.table.TM_IEventConsumer;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.pilot2.utl.PL_TFolderBrowser;
import com.dorviza.enterprise.product.part.BSPart;
import com.dorviza.enterprise.product.part.Part;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

class ProductAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private static Logger sLog = Logger.getLogger(ProductAction.class.getName());
	private TM_IEventConsumer iEC;

	/**
	 * pType becomes the action command that actionPerformed compares against the
	 * ProductActionManager constants; pName is the menu text.
	 */
	ProductAction(String pType, String pName) {
		super(pName);
		putValue(ACTION_COMMAND_KEY, pType);
	}

	public void showConfig() {
		ViewTypeModel.getInstance().showConfig();
	}

	public void actionPerformed(ActionEvent e) {
		sLog.debug("hasfocus");
		ProductView.getInstance().dumpFocus();
		String command = e.getActionCommand();
		sLog.debug(command + " pressed");
		Part selectedProducts = null;
		if (command.equals(ProductActionManager.sAcConfigure)) {
			try {
				showConfig();
			} catch (Exception ex) {
				ex.printStackTrace();
				Msg.error(BGUtilities.WindowForComponent(ProductView
						.getInstance().getPanel()), ex.toString());
			}
			return;
		} else if (command.equals(ProductActionManager.sAcSelectAll)) {
			try {
				sLog.debug("select all pressed");
				// Selects rows 0 through children minus one of the model root, e.g. 4 children
				// selects 0 to 3.
				ProductView
						.getInstance()
						.getSelectionModel()
						.addSelectionInterval(
								0,
								ProductView.getInstance().getModel().getRoot()
										.getChildren().length - 1);
			} catch (Throwable ex) {
				ex.printStackTrace();
				Msg.error(BGUtilities.WindowForComponent(ProductView
						.getInstance().getPanel()), ex.toString());
			}
			return;
		} else if (command.equals(ProductActionManager.sAcRefresh)) {
			try {
				// The ThumbPanel and BSPart caches are reset before load so the reload does not
				// reuse their earlier entries.
				ThumbPanel.resetCache();
				BSPart.resetStatusCache();
				ProductView.getInstance().load();
			} catch (Throwable ex) {
				ex.printStackTrace();
				Msg.error(BGUtilities.WindowForComponent(ProductView
						.getInstance().getPanel()), ex.toString());
			}
			return;
		} else {
			try {
				selectedProducts = ProductView.getInstance()
						.getModel()
						.getSelection(ProductView.getInstance().getSelectionModel());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
			// A null here covers both an empty selection and a failed lookup, since the exception
			// above is only printed.
			if (selectedProducts == null) {
				Msg.error(BGUtilities.WindowForComponent(ProductView
						.getInstance().getPanel()),
						Loc.translate("noproductfound"));
				return;
			}
			// The busy indicator is turned off after the catch, so it is cleared even when the
			// chosen command throws.
			BGUtilities.setGlobalBusyOn(ProductView.getInstance().getPanel());
			try {
				if (command.equals(ProductActionManager.sAcOpenInViewer)) {
					openViewer(selectedProducts);
				} else if (command.equals(ProductActionManager.sAcOpen)) {
					open(selectedProducts);
				} else if (command.equals(ProductActionManager.sAcOpenInFilesView)) {
					openInFilesView(selectedProducts);
				} else if (command.equals(ProductActionManager.sAcDownload)) {
					download(selectedProducts);
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
				Msg.error(BGUtilities.WindowForComponent(ProductView
						.getInstance().getPanel()), ex.toString());
			}
			BGUtilities.setGlobalBusyOff(ProductView.getInstance().getPanel());
		}
	}

	public void openViewer(Part pProduct) throws Throwable {
		pProduct.openViewer();
	}

	public void SetEventConsumer(TM_IEventConsumer pEC) {
		iEC = pEC;
	}

	public void openInFilesView(Part pProduct) {
		// Does nothing until SetEventConsumer has supplied a consumer.
		if (iEC == null)
			return;
		BG_TURL url = pProduct.getBS().getURL();
		// Status is filled in against the job folder first, so isInSync reflects that folder; the
		// view reloads whether or not navigation happened.
		pProduct.getBS().fillinStatus(
				ProductView.getInstance().getJob().GetJobFolder());
		if (pProduct.getBS().isInSync())
			iEC.GoToFile(url);
		ProductView.getInstance().load();
	}

	public void open(Part pProduct) throws Exception {
		BG_TURL url = pProduct.getBS().getURL();
		pProduct.getBS().fillinStatus(
				ProductView.getInstance().getJob().GetJobFolder());
		if (pProduct.getBS().isInSync())
			BGUtilities.OpenURL(url, (Finder.getFileServer()));
		ProductView.getInstance().load();
	}

	public void download(Part pProduct) throws Throwable {
		// The download starts before the folder browser is shown, so it runs while the user
		// chooses a destination.
		BackgroundDownloader dl = new BackgroundDownloader();
		dl.setName("download");
		dl.setProduct(pProduct);
		dl.start();
		Frame f = BGUtilities.FrameForComponent(ProductView.getInstance()
				.getPanel());
		PL_TFolderBrowser fcd = new PL_TFolderBrowser(f);
		fcd.SetURL(ProductView.getInstance().getJob().GetJobFolder());
		fcd.show();
		BG_TURL dest = fcd.GetURL();
		if (dest != null) {
			FileDownloader fd = new FileDownloader(
					BGUtilities.WindowForComponent(ProductView.getInstance().mainPanel));
			fd.SetDestination(dest);
			// Waits at most 300000 ms, five minutes, for the download thread before reading its
			// result.
			dl.join(300000L);
			File files[] = dl.getFiles();
			sLog.debug("target:" + dest.toString());
			// Uploads only when files came back and no exception was recorded; the local copies
			// are then deleted.
			if (files != null && dl.getException() == null) {
				fd.Upload(files);
				for (int idx = 0; idx < files.length; idx++) {
					files[idx].delete();
				}
			} else {
				Msg.error(
						BGUtilities.WindowForComponent(ProductView
								.getInstance().getPanel()), "Download of "
								+ pProduct.getName() + " failed");
			}
		} else {
			// A null destination from the browser interrupts the download thread.
			dl.interrupt();
		}

	}

}

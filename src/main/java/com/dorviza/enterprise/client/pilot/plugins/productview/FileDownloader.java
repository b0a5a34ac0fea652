/*
 * Uploads local files and directories to a destination through a link from a cached NTF_TProxy,
 * while a modal dialog reports progress. Upload opens the dialog, wraps the link in a
 * BG_TFilePusher, starts the pusher's daemon thread, then blocks on the modal dialog until it is
 * hidden. The pusher thread sends state messages to the link's monitor. The dialog's update method
 * turns them into labels or list lines and records each finished file back into the pusher. After
 * the dialog closes, Upload cancels the pusher, collects the recorded files, disposes the dialog
 * and clears the busy state. A separate small dialog edits the proxy's global upload chunk size.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_EException;
import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.notify.server.NTF_IUploadLink;
import com.barco.bg.core.server.notify.server.NTF_TProxy;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_TFree;
import com.barco.bg.core.server.ui.general.BG_TNumericEdit;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class FileDownloader {

	private static File sPrevDir = null;

	/**
	 * Parent window for every dialog and for the global busy state. StartMonitor casts it to
	 * JDialog or JFrame, so any other Window type fails there with a ClassCastException.
	 */
	private Window iParWin;
	/**
	 * Optional; it is passed to the upload link only when not null.
	 */
	private String iUserId;
	/**
	 * Created on first use by GetProxy and then reused for every later Upload on this instance.
	 */
	private NTF_TProxy iProxy;
	/**
	 * Target of the upload; while it is null, Upload does nothing and returns null.
	 */
	private BG_TURL iDest;
    /**
     * Exists only between StartMonitor and the finally block of Upload, which disposes it and sets
     * it back to null so the next Upload builds a fresh dialog.
     */
    private BG_TFileUploadMonitor monitor = null;


	public FileDownloader(Window iParWin)
	{
		this.iParWin = iParWin;
	}

	public void SetUserId(String userid)
	{
		this.iUserId = userid;	
	}
	
	public void SetDestination(BG_TURL dest)
	{
		this.iDest = dest;
	}
	
	/**
	 * Creates the modal progress dialog owned by the parent and centres it. It also turns on the
	 * global busy state, which Upload's finally block turns off again. Upload calls this itself
	 * when no monitor exists, so callers may also call it early to show the busy state sooner.
	 */
	public void StartMonitor()
	{
		if (iParWin instanceof JDialog)
			monitor = new BG_TFileUploadMonitor((JDialog) iParWin);
		else
			monitor = new BG_TFileUploadMonitor((JFrame) iParWin);
		BGUtilities.setGlobalBusyOn(iParWin);
		BGUtilities.centerWindow(monitor);
	
	}

	/**
	 * Upload the selected files to the destination.
	 */
	public File [] Upload(File[] selected)
	{
		// Stays null when the proxy cannot be reached or an exception occurs before the pushed
		// files are collected.
		File[] pushedFiles= null;
		if (iDest != null) {
			if (monitor == null) {
				// Called before the proxy lookup so the finally block below always has a monitor
				// to dispose and a busy state to clear.
				StartMonitor();
			}

			NTF_TProxy proxy= null;
			try {
				// A failed connection is reported to the user. The proxy then stays null, so no
				// pusher is built and the method falls through to the cleanup in finally.
				proxy= GetProxy();
			} catch (Exception e) {
				e.printStackTrace();
				String str= e.getMessage();
				if (str == null) {
					str= e.toString();
				}
				Msg.error(iParWin, "upload.err.con", str);
			}

			BG_TFilePusher pusher= null;
			try {

				if (proxy != null) {
					// The monitor is handed to the link, and the pusher thread later reaches it
					// through lnk.GetMonitor() to deliver state messages.
					NTF_IUploadLink lnk = proxy.GetUploadLink(monitor);
					if (iUserId != null) {
					    lnk.SetUserId(iUserId);
					}
					pusher= new BG_TFilePusher(lnk);
				}
	
				// start uploading
				if (pusher != null) {
					monitor.SetFilePusher(pusher);
					// Shows the number of selected top-level entries at first. When the monitor
					// needs a total, the pusher thread replaces it with the recursive file count.
					monitor.SetNumberToUpload(selected.length);
					// Must be set before PushFiles starts the thread, because run reads the flag
					// at its very start.
					pusher.SetNeedTotal(monitor.IsNeedTotal());
					pusher.PushFiles(selected, iDest);
	
					// stay at this point until upload finished or user cancels it
					if (monitor.IsOKToVisualize()) {
						// The dialog is modal, so setVisible blocks here until it is hidden: by
						// the Close button, by the window's close control, or by ShowErr on
						// Cancel. When the connection failed early, iOKtoVisualize is false and
						// the dialog is skipped.
						monitor.setVisible(true);
					}
					
	
					// Stops the background thread if the dialog was closed while files were still
					// being sent. Once the thread has finished and released the link, this has no
					// effect.
					pusher.Cancel();
					// Contains only the files reported as finished through the monitor's uploaded
					// notification. Files still in progress at cancellation are left out.
					pushedFiles= pusher.GetPushedFiles();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				if (monitor != null) {
                    BG_TFree.BGFree(monitor.getContentPane());
					monitor.dispose();
					monitor= null;
				}
				BGUtilities.setGlobalBusyOff(iParWin);
			}
		}
		return(pushedFiles);
	}


	/**
	 * Builds the proxy once for the host from Finder and caches it. If the constructor throws, the
	 * field stays null and the next call tries again.
	 */
	private NTF_TProxy GetProxy() throws Exception
	{
		if(iProxy == null) {
			iProxy = new NTF_TProxy(Finder.getHost());
		}
		
		return(iProxy);
	}

	/**
	 * Bind F10 on the component to the given action, in all focus conditions.
	 */
	private static void BindF10(JComponent comp, KeyListener listener, Action action)
	{
		comp.addKeyListener(listener);
		comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "egC");
		comp.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "egC");
		comp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "egC");
		comp.getActionMap().put("egC", action);
	}

    /**
     * Modal progress dialog that also observes the upload link. Depending on the "upload.dlg"
     * setting it shows either count labels or a scrolling message list. Only that one set of
     * widgets is created, so the others stay null, and each update step checks for null before
     * touching a widget.
     */
    private static class BG_TFileUploadMonitor extends JDialog implements Observer
    {

        /**
         * The pusher that this dialog cancels and feeds with finished files. It is set by Upload
         * before the pusher starts.
         */
        private BG_TFilePusher iFP;
        private JButton iBtn;
        private JList iLst;
        private JLabel iCountLab;
        private JLabel iTotalLab;
        private JLabel iFileLab;
        private JLabel iFileCaptionLab;
        /**
         * Cleared when the connection turns out to be unreachable, so Upload skips showing the
         * dialog.
         */
        private boolean iOKtoVisualize= true;

        BG_TFileUploadMonitor(JDialog parent)
        {
            super(parent, true);
            Build();
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        }

        BG_TFileUploadMonitor(JFrame parent)
        {
            super(parent, true);
            Build();
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        }

        boolean IsOKToVisualize()
        {
            return(iOKtoVisualize);
        }

        private void SetFilePusher(BG_TFilePusher fp)
        {
            iFP= fp;
        }

        /**
         * Switches the single button between "ca", which captions it Cancel and makes a click
         * cancel the pusher, and any other mode, which captions it Close and makes a click hide
         * the dialog.
         */
        private void SetMode(String mode)
        {
            iBtn.setActionCommand(mode);
            iBtn.setText(Loc.translate("applications.caption." + (mode.equals("ca") ? "CANCEL" : "CLOSE")));
        }

        /**
         * True only with the progress layout, since only BuildProgressPanel creates the total
         * label. This is what makes the pusher count files up front.
         */
        boolean IsNeedTotal()
        {
            return(iTotalLab != null);
        }

        /**
         * A no-op in the list layout. Called with the top-level selection size, then again with
         * the recursive count or a Short message from the pusher.
         */
        void SetNumberToUpload(int number)
        {
            if (iTotalLab != null) {
                iTotalLab.setText(Loc.translate("download.cap.tot", new Integer(number)));
            }
        }

        private void Build()
        {
            setTitle(Loc.translate("download.dlg.upl"));
            iBtn= new JButton(Loc.translate("applications.caption.CLOSE"));
            iBtn.addActionListener(new ButtonListener());
            // Overrides the Close caption set just above: the dialog always starts in cancel mode
            // until the pusher reports completion.
            SetMode("ca");
            // A setting value of 0, which is also the default when the setting is absent, selects
            // the label layout. Any other value selects the message list.
            JPanel mainPanel= (BGUtilities.GetInteger("upload.dlg", 0) == 0 ? BuildProgressPanel() : BuildListPanel());
            mainPanel.setBorder(new EmptyBorder(6, 6, 6, 6));
            getContentPane().add(mainPanel);
            getRootPane().setDefaultButton(iBtn);
            // Sizes the dialog from the preferred sizes of the chosen panel.
            pack();
        }

        /**
         * Build the dialog box with progress labels.
         * @return the root panel.
         */
        private JPanel BuildProgressPanel()
        {
            JLabel countCaptionLab= new JLabel(Loc.translate("download.cap.upl"));
            iFileCaptionLab= new JLabel(Loc.translate("download.cap.fil"));
            iCountLab= new JLabel("  0");
            iTotalLab= new JLabel();
            // Gives the total label text before pack runs. Upload overwrites this value before any
            // file is sent.
            SetNumberToUpload(200);
            iFileLab= new JLabel();
            
            JPanel topPanel= new JPanel(new GridBagLayout());
            GridBagConstraints gbc= new GridBagConstraints();
            gbc.gridy= 0;
            gbc.insets.right= 2;
            gbc.gridx= 0;
            topPanel.add(countCaptionLab, gbc);
            gbc.gridx= 1;
            topPanel.add(iCountLab, gbc);
            gbc.weightx= 1;
            gbc.fill= GridBagConstraints.HORIZONTAL;
            gbc.gridx= 2;
            topPanel.add(iTotalLab, gbc);
            
            JPanel downPanel= new JPanel(new GridBagLayout());
            GridBagConstraints downGbc= new GridBagConstraints();
            downGbc.gridy= 0;
            downGbc.insets.right= 2;
            downGbc.gridx= 0;
            downPanel.add(iFileCaptionLab, downGbc);
            downGbc.weightx= 1;
            downGbc.fill= GridBagConstraints.HORIZONTAL;
            downGbc.gridx= 1;
            downPanel.add(iFileLab, downGbc);
            
            JPanel mainPanel= new JPanel(new GridBagLayout());
            // Fixed preferred size, so long file names in the file label do not widen the packed
            // dialog.
            mainPanel.setPreferredSize(new Dimension(400, 100));
            gbc= new GridBagConstraints();
            gbc.gridx= 0;
            gbc.fill= GridBagConstraints.HORIZONTAL;
            gbc.weightx= 1;
            gbc.insets.bottom= 4;
            gbc.gridy= 0;
            mainPanel.add(topPanel, gbc);
            gbc.gridy= 1;
            mainPanel.add(downPanel, gbc);
            gbc.fill= GridBagConstraints.NONE;
            gbc.anchor= GridBagConstraints.EAST;
            gbc.insets.top= 4;
            gbc.gridy= 2;
            mainPanel.add(iBtn, gbc);
            return(mainPanel);
        }

        /**
         * Build the dialog box with a scrolling message list.
         * @return the root panel.
         */
        private JPanel BuildListPanel()
        {
            iLst= new JList<>(new DefaultListModel());
            ((DefaultListModel)iLst.getModel()).addListDataListener(new LastLineScroller());
            JScrollPane scp= new JScrollPane(iLst);
            scp.setPreferredSize(new Dimension(400, 150));
            JPanel mainPanel= new JPanel(new GridBagLayout());
            GridBagConstraints gbc= new GridBagConstraints();
            gbc.gridx= 0;
            gbc.weightx= 1;
            gbc.weighty= 1;
            gbc.fill= GridBagConstraints.BOTH;
            gbc.gridy= 0;
            mainPanel.add(scp, gbc);
            gbc.insets.top= 6;
            gbc.insets.bottom= 6;
            gbc.weightx= 0;
            gbc.weighty= 0;
            gbc.fill= GridBagConstraints.HORIZONTAL;
            gbc.gridy= 1;
            mainPanel.add(new JSeparator(), gbc);
            gbc.anchor= GridBagConstraints.EAST;
            gbc.fill  = GridBagConstraints.NONE;
            gbc.gridy= 2;
            mainPanel.add(iBtn, gbc);
            return(mainPanel);
        }

        /**
         * Shows an OK/Cancel error box. OK lets the upload continue. Cancel stops the pusher and
         * hides the dialog, which releases the blocked Upload call. Closing the box by its window
         * control returns CLOSED_OPTION and so also continues.
         */
        private void ShowErr(String message)
        {
            if (JOptionPane.showOptionDialog
            (this, message, Loc.translate("applications.title.ERROR"),
             JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null)
                == JOptionPane.CANCEL_OPTION) {
                iFP.Cancel();
                setVisible(false);
            }
        }

        // IMPLEMENTATION OF Observer
        public void update(Observable observable, Object message)
        {
            if (message == null) {
                return;
            }
            DefaultListModel mdl= null;
            if (iLst != null) {
                mdl= (DefaultListModel)iLst.getModel();
            }
            if (message instanceof Object[]) {
                Object[] mess= (Object[])message;
                // Casts assume the array layout {state, file, extra}. A shorter array or other
                // element types throw a ClassCastException or an index error here.
                Integer state= (Integer)mess[0];
                File fsinfo= (File)mess[1];
                String msg= null;
                if (NTF_IUploadLink.sStateUploading.equals(state)) {
                    if (mdl != null) {
                        mdl.addElement("Downloading file " + fsinfo.getName());
                    }
                    if (iFileLab != null) {
                        iFileLab.setText(fsinfo.getName());
                    }
                    if (iCountLab != null) {
                        // Shows the 1-based index of the file now in progress. For example, after
                        // 3 finished files the fourth shows "4".
                        iCountLab.setText(String.valueOf(iFP.GetNumberOfPushedFiles() + 1));
                    }
                } else if (NTF_IUploadLink.sStateUploaded.equals(state)) {
                    if (iFP != null) {
                        // This is the only place finished files are recorded, so GetPushedFiles
                        // and the running count depend on this notification.
                        iFP.WhenFilePushed(fsinfo);
                    }
                    // The extra element is used as a text suffix here. It is then cleared so the
                    // re-dispatch at the end of this block does not show it again as a separate
                    // message.
                    msg= "Downloaded file " + fsinfo.getName() + (String)mess[2];
                    mess[2]= null;
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    if (iFileLab != null) {
                        iFileLab.setText("");
                    }
                } else if (NTF_IUploadLink.sStateDirUploading.equals(state)) {
                    mess[2]= null;
                    msg= "Downloading directory " + fsinfo.getName();
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                } else if (NTF_IUploadLink.sStateDirUploaded.equals(state)) {
                    mess[2]= null;
                    msg= "Downloading directory " + fsinfo.getName();
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                } else if (NTF_IUploadLink.sStateMkdired.equals(state)) {
                    mess[2]= null;
                    msg= "Mirrored empty directory " + fsinfo.getName();
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    if (iFileLab != null) {
                        iFileLab.setText("");
                    }
                } else if (NTF_IUploadLink.sErrUplSrvExc.equals(state)) {
                    String reason= Loc.translate("upload.err.srv");
                    // The exception's own message replaces the generic server text when one is
                    // attached. mess[2] is left in place, so the exception is re-dispatched below
                    // and logged as well.
                    if ((mess.length >= 3) && (mess[2] instanceof BG_EException)) {
                        reason= ((BG_EException)mess[2]).getMessage();
                    }
                    msg= Loc.translate("upload.err.fil", fsinfo.getName(), reason);
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    ShowErr(msg);
                } else if (NTF_IUploadLink.sErrUplNoLock.equals(state)) {
                    msg= Loc.translate("upload.err.fil", fsinfo.getName(), Loc.translate("upload.err.nolock"));
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    ShowErr(msg);
                } else if (NTF_IUploadLink.sErrSourceUnAccessible.equals(state)) {
                    msg= Loc.translate("upload.err.ign", fsinfo.getName(), Loc.translate("upload.err.nonexist"));
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    ShowErr(msg);
                } else if (NTF_IUploadLink.sErrUploading.equals(state)) {
                    msg= "Download failed ";
                    if (fsinfo != null) {
                        msg+= fsinfo.getName();
                    }
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                    ShowErr(msg);
                } else if (NTF_IUploadLink.sErrClosing.equals(state)) {
                    msg= "Closing upload link failed.";
                    if (mdl != null) {
                        mdl.addElement(msg);
                    } else {
                        System.out.println(msg);
                    }
                } else if (NTF_IUploadLink.sErrUnConnectable.equals(state)) {
                    msg= "Upload Service unavailable";
                    Exception e;
                    if (   (mess.length >= 3)
                           && ((mess[2]) != null)
                           && (mess[2] instanceof Exception)) {
                        e= (Exception)mess[2];
                        msg= e.getMessage();
                    }
                    // Hides the dialog and stops Upload from showing it later; if Upload is
                    // already blocked on the modal dialog, hiding it releases Upload.
                    iOKtoVisualize= false;
                    setVisible(false);
                    Msg.error(this, "upload.err.con", msg);
                }
                // A remaining extra element is passed back through update as a message of its own.
                // For example, an attached exception reaches the Throwable branch and is logged.
                if (   (mess.length >= 3)
                       && ((mess[2]) != null)) {
                    update(observable, mess[2]);
                }
            } else if (message instanceof Throwable) {
                    ((Throwable)message).printStackTrace();
                    if (mdl != null) {
                        mdl.addElement(((Throwable)message).getMessage());
                    }
            } else if (message instanceof Integer) {
                Integer i= (Integer)message;
                String msg= "";
                // An Integer state not listed here still adds an empty line.
                if (NTF_IUploadLink.sStateConnected.equals(i)) {
                    msg= "Link for uploading established.";
                } else if (NTF_IUploadLink.sStateClosing.equals(i)) {
                        msg= "Closing link for uploading ...";
                } else if (NTF_IUploadLink.sStateClosed.equals(i)) {
                    msg= "Link for uploading closed.";
                } else if (NTF_IUploadLink.sStateCompleted.equals(i)) {
                    msg= "Uploading completed.";
                } else if (NTF_IUploadLink.sErrIsClosed.equals(i)) {
                    msg= "Upload link is already closed.";
                }
                if (mdl != null) {
                    mdl.addElement(msg);
                } else {
                    System.out.println(msg);
                }
            } else if (message instanceof Short) {
                int nmbr= ((Short)message).intValue();
                // -1 is sent by the pusher when its loop ends. Counts are never negative, so -1
                // cannot be mistaken for a total. The button becomes Close and the caption reports
                // completion.
                if (nmbr == -1) {
                    SetMode("cl");
                    if (iFileCaptionLab != null) {
                        iFileCaptionLab.setText(Loc.translate("download.cap.compl"));
                    }
                } else {
                    SetNumberToUpload(nmbr);
                }
            } else {
                if (mdl != null) {
                    mdl.addElement(message.toString());
                } else {
                    System.out.println(message.toString());
                }
            }
        }

        /**
         * Scrolls the message list to its last entry after any change to the model.
         */
        private class LastLineScroller implements ListDataListener, Runnable
        {

            /**
             * Change listener; both interval added or removed should scroll to last line.
             * @param ev listdata event; ignored.
             */
            public void contentsChanged(ListDataEvent ev)
            {
                ToLastLine();
            }

            /**
             * Change listener; both interval added or removed should scroll to last line.
             * @param ev listdata event; ignored.
             */
            public void intervalAdded (ListDataEvent ev)
            {
                ToLastLine();
            }

            /**
             * Change listener; both interval added or removed should scroll to last line.
             * @param ev listdata event; ignored.
             */
            public void intervalRemoved (ListDataEvent ev)
            {
                ToLastLine();
            }

            /**
             * Put the action event in the invoke later queue.
             * The scrolling to the last item
             * should only take place when the change is applied
             * to the real listmodel, not to the listeners list.
             */
            private void ToLastLine()
            {
                // Deferred to the event queue so the scroll runs after the change has been applied
                // and the list has updated its size.
                SwingUtilities.invokeLater(this);
            }

            /**
             * Run method; scrolls to the last item.
             */
            public void run()
            {
                int nr= iLst.getModel().getSize();
                // Guards against an empty model, where index -1 would be passed.
                if (nr > 0) {
                    iLst.ensureIndexIsVisible(nr - 1);
                }
            }
        }

        private class ButtonListener implements ActionListener
        {

            public void actionPerformed(ActionEvent ev)
            {
                // In cancel mode a click only asks the pusher to stop and leaves the dialog open.
                // The pusher's completion message then switches the button to Close, and a second
                // click hides the dialog.
                if (ev.getActionCommand().equals("ca")) {
                    if (iFP != null) {
                        iFP.Cancel();
                    }
                } else {
                    setVisible(false);
                }
            }
        }
    }

    /**
     * Runs the upload on a daemon thread: an optional counting pass, then each top-level file
     * pushed through the link, then completion messages and closing the link. The list of finished
     * files is filled from outside through WhenFilePushed.
     */
    private static class BG_TFilePusher implements Runnable
    {

        private NTF_IUploadLink iLnk;
        private BG_TURL iDest;
        private File[] iFiles;
        private Thread iThread;
        /**
         * Volatile because it is set by the dialog or by Upload and read by the pusher thread
         * between files.
         */
        private volatile boolean iCanceled= false;
        private boolean iIsNeedTotal= false;
        /**
         * Raw list of File objects, appended by the monitor's update and read by Upload once the
         * dialog has closed.
         */
        private ArrayList iFilesPushed= new ArrayList(200);

        private BG_TFilePusher(NTF_IUploadLink lnk)
        {
            iLnk= lnk;
        }

        /**
         * Idempotent: only the first call acts. The lock is shared with the closing block in run,
         * so the link is never cancelled after run has closed it and set it to null. A cancel that
         * arrives after that point does nothing.
         */
        void Cancel()
        {
            if (!iCanceled) {
                iCanceled= true;
                synchronized(this) {
                    if (iLnk != null) {
                        iLnk.Cancel();
                    }
                }
            }
        }

        void SetNeedTotal(boolean needTotal)
        {
            iIsNeedTotal= needTotal;
        }

        void WhenFilePushed(File fsinfo)
        {
            iFilesPushed.add(fsinfo);
        }

        int GetNumberOfPushedFiles()
        {
            return(iFilesPushed.size());
        }

        File[] GetPushedFiles()
        {
            File[] result= new File[iFilesPushed.size()];
            for (int i=0; i <result.length; i++) {
                result[i]= (File)iFilesPushed.get(i);
            }
            return(result);
        }

        /**
         * Returns at once. Progress and completion arrive only through the link's monitor.
         */
        void PushFiles(File[] files, BG_TURL dest)
        {
            iFiles= files;
            iDest= dest;
            iThread= new Thread(this,"FilePusher");
            iThread.setDaemon(true);
            iThread.start();
        }

        public void run()
        {
            int nmbpushed= 0;
            NTF_IUploadLink lnk= iLnk;
            int i;
            // The count covers every plain file under each selected entry. It is clamped so the
            // cast to short cannot wrap: for example, a count of 40000 is sent as 32767.
            if (iIsNeedTotal) {
                int count= 0;
                for (i=0; i <iFiles.length; i++) {
                    count+= CountFiles(iFiles[i]);
                }
                lnk.GetMonitor().update(null, new Short((short)Math.min(count, Short.MAX_VALUE)));
            }
            // Cancellation is checked only between top-level entries, so a directory already
            // started stops only as far as the link's own Cancel makes it stop.
            for (i=0; !iCanceled && i <iFiles.length; i++) {
                // PushFile's return values are added up for the final summary message.
                nmbpushed+= lnk.PushFile(iFiles[i], iDest);
            }
            // Sent even after cancellation, so the dialog always reaches Close mode.
            lnk.GetMonitor().update(null, new Short((short)-1));
            // A plain String, so the monitor shows it through its fallback branch.
            lnk.GetMonitor().update(null, "Downloaded files:" + nmbpushed);
            synchronized(this) {
                lnk.Close();
                iLnk= null;
            }
            iThread= null;
        }

        /**
         * Counts a plain file as 1 and a directory as the sum of its contents, so an empty
         * directory counts 0. For example, a directory holding two files and an empty subdirectory
         * counts 2. A directory that cannot be listed also counts 0, because listFiles returns
         * null.
         */
        private static int CountFiles(File fsinfo)
        {
            int i= 1;
            if (fsinfo.isDirectory()) {
                i= 0;
                File[] fsis= fsinfo.listFiles();
                for (int j=0; fsis != null && j <fsis.length; j++) {
                    i+= CountFiles(fsis[j]);
                }
            }
            return(i);
        }
    }
    
    /**
     * Opens the chunk size dialog for the window holding the event source and stores the new size
     * only when the user confirms. The empty key methods let the same object serve as the key
     * listener passed to BindF10.
     */
    private static class ChunkSizeAction extends AbstractAction implements KeyListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            // The event source must be a JComponent, otherwise the cast fails.
            ChunkSizeDialog dlg= new ChunkSizeDialog(BGUtilities.FrameForComponent((JComponent)ev.getSource()));
            BGUtilities.centerWindow(dlg);
            dlg.SetChunkSize(NTF_TProxy.GetUploadChunkSize());
            // Modal, so this returns only after a button click or the window's close control hides
            // the dialog.
            dlg.setVisible(true);
            if (dlg.isCancelled()) {
                return;
            }
            NTF_TProxy.SetUploadChunkSize(dlg.GetChunkSize());
        }

        public void keyPressed (KeyEvent ev) {}

        public void keyReleased(KeyEvent ev) {}

        public void keyTyped(KeyEvent ev) {}
    }

    /**
     * Modal dialog with a single numeric field, labelled in megabytes. Its size is fixed to the
     * preferred size.
     */
    private static class ChunkSizeDialog extends JDialog
    {
        private BG_TNumericEdit iChunkSizeE;
        protected JButton iOKBtn;
        protected JButton iCancelBtn;
        private boolean iCancelled;

        ChunkSizeDialog(Frame parent)
        {
            super(parent, true);
            setTitle("Upload chunk size");
            iOKBtn= new JButton("OK");
            iCancelBtn= new JButton("Cancel");
            iChunkSizeE= new BG_TNumericEdit(10);
            Container pane= getContentPane();
            pane.setLayout(new BorderLayout());
            JPanel mainPane= new JPanel(new BorderLayout(4, 4));
            mainPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            pane.add("Center", mainPane);
            JLabel lab= new JLabel("Chunk size (in MB):");
            JPanel chunkSizePane= new JPanel();
            chunkSizePane.add(lab);
            chunkSizePane.add(iChunkSizeE);
            JPanel actionPane= new JPanel(new BorderLayout());
            JPanel buttonPane= new JPanel(new GridLayout(1, 2, 2, 2));
            buttonPane.add(iOKBtn);
            buttonPane.add(iCancelBtn);
            actionPane.add("East", buttonPane);
            mainPane.add("North", chunkSizePane);
            mainPane.add("Center", new JSeparator());
            mainPane.add("South", actionPane);
            addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent ev)
                    {
                        // Routes the window's close control through the Cancel button so
                        // iCancelled is set and the caller ignores the value.
                        iCancelBtn.doClick();
                    }
                }
            );
            ButtonListener al= new ButtonListener();
            iOKBtn.addActionListener(al);
            iCancelBtn.addActionListener(al);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            getRootPane().setDefaultButton(iOKBtn);
            pack();
        }

        public Dimension getMaximumSize()
        {
            return(getPreferredSize());
        }

        public Dimension getMinimumSize()
        {
            return(getPreferredSize());
        }

        int GetChunkSize()
        {
            // Reads the numeric field's current value as an int.
            return(iChunkSizeE.getValue().intValue());
        }

        void SetChunkSize(int chunksize)
        {
            iChunkSizeE.setValue(chunksize);
        }

        boolean isCancelled()
        {
            return(iCancelled);
        }

        private class ButtonListener implements ActionListener
        {

            public void actionPerformed(ActionEvent ev)
            {
                // Any source other than the Cancel button counts as OK, including the default
                // button fired by Enter.
                if (ev.getSource() == iCancelBtn) {
                    iCancelled= true;
                } else {
                    iCancelled= false;
                }
                setVisible(false);
            }
        }
    }
 
}

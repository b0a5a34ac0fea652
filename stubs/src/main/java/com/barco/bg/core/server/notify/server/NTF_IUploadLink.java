// Stand-in for BackStage's upload link: pushes files into a folder of the file server and
// reports its progress to a monitor.
package com.barco.bg.core.server.notify.server;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.io.File;
import java.util.Observer;

public interface NTF_IUploadLink {
	/* states of a file, sent as Object[]{state, file, text} */
	Integer sStateUploading = 1;
	Integer sStateUploaded = 2;
	Integer sStateDirUploading = 3;
	Integer sStateDirUploaded = 4;
	Integer sStateMkdired = 5;
	Integer sErrUplSrvExc = 6;
	Integer sErrUplNoLock = 7;
	Integer sErrSourceUnAccessible = 8;
	Integer sErrUploading = 9;
	Integer sErrClosing = 10;
	Integer sErrUnConnectable = 11;
	/* states of the link, sent as Integer */
	Integer sStateConnected = 20;
	Integer sStateClosing = 21;
	Integer sStateClosed = 22;
	Integer sStateCompleted = 23;
	Integer sErrIsClosed = 24;

	void SetUserId(String pUserId);

	Observer GetMonitor();

	/** Copies the file, or the folder with its content, into the destination folder; gives the number of files copied. */
	int PushFile(File pFile, BG_TURL pDest);

	void Cancel();

	void Close();
}

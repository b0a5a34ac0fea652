// Stand-in for BackStage's notify server proxy: hands out upload links that copy files on this machine.
package com.barco.bg.core.server.notify.server;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Observer;

public class NTF_TProxy {
	private static int sChunkSize = 1;

	public NTF_TProxy(String pHost) {
	}

	public static int GetUploadChunkSize() {
		return sChunkSize;
	}

	public static void SetUploadChunkSize(int pSize) {
		sChunkSize = pSize;
	}

	public NTF_IUploadLink GetUploadLink(Observer pMonitor) {
		pMonitor.update(null, NTF_IUploadLink.sStateConnected);
		return new UploadLink(pMonitor);
	}

	private static class UploadLink implements NTF_IUploadLink {
		private final Observer iMonitor;
		private volatile boolean iCancelled;
		private boolean iClosed;

		UploadLink(Observer pMonitor) {
			iMonitor = pMonitor;
		}

		public void SetUserId(String pUserId) {
		}

		public Observer GetMonitor() {
			return iMonitor;
		}

		public int PushFile(File pFile, BG_TURL pDest) {
			if (iCancelled)
				return 0;
			if (iClosed) {
				iMonitor.update(null, sErrIsClosed);
				return 0;
			}
			if (!pFile.exists()) {
				iMonitor.update(null, new Object[] {sErrSourceUnAccessible, pFile, null});
				return 0;
			}
			File target = new File(pDest.GetPath(), pFile.getName());
			try {
				if (pFile.isDirectory()) {
					File[] children = pFile.listFiles();
					target.mkdirs();
					if (children.length == 0) {
						iMonitor.update(null, new Object[] {sStateMkdired, pFile, null});
						return 0;
					}
					iMonitor.update(null, new Object[] {sStateDirUploading, pFile, null});
					int count = 0;
					for (File child : children)
						count += PushFile(child, new BG_TURL(target.getPath()));
					iMonitor.update(null, new Object[] {sStateDirUploaded, pFile, null});
					return count;
				}
				iMonitor.update(null, new Object[] {sStateUploading, pFile, null});
				Files.copy(pFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				iMonitor.update(null, new Object[] {sStateUploaded, pFile, " to " + target.getParent()});
				return 1;
			} catch (Exception e) {
				iMonitor.update(null, new Object[] {sErrUploading, pFile, e});
				return 0;
			}
		}

		public void Cancel() {
			iCancelled = true;
		}

		public void Close() {
			if (iClosed) {
				iMonitor.update(null, sErrIsClosed);
				return;
			}
			iMonitor.update(null, sStateClosing);
			iClosed = true;
			iMonitor.update(null, sStateClosed);
		}
	}
}

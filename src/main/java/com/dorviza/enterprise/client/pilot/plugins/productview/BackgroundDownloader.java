/*
 * Runs a product's download on its own thread and keeps either the resulting files or the thrown
 * error for later reading.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import com.dorviza.enterprise.product.part.Part;

import java.io.File;

import org.apache.log4j.Logger;

class BackgroundDownloader extends Thread {

	private static Logger sLog = Logger.getLogger(BackgroundDownloader.class.getName());

	Part product;
	File[] files;
	Throwable t;
	
	public void setProduct(Part product) {
		this.product = product;
	}

	
	public File[] getFiles() {
		return files;
	}
	
	public Throwable getException() {
		return t;
	}
	
	/**
	 * setProduct must be called before start; files and t are written only here, so both getters
	 * return null until run finishes.
	 */
	public void run() {
		try {
			files = product.download();
		} catch (Throwable e) {
			sLog.error("error while downloading");
			sLog.error(e);
			t = e;
		}
	}
}

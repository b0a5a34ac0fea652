/*
 * Runs loadNoView on the ProductView given by setView, which must be set before start, and calls
 * showData only when the result is non-null; any Throwable is logged.
 */
package com.dorviza.enterprise.client.pilot.plugins.productview;

import org.apache.log4j.Logger;

public class UpdateThread extends Thread {
	private static Logger sLog = Logger.getLogger(BackgroundDownloader.class.getName());
	
	ProductView view; 
	
	public void setView(ProductView view){
		this.view = view;
	}
	
	@Override
	public void run(){
		try{
		if(view.loadNoView()!= null){
			view.showData();
		}
		}catch(Throwable t){
			sLog.error("Error while loading data from WebCenter");
			sLog.error(t);
		}
	}
}

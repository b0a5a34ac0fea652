/*
 * Carries a URL and a smart ID as a plain mutable pair, with no checks on either value.
 */
package com.dorviza.enterprise.product.part;

public class XMPData {
	
	private String url;
	private String smartID;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSmartID() {
		return smartID;
	}
	public void setSmartID(String smartID) {
		this.smartID = smartID;
	}
}

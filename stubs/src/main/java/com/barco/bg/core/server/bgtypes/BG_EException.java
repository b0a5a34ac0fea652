// Stand-in for BackStage's server exception.
package com.barco.bg.core.server.bgtypes;

public class BG_EException extends Exception {
	private static final long serialVersionUID = 1L;

	public BG_EException(String pMessage) {
		super(pMessage);
	}
}

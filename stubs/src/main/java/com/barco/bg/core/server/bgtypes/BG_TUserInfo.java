// Stand-in for BackStage's logged-on user description.
package com.barco.bg.core.server.bgtypes;

public class BG_TUserInfo {
	private final String iUserId;

	public BG_TUserInfo(String pUserId) {
		iUserId = pUserId;
	}

	public String GetUserId() {
		return iUserId;
	}

	public String toString() {
		return iUserId;
	}
}

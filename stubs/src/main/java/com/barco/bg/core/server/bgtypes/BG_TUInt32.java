// Stand-in for BackStage's unsigned 32-bit number type.
package com.barco.bg.core.server.bgtypes;

public class BG_TUInt32 {
	private final long iValue;

	public BG_TUInt32(long pValue) {
		iValue = pValue;
	}

	public String toString() {
		return Long.toString(iValue);
	}
}

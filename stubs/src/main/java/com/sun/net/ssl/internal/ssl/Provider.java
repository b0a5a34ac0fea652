// Stand-in for the old JSSE provider class that Java 17 no longer has: a provider with no services.
package com.sun.net.ssl.internal.ssl;

public class Provider extends java.security.Provider {
	private static final long serialVersionUID = 1L;

	public Provider() {
		super("SunJSSE-stand-in", "1.0", "stand-in without services");
	}
}

// Stand-in for BackStage's localization database (com.barco.bg.core.server.Localization).
package com.barco.bg.core.server.Localization;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class Loc {
	private static final Properties sTexts = new Properties();

	/** Loads the class-path resource <name>.properties. */
	public static void addDatabase(String pName) {
		try (InputStream in = Loc.class.getClassLoader().getResourceAsStream(pName + ".properties")) {
			if (in != null)
				sTexts.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String translate(String pKey) {
		return sTexts.getProperty(pKey, pKey);
	}

	public static String translate(String pKey, Object... pArgs) {
		return MessageFormat.format(translate(pKey), pArgs);
	}
}

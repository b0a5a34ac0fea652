// Stand-in for BackStage's smart names: values that replace <name/> in a text.
package com.barco.bg.core.server.templatenames;

import java.util.Hashtable;
import java.util.Map;

public class T_TName {
	private final Hashtable<String, String> iValues = new Hashtable<String, String>();

	public void Set(String pName, String pValue) {
		iValues.put(pName, pValue);
	}

	public String Resolve(String pText) {
		if (pText == null)
			return null;
		String result = pText;
		for (Map.Entry<String, String> e : iValues.entrySet())
			result = result.replace("<" + e.getKey() + "/>", e.getValue());
		return result;
	}
}

// Stand-in for BackStage's server locator. The BackStage servers it hands out keep their
// state in one folder of this machine: the system property bg.home (default stubs/backstage).
package com.barco.bg.core.server.gen.Finder;

import com.barco.bg.core.server.bgtypes.BG_TURL;
import com.barco.bg.core.server.bgtypes.BG_TUserInfo;
import com.barco.bg.core.server.taskmanager.jsrv.TM_TProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Finder {
	public static File getHome() {
		return new File(System.getProperty("bg.home", "stubs/backstage")).getAbsoluteFile();
	}

	public static String getHost() {
		return "localhost";
	}

	public static ConfigServer getConfigServer() {
		return new ConfigServer();
	}

	public static LogonServer getLogonServer() {
		return new LogonServer();
	}

	public static FileServer getFileServer() {
		return new FileServer();
	}

	public static TM_TProxy getTaskMgrServer() {
		return new TM_TProxy(getHost());
	}

	/** The config server: the values of bg.home/config.properties. */
	public static class ConfigServer {
		public Object Get(String pKey) throws Exception {
			Properties props = new Properties();
			File file = new File(getHome(), "config.properties");
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					props.load(in);
				}
			}
			return props.getProperty(pKey);
		}
	}

	/** The logon server: the user running this program. */
	public static class LogonServer {
		public BG_TUserInfo getCurrentID() {
			return new BG_TUserInfo(System.getProperty("user.name"));
		}
	}

	/** The file server: answers SmartIDStr from the egSmartID:id element of a file's XMP packet. */
	public static class FileServer {
		private static final Pattern sPacket = Pattern.compile("<\\?xpacket begin.*?<\\?xpacket end[^>]*\\?>", Pattern.DOTALL);
		private static final Pattern sSmartID = Pattern.compile("<egSmartID:id>([^<]*)</egSmartID:id>");

		public Hashtable Query(BG_TURL pURL, Hashtable pKeys) throws Exception {
			Hashtable result = new Hashtable();
			File file = new File(pURL.GetPath());
			if (pKeys.containsKey("SmartIDStr") && file.isFile()) {
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
				Matcher packet = sPacket.matcher(text);
				if (packet.find()) {
					Matcher id = sSmartID.matcher(packet.group());
					if (id.find())
						result.put("SmartIDStr", id.group(1));
				}
			}
			return result;
		}
	}
}

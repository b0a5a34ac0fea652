// Replacement for the WebCenter server, which is not here: a small HTTP server on this machine that
// answers the JSP pages and the UploadDocumentServlet that the project calls, from a data folder:
//   <data>/users.properties                     user = password
//   <data>/projects/<project>/<document>        the latest version of each document
//   <data>/projects/<project>/webcenter.properties  ids, versions, authors, dates, approval state
//   <data>/projects/<project>/.versions/<version id>  earlier versions
// Start: java -cp "target/classes:target/lib/*" stubs.webcenter.WebCenterServer <data> <port>
package stubs.webcenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class WebCenterServer {
	static final String BOOKKEEPING = "webcenter.properties";
	static final String APPROVAL_STARTED = "00001_0000000002";
	private static final int THUMB_HEIGHT = 200;
	private static final Pattern XPACKET = Pattern.compile("<\\?xpacket begin.*?<\\?xpacket end[^>]*\\?>", Pattern.DOTALL);

	private final File data;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public WebCenterServer(File data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("WebCenter replacement on http://localhost:" + server.getAddress().getPort() + "/WebCenter serving " + args[0]);
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static HttpServer start(File data, int port) throws IOException {
		WebCenterServer wc = new WebCenterServer(data);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", wc::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			String segment = path.substring(path.lastIndexOf('/') + 1);
			String page = segment.split(";")[0];
			String session = segment.contains(";jsessionid=") ? segment.substring(segment.indexOf(";jsessionid=") + 12) : null;
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/'));
			if (page.equals("UploadDocumentServlet")) {
				reply(ex, "text/xml", upload(multipart(body)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			String user = session != null ? sessions.get(session) : login(q.get("username"), q.get("password"));
			if (page.equals("OpenSession.jsp")) {
				if (user == null) {
					// the session answer carries the error as its text, which WCSession looks for
					reply(ex, "text/xml", ("<sessionID>" + xml(new String(error("001", "Login failed"), StandardCharsets.UTF_8)) + "</sessionID>").getBytes(StandardCharsets.UTF_8));
				} else {
					String id = UUID.randomUUID().toString().replace("-", "");
					sessions.put(id, user);
					reply(ex, "text/xml", ("<sessionID>" + id + "</sessionID>").getBytes(StandardCharsets.UTF_8));
				}
			} else if (page.equals("sessionalive.jsp")) {
				reply(ex, "text/xml", (user != null ? "<value>0</value>" : "<value>1</value><message>Session expired</message>").getBytes(StandardCharsets.UTF_8));
			} else if (user == null) {
				reply(ex, "text/xml", error("001", "Login failed"));
			} else if (page.equals("CloseSession.jsp")) {
				sessions.remove(session);
				reply(ex, "text/xml", "<value>0</value>".getBytes(StandardCharsets.UTF_8));
			} else if (page.equals("GetDocumentList.jsp")) {
				reply(ex, "text/xml", documentList(q.get("projectName"), base));
			} else if (page.equals("docgetthumbdata.jsp")) {
				File doc = latestFile(q.get("docid"));
				byte[] png = doc == null ? null : thumbnail(doc);
				if (png == null)
					reply(ex, 404, "text/plain", "no thumbnail".getBytes(StandardCharsets.UTF_8));
				else
					reply(ex, "image/png", png);
			} else if (page.equals("Download.jsp")) {
				File version = versionFile(q.get("docVerID"));
				if (version == null)
					reply(ex, 404, "text/plain", "no such document version".getBytes(StandardCharsets.UTF_8));
				else
					reply(ex, "application/octet-stream", Files.readAllBytes(version.toPath()));
			} else if (page.equals("getdocumentxmpdata.jsp")) {
				File version = versionFile(q.get("documentVersionID"));
				if (version == null) {
					reply(ex, "text/xml", error("013", "Document version not found"));
				} else {
					Matcher m = XPACKET.matcher(new String(Files.readAllBytes(version.toPath()), StandardCharsets.ISO_8859_1));
					String xmp = "<document_xmp_data>" + (m.find() ? m.group() : "") + "</document_xmp_data>";
					reply(ex, "text/xml", xmp.getBytes(StandardCharsets.ISO_8859_1));
				}
			} else if (page.equals("OpenViewer.jsp") || page.equals("projdetails.jsp")) {
				String names = String.join(", ", ex.getRequestURI().getRawQuery() == null ? new String[0]
						: Arrays.stream(ex.getRequestURI().getRawQuery().split("&")).filter(p -> p.startsWith("DocumentName=")).map(p -> decode(p.substring(13))).toArray(String[]::new));
				String html = "<html><body><h1>" + xml(q.get("projectName")) + "</h1><p>" + xml(names) + "</p></body></html>";
				reply(ex, "text/html", html.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", ("unknown page " + page).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		reply(ex, 200, type, body);
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] error(String code, String message) {
		return ("<error><code>" + code + "</code><message>" + xml(message) + "</message></error>").getBytes(StandardCharsets.UTF_8);
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		return q;
	}

	static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The user when the password is right, else null. */
	private String login(String user, String password) throws IOException {
		if (user == null || password == null)
			return null;
		return password.equals(load(new File(data, "users.properties")).getProperty(user)) ? user : null;
	}

	// ---- documents and their bookkeeping ----

	private File projectDir(String project) {
		if (project == null || project.isEmpty() || project.contains("/") || project.contains(".."))
			return null;
		File dir = new File(new File(data, "projects"), project);
		return dir.isDirectory() ? dir : null;
	}

	static Properties load(File file) throws IOException {
		Properties p = new Properties();
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		return p;
	}

	private static void save(File dir, Properties p) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(dir, BOOKKEEPING))) {
			p.store(out, "WebCenter replacement: documents of this project");
		}
	}

	private static TreeSet<String> documents(File dir) {
		TreeSet<String> names = new TreeSet<String>();
		for (File f : dir.listFiles())
			if (f.isFile() && !f.getName().equals(BOOKKEEPING))
				names.add(f.getName());
		return names;
	}

	/** The next free id of the given prefix ("00001_" documents, "00002_" versions), over all projects and the given bookkeeping. */
	private String nextId(String prefix, Properties current) throws IOException {
		long max = 0;
		File[] projects = new File(data, "projects").listFiles();
		for (File dir : projects == null ? new File[0] : projects)
			for (Object v : load(new File(dir, BOOKKEEPING)).values())
				if (v.toString().startsWith(prefix))
					max = Math.max(max, Long.parseLong(v.toString().substring(prefix.length())));
		for (Object v : current.values())
			if (v.toString().startsWith(prefix))
				max = Math.max(max, Long.parseLong(v.toString().substring(prefix.length())));
		return String.format("%s%010d", prefix, max + 1);
	}

	/** Gives each document of the project ids and bookkeeping, once, so that they stay stable. */
	private synchronized Properties bookkeeping(File dir) throws IOException {
		Properties p = load(new File(dir, BOOKKEEPING));
		boolean changed = false;
		for (String name : documents(dir)) {
			if (p.getProperty(name + ".id") == null) {
				p.setProperty(name + ".id", nextId("00001_", p));
				p.setProperty(name + ".versionid", nextId("00002_", p));
				p.putIfAbsent(name + ".version", "1");
				p.putIfAbsent(name + ".folder", "graphics");
				p.putIfAbsent(name + ".author", "admin");
				p.putIfAbsent(name + ".date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(new File(dir, name).lastModified())));
				changed = true;
			}
		}
		if (changed)
			save(dir, p);
		return p;
	}

	private byte[] documentList(String project, String base) throws IOException {
		File dir = projectDir(project);
		if (dir == null)
			return error("011", "Project " + project + " not found");
		Properties p = bookkeeping(dir);
		StringBuilder sb = new StringBuilder("<documents>");
		for (String name : documents(dir)) {
			String[] author = p.getProperty(name + ".author", "").split(" ", 2);
			String viewer = name.toLowerCase().endsWith(".pdf")
					? base + "/OpenViewer.jsp?projectName=" + URLEncoder.encode(project, StandardCharsets.UTF_8) + "&DocumentName=" + URLEncoder.encode(name, StandardCharsets.UTF_8) : "";
			sb.append("<document><document_name>").append(xml(name)).append("</document_name>")
				.append("<folder_name>").append(xml(p.getProperty(name + ".folder"))).append("</folder_name>")
				.append("<document_id>").append(p.getProperty(name + ".id")).append("</document_id>")
				.append("<document_version_id>").append(p.getProperty(name + ".versionid")).append("</document_version_id>")
				.append("<document_version>").append(p.getProperty(name + ".version")).append("</document_version>")
				.append("<creation_date>").append(p.getProperty(name + ".date")).append("</creation_date>")
				.append("<author><first_name>").append(xml(author[0])).append("</first_name><last_name>")
				.append(xml(author.length > 1 ? author[1] : "")).append("</last_name></author>")
				.append("<approval_info>").append(p.getProperty(name + ".approval", "")).append("</approval_info>")
				.append("<approval_cycle_info>").append(xml(p.getProperty(name + ".cycle", "No approval cycle on this document"))).append("</approval_cycle_info>")
				.append("<get_viewer>").append(xml(viewer)).append("</get_viewer></document>");
		}
		return sb.append("</documents>").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Finds a document by a key's value over all projects: {project folder, document name}. */
	private Object[] find(String key, String value) throws IOException {
		File[] projects = new File(data, "projects").listFiles();
		if (value == null || projects == null)
			return null;
		for (File dir : projects) {
			if (!dir.isDirectory())
				continue;
			Properties p = bookkeeping(dir);
			for (String name : documents(dir))
				if (value.equals(p.getProperty(name + key)))
					return new Object[] {dir, name};
		}
		return null;
	}

	private File latestFile(String docId) throws IOException {
		Object[] doc = find(".id", docId);
		return doc == null ? null : new File((File) doc[0], (String) doc[1]);
	}

	private File versionFile(String versionId) throws IOException {
		Object[] doc = find(".versionid", versionId);
		if (doc != null)
			return new File((File) doc[0], (String) doc[1]);
		File[] projects = new File(data, "projects").listFiles();
		for (File dir : projects == null ? new File[0] : projects) {
			File old = new File(new File(dir, ".versions"), versionId == null ? "" : versionId);
			if (versionId != null && old.isFile())
				return old;
		}
		return null;
	}

	/** A PNG made from the document: page 1 of a PDF, or the image scaled. */
	static byte[] thumbnail(File doc) throws IOException {
		BufferedImage image;
		if (doc.getName().toLowerCase().endsWith(".pdf")) {
			try (PDDocument pdf = Loader.loadPDF(doc)) {
				PDFRenderer renderer = new PDFRenderer(pdf);
				float height = pdf.getPage(0).getMediaBox().getHeight();
				image = renderer.renderImage(0, THUMB_HEIGHT / height);
			}
		} else {
			BufferedImage source = ImageIO.read(doc);
			if (source == null)
				return null;
			int width = Math.max(1, source.getWidth() * THUMB_HEIGHT / source.getHeight());
			image = new BufferedImage(width, THUMB_HEIGHT, BufferedImage.TYPE_INT_ARGB);
			image.getGraphics().drawImage(source.getScaledInstance(width, THUMB_HEIGHT, Image.SCALE_SMOOTH), 0, 0, null);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- UploadDocumentServlet ----

	/** Reads the multipart form as WebCenterRegisterClient writes it: name to value bytes. */
	static Map<String, byte[]> multipart(byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] marker = "-----------------------------7d31732a30332".getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, marker, 0);
		while (start >= 0) {
			int headerStart = start + marker.length;
			int next = indexOf(body, marker, headerStart);
			if (next < 0)
				break;
			int headerEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, Math.max(0, headerEnd - headerStart), StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (headerEnd >= 0 && headerEnd < next && name.find()) {
				int valueEnd = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
				parts.put(name.group(1), Arrays.copyOfRange(body, headerEnd + 2, Math.max(headerEnd + 2, valueEnd)));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private synchronized String upload(Map<String, byte[]> form) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (Map.Entry<String, byte[]> e : form.entrySet())
			if (!e.getKey().equals("datafile"))
				f.put(e.getKey(), new String(e.getValue(), StandardCharsets.UTF_8));
		String user = login(f.get("login"), f.get("password"));
		if (user == null)
			return new String(error("001", "Login failed"), StandardCharsets.UTF_8);
		String project = f.get("project");
		if (project == null || project.isEmpty() || project.contains("/") || project.contains(".."))
			return new String(error("011", "Project " + project + " not found"), StandardCharsets.UTF_8);
		File dir = new File(new File(data, "projects"), project);
		if (!dir.isDirectory()) {
			if (!"true".equals(f.get("createproject")))
				return new String(error("011", "Project " + project + " not found"), StandardCharsets.UTF_8);
			dir.mkdirs();
		}
		Properties p = bookkeeping(dir);
		String versionId = f.get("documentversionID");
		String name = f.get("documentname");
		byte[] content = form.get("datafile");
		String unc = f.get("datafileUNC");
		if (content == null && unc != null) {
			File source = new File(unc);
			if (!source.isFile() || !source.canRead())
				return "BackStageOnSameIntranet==false";
			content = Files.readAllBytes(source.toPath());
			if (name == null || name.isEmpty())
				name = source.getName();
		}
		if (content != null) {
			if (name == null || name.isEmpty() || name.contains("/") || name.equals(BOOKKEEPING))
				return new String(error("012", "Bad document name " + name), StandardCharsets.UTF_8);
			File target = new File(dir, name);
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			if (target.exists()) {
				if (!"true".equals(f.get("createnewdocversion")))
					return new String(error("012", "Document " + name + " exists"), StandardCharsets.UTF_8);
				File versions = new File(dir, ".versions");
				versions.mkdirs();
				Files.move(target.toPath(), new File(versions, p.getProperty(name + ".versionid")).toPath(), StandardCopyOption.REPLACE_EXISTING);
				p.setProperty(name + ".version", Integer.toString(Integer.parseInt(p.getProperty(name + ".version")) + 1));
			} else {
				p.setProperty(name + ".id", nextId("00001_", p));
				p.setProperty(name + ".version", "1");
				p.setProperty(name + ".folder", f.getOrDefault("folder", "graphics"));
			}
			Files.write(target.toPath(), content);
			p.setProperty(name + ".versionid", nextId("00002_", p));
			p.setProperty(name + ".author", user);
			p.setProperty(name + ".date", now);
			p.remove(name + ".approval");
			p.remove(name + ".cycle");
			if (versionId == null)
				versionId = p.getProperty(name + ".versionid");
		}
		boolean start = "true".equals(f.get("startapprovalcycle"));
		boolean stop = "true".equals(f.get("stopapprovalcycle"));
		if (start || stop) {
			String doc = null;
			for (String n : documents(dir))
				if (n.equals(name) && versionId == null || versionId != null && versionId.equals(p.getProperty(n + ".versionid")))
					doc = n;
			if (doc == null)
				return new String(error("013", "Document version " + versionId + " not found"), StandardCharsets.UTF_8);
			p.setProperty(doc + ".approval", start ? APPROVAL_STARTED : "");
			p.setProperty(doc + ".cycle", start ? "Approval cycle started on this document" : "Approval cycle stopped on this document");
			name = doc;
		}
		save(dir, p);
		return "<result><document_id>" + p.getProperty(name + ".id", "") + "</document_id><document_version_id>"
				+ p.getProperty(name + ".versionid", "") + "</document_version_id></result>";
	}
}

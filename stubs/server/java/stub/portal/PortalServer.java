package stub.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.rbt.RbtServer;

/**
 * Stand-in for the operator's recording portal and the karaoke track service that
 * com.zalteria.norrifen.ranan talks to, on loopback port 18082:
 * <ul>
 * <li>POST /rbtservice/uploaddiytone.do?sid&tonename&playtime&cyid, body the tone (wav, 8 kHz
 * mono 8-bit, 4-45 s): keeps the tone under review and answers its taskid;</li>
 * <li>GET /rbtservice/querydiytonestatus.do?sid&taskid: diystatus 0 under review, 1 approved (with
 * the ccode of the tone), 3 rejected;</li>
 * <li>GET /rbtservice/settone.do?sid&ccode: sets an approved tone of this user as the user's tone;</li>
 * <li>POST /mrkaraoke/v_1_0/services/Categories.php and Tracks.php?catid=: JSON from
 * stubs/server/portal/karaoke.txt; GET /media/NAME: the files of stubs/server/portal/media.</li>
 * </ul>
 * Sessions: each sid is checked against the RBT stand-in's live sessions: a subscriber's may upload,
 * one of a user without the RBT service gets 311012, an unknown or expired one gets 301999.
 * Review rule: a tone stays under review at the first status query after its upload and is decided
 * at the next one: rejected when its name holds a banned word of the data file or its audio is
 * silent, otherwise approved.
 */
public final class PortalServer {

	public static final int PORT = 18082;
	public static final int SESSION_EXPIRED = 301999;
	public static final int UNSUBSCRIBED = 311012;
	public static final int INVALID_TONE = 302001;
	public static final int NOT_FOUND = 302002;

	public static final int UNDER_REVIEW = 0;
	public static final int APPROVED = 1;
	public static final int REJECTED = 3;

	private static PortalServer instance;

	/** One uploaded tone. */
	public static final class Tone {
		public final String taskId;
		public final String sid;
		public final String name;
		public final String cyId;
		public final byte[] wav;
		public int status = UNDER_REVIEW;
		public String ccode;
		/** Status queries answered for this tone. */
		public int queries;

		Tone(String taskId, String sid, String name, String cyId, byte[] wav) {
			this.taskId = taskId;
			this.sid = sid;
			this.name = name;
			this.cyId = cyId;
			this.wav = wav;
		}
	}

	private final HttpServer http;
	private final File dataDir;
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<String[]> tracks = new ArrayList<String[]>();
	private final RbtServer rbt;
	private final List<String> banned = new ArrayList<String>();
	/** The uploaded tones by task id, in upload order. */
	public final Map<String, Tone> tones = new LinkedHashMap<String, Tone>();
	/** Each user's ring-back tone (ccode) by session id. */
	public final Map<String, String> userTones = new HashMap<String, String>();
	private int nextId = 1;

	public static synchronized PortalServer start(RbtServer rbt) throws IOException {
		return start(PORT, rbt);
	}

	/** Port 0 takes a free one (tests running side by side); rbt is the RBT stand-in that keeps the sessions. */
	public static synchronized PortalServer start(int port, RbtServer rbt) throws IOException {
		if (instance == null) {
			instance = new PortalServer(port, new File("stubs/server/portal"), rbt);
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	/** The portal address as the app keeps it: host:port, no scheme. */
	public static synchronized String address() {
		return "127.0.0.1:" + (instance == null ? PORT : instance.http.getAddress().getPort());
	}

	private PortalServer(int port, File dataDir, RbtServer rbt) throws IOException {
		this.dataDir = dataDir;
		this.rbt = rbt;
		for (String line : Files.readAllLines(new File(dataDir, "karaoke.txt").toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(" ", 2);
			if (f[0].equals("category"))
				categories.add(line.split(" ", 4));
			else if (f[0].equals("track"))
				tracks.add(line.split(" ", 7));
			else if (f[0].equals("banned"))
				banned.add(f[1].toLowerCase());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/rbtservice/uploaddiytone.do"))
				reply(ex, "text/xml", upload(q, body));
			else if (path.equals("/rbtservice/querydiytonestatus.do"))
				reply(ex, "text/xml", status(q));
			else if (path.equals("/rbtservice/settone.do"))
				reply(ex, "text/xml", setTone(q));
			else if (path.endsWith("/services/Categories.php"))
				reply(ex, "application/json", categoriesJson());
			else if (path.endsWith("/services/Tracks.php"))
				reply(ex, "application/json", tracksJson(q.get("catid"), ex.getRequestHeaders().getFirst("Host")));
			else if (path.startsWith("/media/") && !path.contains(".."))
				media(ex, new File(new File(dataDir, "media"), path.substring(7)));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private synchronized String upload(Map<String, String> q, byte[] wav) {
		String sid = q.getOrDefault("sid", "");
		int session = session(sid);
		if (session != 0)
			return result(session, "");
		if (!validTone(wav))
			return result(INVALID_TONE, "");
		Tone tone = new Tone("T" + (nextId++), sid, q.getOrDefault("tonename", ""), q.getOrDefault("cyid", ""), wav);
		tones.put(tone.taskId, tone);
		return result(0, "<taskid>" + tone.taskId + "</taskid>");
	}

	private synchronized String status(Map<String, String> q) {
		String sid = q.getOrDefault("sid", "");
		int session = session(sid);
		if (session != 0)
			return result(session, "");
		Tone tone = tones.get(q.get("taskid"));
		if (tone == null || !tone.sid.equals(sid))
			return result(NOT_FOUND, "");
		if (tone.status == UNDER_REVIEW && tone.queries++ > 0) {
			if (rejected(tone)) {
				tone.status = REJECTED;
			} else {
				tone.status = APPROVED;
				tone.ccode = "D" + tone.taskId.substring(1);
			}
		}
		return result(0, "<taskid>" + tone.taskId + "</taskid><diystatus>" + tone.status + "</diystatus><ccode>"
				+ (tone.ccode == null ? "" : tone.ccode) + "</ccode>");
	}

	private synchronized String setTone(Map<String, String> q) {
		String sid = q.getOrDefault("sid", "");
		int session = session(sid);
		if (session != 0)
			return "<resp><errcode>" + session + "</errcode></resp>";
		String ccode = q.getOrDefault("ccode", "");
		for (Tone tone : tones.values()) {
			if (tone.sid.equals(sid) && ccode.equals(tone.ccode) && tone.status == APPROVED) {
				userTones.put(sid, ccode);
				return "<resp><resultcode>0</resultcode><content><setid>S" + tone.taskId.substring(1) + "</setid></content></resp>";
			}
		}
		return "<resp><errcode>" + NOT_FOUND + "</errcode></resp>";
	}

	private int session(String sid) {
		Boolean rbtUser = rbt.rbtUser(sid);
		return rbtUser == null ? SESSION_EXPIRED : rbtUser ? 0 : UNSUBSCRIBED;
	}

	private static String result(int code, String content) {
		return "<resp><resultcode>" + code + "</resultcode><content>" + content + "</content></resp>";
	}

	/** The tone the app uploads: a PCM wav of 8000 Hz, mono, 8 bits, 4 to 45 seconds. */
	static boolean validTone(byte[] wav) {
		WavInfo info = WavInfo.read(wav);
		if (info == null || info.rate != 8000 || info.channels != 1 || info.bits != 8)
			return false;
		double seconds = info.dataLength / (double) info.rate;
		return seconds >= 3.5 && seconds <= 46;
	}

	private boolean rejected(Tone tone) {
		for (String word : banned) {
			if (tone.name.toLowerCase().contains(word))
				return true;
		}
		// 8-bit samples are unsigned around 128
		WavInfo info = WavInfo.read(tone.wav);
		int peak = 0;
		for (int i = info.dataOffset; i < info.dataOffset + info.dataLength && i < tone.wav.length; i++)
			peak = Math.max(peak, Math.abs((tone.wav[i] & 0xff) - 128));
		return peak < 3;
	}

	/** The fields of a RIFF/WAVE header that the portal checks. */
	static final class WavInfo {
		int channels, rate, bits, dataOffset, dataLength;

		static WavInfo read(byte[] wav) {
			if (wav.length < 12 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
					|| !new String(wav, 8, 4, StandardCharsets.US_ASCII).equals("WAVE"))
				return null;
			ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
			WavInfo info = new WavInfo();
			int pos = 12;
			while (pos + 8 <= wav.length) {
				String id = new String(wav, pos, 4, StandardCharsets.US_ASCII);
				int size = b.getInt(pos + 4);
				if (id.equals("fmt ")) {
					info.channels = b.getShort(pos + 10);
					info.rate = b.getInt(pos + 12);
					info.bits = b.getShort(pos + 22);
				} else if (id.equals("data")) {
					info.dataOffset = pos + 8;
					info.dataLength = Math.min(size, wav.length - pos - 8);
					return info;
				}
				pos += 8 + size + (size & 1);
			}
			return null;
		}
	}

	private String categoriesJson() {
		StringBuilder sb = new StringBuilder();
		for (String[] c : categories) {
			if (!c[2].equals("0"))
				continue;
			sb.append(sb.length() == 0 ? "" : ",").append(categoryJson(c));
		}
		return "{\"result\":{\"success\":true,\"error_code\":0},\"response\":{\"categories\":[" + sb + "]}}";
	}

	private String categoryJson(String[] c) {
		String[] names = c[3].split("\\|", 2);
		StringBuilder subs = new StringBuilder();
		for (String[] s : categories) {
			if (s[2].equals(c[1]))
				subs.append(subs.length() == 0 ? "" : ",").append(categoryJson(s));
		}
		return "{\"cid\":" + c[1] + ",\"cname_en\":" + json(names[0]) + ",\"cname_ar\":" + json(names[1])
				+ (subs.length() > 0 ? ",\"subcategories\":[" + subs + "]" : "") + "}";
	}

	/** Error code 7 for a catid that is no number, 1 for a category without tracks. */
	private String tracksJson(String catId, String host) {
		try {
			Integer.parseInt(catId);
		} catch (RuntimeException e) {
			return "{\"result\":{\"success\":false,\"error_code\":7}}";
		}
		String media = "http://" + host + "/media/";
		StringBuilder sb = new StringBuilder();
		for (String[] t : tracks) {
			if (!t[2].equals(catId))
				continue;
			String[] names = t[6].split("\\|", 2);
			sb.append(sb.length() == 0 ? "" : ",").append("{\"tid\":").append(t[1])
					.append(",\"tname_en\":").append(json(names[0])).append(",\"tname_ar\":").append(json(names[1]))
					.append(",\"tsummary_en\":").append(json(names[0])).append(",\"tsummary_ar\":").append(json(names[1]))
					.append(",\"htmlfile\":").append(json(media + t[3] + ".html"))
					.append(",\"music\":").append(json(media + t[3] + ".aac"))
					.append(",\"preview\":").append(json(media + t[3] + "_preview.wav"))
					.append(",\"image_small\":").append(json(media + t[3] + ".png"))
					.append(",\"image_large\":").append(json(media + t[3] + ".png"))
					.append(",\"pubdate\":\"2024-01-01\",\"copyrights\":").append(json(t[4]))
					.append(",\"category_id\":").append(json(t[2])).append(",\"provider_id\":").append(json(t[5])).append("}");
		}
		if (sb.length() == 0)
			return "{\"result\":{\"success\":false,\"error_code\":1}}";
		return "{\"result\":{\"success\":true,\"error_code\":0},\"response\":{\"tracks\":[" + sb + "]}}";
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private void media(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".html") ? "text/html" : name.endsWith(".aac") ? "audio/aac"
				: name.endsWith(".wav") ? "audio/wav" : "image/png";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void reply(HttpExchange ex, String type, String body) throws IOException {
		send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/** Always with a Content-Length: the app's downloads count progress against it. */
	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null)
			return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}
}

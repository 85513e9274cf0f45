package stub.odp;

import com.king.odp.util.StringCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the ODP ("caller signature") server that com.king.odp talks to: every call is an
 * XML POST to {host}/clientSearch.html (request and reply formats of
 * com.king.odp.http.XmlConverter). It keeps per-user state in memory (subscription, own
 * signature or box, history, special rules, black/white list and mode) and answers from that
 * state and from stubs/server/odp/odp-data.txt. clientId, passwd, userId and sessionId pass
 * through the project's own StringCipher. It also keeps the crash/trace posts sent to
 * {host}/MobileTrace and serves {host}/faq.htm.
 */
public final class OdpServer {

	public static final int PORT = 18081;

	/** Failure codes of this stand-in; 1050000060001 is one the client routes to a plain toast. */
	static final String CODE_SESSION = "1050000060001";
	static final String CODE_NOT_SERVICE_USER = "1050000030002";
	static final String CODE_LOGIN = "1050000030003";
	static final String CODE_TOO_LONG = "1050000030004";
	static final String CODE_RULE_QUOTA = "1050000030005";
	static final String CODE_NOT_FOUND = "1050000030006";
	static final String CODE_BW_EXISTS = "1050000020011";
	static final String CODE_UNKNOWN_ACTION = "1050000010002";

	private static OdpServer instance;

	private final HttpServer http;
	private final File dataDir;
	private final Map<String, String> config = new LinkedHashMap<String, String>();
	private final List<String[]> commendSigns = new ArrayList<String[]>();
	private final List<String[]> librarySigns = new ArrayList<String[]>();
	private final List<String[]> packages = new ArrayList<String[]>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	/** The bodies posted to /MobileTrace, in arrival order. */
	public final List<String> traces = new CopyOnWriteArrayList<String>();
	/** The actionType of each clientSearch.html call, in arrival order. */
	public final List<String> actions = new CopyOnWriteArrayList<String>();
	private int nextId = 1000;

	/** One subscriber's state. */
	public static final class User {
		public final String number;
		public boolean subscribed;
		public String token;
		public String sign;
		public String packageId;
		public final List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
		public final Map<String, String> blackList = new LinkedHashMap<String, String>();
		public final Map<String, String> whiteList = new LinkedHashMap<String, String>();
		public int bwMode = 1;

		User(String number) {
			this.number = number;
		}
	}

	/** Starts the stand-in on 127.0.0.1:18081 (once); returns the running server. */
	public static synchronized OdpServer start() throws IOException {
		return start(PORT);
	}

	/** Starts the stand-in on the given loopback port, 0 for a free one (once). */
	public static synchronized OdpServer start(int port) throws IOException {
		if (instance == null) {
			instance = new OdpServer(port, new File("stubs/server/odp"));
		}
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	/** Base URL for BaseApplication.setHost. */
	public String host() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	OdpServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		loadData(new File(dataDir, "odp-data.txt"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Drops all state and reads the data file again. */
	public synchronized void reset() throws IOException {
		config.clear();
		commendSigns.clear();
		librarySigns.clear();
		packages.clear();
		users.clear();
		sessions.clear();
		traces.clear();
		actions.clear();
		loadData(new File(dataDir, "odp-data.txt"));
	}

	private void loadData(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "config":
				config.put(f[1], f[2]);
				break;
			case "user":
				User user = new User(f[1]);
				user.subscribed = Boolean.parseBoolean(f[2]);
				user.sign = f[3].isEmpty() ? null : f[3];
				if (user.subscribed) {
					user.token = newToken();
				}
				users.put(user.number, user);
				break;
			case "commend":
				commendSigns.add(new String[] { f[1], f[2] });
				break;
			case "sign":
				librarySigns.add(new String[] { f[1], f[2] });
				break;
			case "package":
				packages.add(new String[] { f[1], f[2], f[3], f[4] });
				break;
			}
		}
	}

	/** The state of a number, for checks in tests. */
	public synchronized User user(String number) {
		return users.get(number);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		byte[] reply;
		String type;
		int status = 200;
		if (path.endsWith("/clientSearch.html")) {
			reply = answer(body).getBytes(StandardCharsets.UTF_8);
			type = "text/xml;charset=UTF-8";
		} else if (path.endsWith("/MobileTrace")) {
			String form = new String(body, StandardCharsets.UTF_8);
			String content = form.startsWith("content=") ? form.substring(8) : form;
			traces.add(URLDecoder.decode(content, "UTF-8"));
			reply = "{\"header\":{\"resultCode\":0},\"body\":{}}".getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		} else if (path.endsWith("/faq.htm")) {
			reply = Files.readAllBytes(new File(dataDir, "faq.htm").toPath());
			type = "text/html;charset=UTF-8";
		} else {
			reply = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A failure reply: resultCode and resultDesc. */
	static final class Failure extends Exception {
		final String code;

		Failure(String code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	synchronized String answer(byte[] xml) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		String code = "0";
		String desc = "success";
		try {
			Map<String, Object> req = parse(xml);
			desc = dispatch(req, reply);
		} catch (Failure f) {
			reply.clear();
			code = f.code;
			desc = f.getMessage();
		} catch (Exception e) {
			reply.clear();
			code = "-1";
			desc = "bad request: " + e;
		}
		StringBuilder buf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><head>");
		field(buf, "resultCode", code);
		field(buf, "resultDesc", desc);
		buf.append("</head><body>");
		writeMap(buf, reply);
		buf.append("</body></response>");
		return buf.toString();
	}

	// ---- actions ----

	private String dispatch(Map<String, Object> req, Map<String, Object> out) throws Failure {
		String action = str(req, "actionType");
		if (action == null) {
			throw new Failure(CODE_UNKNOWN_ACTION, "no actionType");
		}
		actions.add(action);
		switch (action) {
		case "GetConfiguration":
			out.putAll(config);
			User current = sessions.get(str(req, "sessionId"));
			out.put("rulecur", String.valueOf(current == null ? 0 : current.rules.size()));
			return "success";
		case "Login":
			return login(req, out);
		case "SearchServiceUserInfo":
			putSession(session(req), null, out);
			return "success";
		case "CsRegistOrCancel":
			return registOrCancel(req, out);
		case "FetchNewToken": {
			User user = serviceUser(req);
			out.put("token", user.token);
			return "success";
		}
		case "SessionCheck":
			session(req);
			return "success";
		case "SearchCommendSignList":
			out.put("signList", page(commendSigns, req));
			return "success";
		case "searchSignList": {
			int pageId = intOf(req, "currentPageId", 1);
			out.put("curFirstRowId", String.valueOf((pageId - 1) * intOf(req, "pageSize", 20)));
			out.put("signList", page(librarySigns, req));
			return "success";
		}
		case "SearchPackageList":
			out.put("packageList", packagePage(req));
			return "success";
		case "SearchSignGroup": {
			List<Object> groups = new ArrayList<Object>();
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("id", "0");
			group.put("name", "All");
			group.put("desc", "All signatures");
			group.put("parentId", "0");
			groups.add(group);
			out.put("groupList", groups);
			return "success";
		}
		case "SearchActiveInfo":
			out.put("activeList", new ArrayList<Object>());
			return "success";
		case "UpdateCommonSign":
			return updateCommonSign(req);
		case "SearchSetHistory":
			out.put("list", new ArrayList<Object>(session(req).history));
			return "success";
		case "DelSignHistory": {
			User user = session(req);
			List<Object> ids = list(req, "list");
			for (Iterator<Map<String, Object>> it = user.history.iterator(); it.hasNext();) {
				if (ids.contains(it.next().get("id"))) {
					it.remove();
				}
			}
			return "deleted";
		}
		case "SearchSignRule":
			out.put("ruleList", new ArrayList<Object>(session(req).rules));
			return "success";
		case "AddSignRule":
			return addRule(req, out);
		case "UpdateSignRule":
			return updateRule(req);
		case "DelSignRule": {
			User user = serviceUser(req);
			for (Object item : list(req, "delList")) {
				Object batchId = ((Map<?, ?>) item).get("batchId");
				for (Iterator<Map<String, Object>> it = user.rules.iterator(); it.hasNext();) {
					if (it.next().get("batchId").equals(batchId)) {
						it.remove();
					}
				}
			}
			out.put("maxCard", config.get("maxCard"));
			out.put("rulecur", String.valueOf(user.rules.size()));
			return "deleted";
		}
		case "SearchBlackWhiteList": {
			User user = serviceUser(req);
			out.put("bwList", bwList(bwOf(user, intOf(req, "flag", 0)), intOf(req, "flag", 0)));
			out.put("blackWhiteFlag", String.valueOf(user.bwMode));
			return "success";
		}
		case "SetBlackWhiteFlag": {
			User user = serviceUser(req);
			int flag = intOf(req, "flag", 0);
			if (flag != 1 && flag != 2) {
				throw new Failure(CODE_NOT_FOUND, "unknown mode " + flag);
			}
			user.bwMode = flag;
			return "success";
		}
		case "AddBlackWhiteList":
			return addBlackWhite(req, out);
		case "DeleteBlackWhite": {
			User user = serviceUser(req);
			int flag = intOf(req, "flag", 0);
			Map<String, String> bw = bwOf(user, flag);
			for (String number : String.valueOf(req.get("recieveId")).split(",")) {
				bw.remove(number.trim());
			}
			out.put("bwList", bwList(bw, flag));
			return "deleted";
		}
		case "SearchServiceStatus": {
			List<Object> result = new ArrayList<Object>();
			for (Object phone : list(req, "phoneList")) {
				User user = users.get(phone);
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("user", phone);
				item.put("status", user != null && user.subscribed ? "1" : "0");
				result.add(item);
			}
			out.put("userList", result);
			return "success";
		}
		case "FriendSignList": {
			List<Object> result = new ArrayList<Object>();
			for (Object phone : list(req, "phoneList")) {
				User user = users.get(phone);
				if (user != null && user.subscribed) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("user", phone);
					item.put("isServiceUser", "true");
					if (user.sign != null) {
						item.put("sign", user.sign);
					}
					result.add(item);
				}
			}
			out.put("signList", result);
			return "success";
		}
		default:
			throw new Failure(CODE_UNKNOWN_ACTION, "unknown action " + action);
		}
	}

	private String login(Map<String, Object> req, Map<String, Object> out) throws Failure {
		String number = decrypt(str(req, "clientId"), true);
		String passwd = str(req, "passwd") == null ? null : decrypt(str(req, "passwd"), false);
		int model = intOf(req, "loginModel", 1);
		User user = users.get(number);
		if (model == 6) {
			// auto-login: the password is the Base64 form of the number, local (05...) or as the
			// RBT app holds it (966 and nine digits)
			String expected = Base64.getEncoder().encodeToString(number.getBytes(StandardCharsets.UTF_8));
			String international = Base64.getEncoder().encodeToString(("966" + number.substring(1)).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(passwd) && !international.equals(passwd)) {
				throw new Failure(CODE_LOGIN, "wrong password");
			}
			if (user == null) {
				user = new User(number);
				users.put(number, user);
			}
		} else if (model == 2) {
			if (user == null || user.token == null || !user.token.equals(passwd)) {
				throw new Failure(CODE_LOGIN, "wrong token");
			}
		} else {
			throw new Failure(CODE_LOGIN, "login model " + model + " is not offered");
		}
		String sessionId = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		sessions.put(sessionId, user);
		putSession(user, sessionId, out);
		return "success";
	}

	private String registOrCancel(Map<String, Object> req, Map<String, Object> out) throws Failure {
		User user = session(req);
		String number = decrypt(str(req, "clientId"), true);
		if (!user.number.equals(number)) {
			throw new Failure(CODE_SESSION, "the number does not match the session");
		}
		if ("REGISTER".equals(str(req, "oprType"))) {
			user.subscribed = true;
			user.token = newToken();
		} else if ("CANCEL".equals(str(req, "oprType"))) {
			user.subscribed = false;
			user.token = null;
		} else {
			throw new Failure(CODE_NOT_FOUND, "unknown oprType " + str(req, "oprType"));
		}
		putSession(user, null, out);
		return "success";
	}

	private String updateCommonSign(Map<String, Object> req) throws Failure {
		User user = serviceUser(req);
		String text = str(req, "sign");
		String signId = str(req, "signId");
		String pkgId = str(req, "signPackageId");
		Map<String, Object> hist = new LinkedHashMap<String, Object>();
		if (pkgId != null) {
			String[] pkg = find(packages, pkgId);
			user.packageId = pkgId;
			user.sign = null;
			hist.put("signPackage", packageMap(pkg));
		} else {
			if (text == null && signId != null) {
				String[] sign = find(librarySigns, signId);
				if (sign == null) {
					sign = find(commendSigns, signId);
				}
				if (sign == null) {
					throw new Failure(CODE_NOT_FOUND, "no signature " + signId);
				}
				text = sign[1];
			}
			if (text == null) {
				throw new Failure(CODE_NOT_FOUND, "no signature given");
			}
			if (text.length() > Integer.parseInt(config.get("maxSignLen"))) {
				throw new Failure(CODE_TOO_LONG, "the signature is longer than " + config.get("maxSignLen"));
			}
			user.sign = text;
			user.packageId = null;
			hist.put("cardContent", text);
			if (signId != null) {
				hist.put("signNumber", signId);
			}
		}
		hist.put("id", String.valueOf(nextId++));
		hist.put("modifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		user.history.add(0, hist);
		return "success";
	}

	private String addRule(Map<String, Object> req, Map<String, Object> out) throws Failure {
		User user = serviceUser(req);
		int max = Integer.parseInt(config.get("maxCard"));
		if (user.rules.size() >= max) {
			throw new Failure(CODE_RULE_QUOTA, "You can have at most " + max + " special signatures");
		}
		Map<String, Object> rule = new LinkedHashMap<String, Object>();
		rule.put("batchId", String.valueOf(nextId++));
		fillRule(rule, req);
		rule.put("state", "1");
		user.rules.add(rule);
		out.put("maxCard", String.valueOf(max));
		out.put("rulecur", String.valueOf(user.rules.size()));
		out.put("list", new ArrayList<Object>());
		return "success";
	}

	private String updateRule(Map<String, Object> req) throws Failure {
		User user = serviceUser(req);
		for (Map<String, Object> rule : user.rules) {
			if (rule.get("batchId").equals(str(req, "batchId"))) {
				fillRule(rule, req);
				return "updated";
			}
		}
		throw new Failure(CODE_NOT_FOUND, "no rule " + str(req, "batchId"));
	}

	private void fillRule(Map<String, Object> rule, Map<String, Object> req) throws Failure {
		rule.remove("sign");
		rule.remove("signPackage");
		String pkgId = str(req, "signPackageId");
		if (pkgId != null) {
			rule.put("signPackage", packageMap(find(packages, pkgId)));
		} else {
			rule.put("sign", str(req, "sign"));
		}
		rule.put("recieveId", str(req, "recieveId"));
		rule.put("timeFlag", str(req, "timeFlag"));
		rule.put("week", str(req, "week") == null ? "1111111" : str(req, "week"));
		rule.put("startTime", str(req, "startTime"));
		rule.put("endTime", str(req, "endTime"));
	}

	private String addBlackWhite(Map<String, Object> req, Map<String, Object> out) throws Failure {
		User user = serviceUser(req);
		List<Object> items = list(req, "bwList");
		int flag = 0;
		for (Object o : items) {
			Map<?, ?> item = (Map<?, ?>) o;
			flag = Integer.parseInt(String.valueOf(item.get("bwFlag")));
			if (bwOf(user, flag).containsKey(String.valueOf(item.get("bwSnCalledId")))) {
				throw new Failure(CODE_BW_EXISTS, "The number " + item.get("bwSnCalledId") + " is already in the list");
			}
		}
		for (Object o : items) {
			Map<?, ?> item = (Map<?, ?>) o;
			bwOf(user, flag).put(String.valueOf(item.get("bwSnCalledId")), item.get("bwDesc") == null ? "" : String.valueOf(item.get("bwDesc")));
		}
		out.put("bwList", bwList(bwOf(user, flag), flag));
		return "added";
	}

	// ---- helpers ----

	private User session(Map<String, Object> req) throws Failure {
		User user = sessions.get(str(req, "sessionId"));
		if (user == null) {
			throw new Failure(CODE_SESSION, "Your session has expired, please log in again");
		}
		return user;
	}

	private User serviceUser(Map<String, Object> req) throws Failure {
		User user = session(req);
		if (!user.subscribed) {
			throw new Failure(CODE_NOT_SERVICE_USER, "Please subscribe to the service first");
		}
		return user;
	}

	private void putSession(User user, String sessionId, Map<String, Object> out) {
		out.put("userId", StringCipher.encrypt(user.number, true));
		if (sessionId != null) {
			out.put("sessionId", StringCipher.encrypt(sessionId, false));
		}
		out.put("serviceUser", String.valueOf(user.subscribed));
		if (user.token != null) {
			out.put("token", user.token);
		}
		if (user.packageId != null) {
			out.put("signPackage", packageMap(find(packages, user.packageId)));
		} else if (user.sign != null) {
			out.put("sign", user.sign);
		}
	}

	private static String decrypt(String value, boolean digits) throws Failure {
		try {
			return StringCipher.decrypt(value, digits);
		} catch (RuntimeException e) {
			throw new Failure(CODE_LOGIN, "cannot read the number");
		}
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	private static Map<String, String> bwOf(User user, int flag) {
		return flag == 1 ? user.whiteList : user.blackList;
	}

	private static List<Object> bwList(Map<String, String> bw, int flag) {
		List<Object> result = new ArrayList<Object>();
		for (Map.Entry<String, String> e : bw.entrySet()) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("bwSnCalledId", e.getKey());
			item.put("bwFlag", String.valueOf(flag));
			item.put("bwDesc", e.getValue());
			result.add(item);
		}
		return result;
	}

	private List<Object> page(List<String[]> source, Map<String, Object> req) {
		int size = intOf(req, "pageSize", 20);
		int from = (intOf(req, "currentPageId", 1) - 1) * size;
		List<Object> result = new ArrayList<Object>();
		for (int i = Math.max(from, 0); i < source.size() && i < from + size; i++) {
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("id", source.get(i)[0]);
			item.put("content", source.get(i)[1]);
			result.add(item);
		}
		return result;
	}

	private List<Object> packagePage(Map<String, Object> req) {
		int size = intOf(req, "pageSize", 20);
		int from = (intOf(req, "currentPageId", 1) - 1) * size;
		List<Object> result = new ArrayList<Object>();
		for (int i = Math.max(from, 0); i < packages.size() && i < from + size; i++) {
			result.add(packageMap(packages.get(i)));
		}
		return result;
	}

	private Map<String, Object> packageMap(String[] pkg) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", pkg[0]);
		item.put("name", pkg[1]);
		item.put("desc", pkg[2]);
		List<Object> signs = new ArrayList<Object>();
		for (String s : pkg[3].split(";")) {
			signs.add(s);
		}
		item.put("signList", signs);
		return item;
	}

	private static String[] find(List<String[]> source, String id) {
		for (String[] row : source) {
			if (row[0].equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static String str(Map<String, Object> req, String key) {
		Object v = req.get(key);
		return v == null || String.valueOf(v).trim().isEmpty() ? null : String.valueOf(v);
	}

	private static int intOf(Map<String, Object> req, String key, int def) {
		String v = str(req, key);
		return v == null ? def : Integer.parseInt(v.trim());
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> req, String key) {
		Object v = req.get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	// ---- XML in the format of com.king.odp.http.XmlConverter ----

	static Map<String, Object> parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setCoalescing(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		Map<String, Object> map = new HashMap<String, Object>();
		for (Node part = root.getFirstChild(); part != null; part = part.getNextSibling()) {
			if (part instanceof Element) {
				readFields((Element) part, map);
			}
		}
		return map;
	}

	private static void readFields(Element parent, Map<String, Object> map) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			if ("list".equals(e.getTagName())) {
				List<Object> items = new ArrayList<Object>();
				for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
					if (c instanceof Element) {
						if ("object".equals(((Element) c).getTagName())) {
							Map<String, Object> obj = new HashMap<String, Object>();
							readFields((Element) c, obj);
							items.add(obj);
						} else {
							items.add(c.getTextContent());
						}
					}
				}
				map.put(e.getAttribute("name"), items);
			} else if ("object".equals(e.getTagName())) {
				Map<String, Object> obj = new HashMap<String, Object>();
				readFields(e, obj);
				map.put(e.getAttribute("name"), obj);
			} else {
				map.put(e.getTagName(), e.getTextContent());
			}
		}
	}

	private static void field(StringBuilder buf, String key, String value) {
		buf.append('<').append(key).append("><![CDATA[").append(value).append("]]></").append(key).append('>');
	}

	@SuppressWarnings("unchecked")
	private static void writeMap(StringBuilder buf, Map<String, Object> map) {
		for (Map.Entry<String, Object> e : map.entrySet()) {
			Object v = e.getValue();
			if (v == null) {
				continue;
			}
			if (v instanceof List) {
				buf.append("<list name=\"").append(e.getKey()).append("\">");
				for (Object item : (List<Object>) v) {
					if (item instanceof Map) {
						buf.append("<object>");
						writeMap(buf, (Map<String, Object>) item);
						buf.append("</object>");
					} else {
						field(buf, "string", String.valueOf(item));
					}
				}
				buf.append("</list>");
			} else if (v instanceof Map) {
				buf.append("<object name=\"").append(e.getKey()).append("\">");
				writeMap(buf, (Map<String, Object>) v);
				buf.append("</object>");
			} else {
				field(buf, e.getKey(), String.valueOf(v));
			}
		}
	}
}

/*
 * Stand-in for the game's account and payment server (the ZalleRen SDK paths /sdk/..., /pay/...
 * and the HY channel paths /hy/...), which can't be had here. It answers the form posts the app
 * makes, computed from what was posted: accounts, tokens, phone codes, e-mails and orders are kept
 * in memory only (lost when it stops). SMS codes and mails are printed to System.out instead of
 * being sent. It listens on loopback (127.0.0.1) only. See README.md (Stand-ins).
 *
 * Settings (system properties, read on each request): stubserver.adminMobiles (comma separated,
 * default 13800000000), stubserver.bbsUrl, stubserver.bbsReferer, stubserver.bbsPicUrl,
 * stubserver.noticeUrl, stubserver.openRealNameAuth (default "0").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request's query string and then its form body are decoded into one parameter map, so a body
 * field overrides a query field of the same name, and the path picks a handler that runs under
 * this instance's lock, which the public query methods also take. Handlers share Account objects
 * indexed by guid, username, mobile and Facebook id, and a call that needs a login is accepted
 * only when the posted token is in that account's token set. An order is made by create_order,
 * marked paid by google_callback once the purchase JSON names that order as its developerPayload
 * and carries its productId, and is then reported by check and order_list. Replies are JSON
 * envelopes of status, message and data, with status 0 for success.
 */
public final class StubServer {
	private static final SecureRandom RANDOM = new SecureRandom();

	private static final class Account {
		String guid, uid, username, password, mobile = "", email = "", vipLevel = "0";
		final Set<String> tokens = new HashSet<>();
	}

	private static final class Order {
		String id, guid, productId, productName, appOrderId, roleId, googleOrderId;
		int amount;
		long created;
		boolean paid;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Account> byGuid = new HashMap<>();
	private final Map<String, Account> byName = new HashMap<>();
	private final Map<String, Account> byMobile = new HashMap<>();
	private final Map<String, Account> byFacebook = new HashMap<>();
	private final Map<String, String> liveCodes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<String, String> mails = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextUid = 100001;
	private int nextOrder = 1;

	private StubServer(HttpServer http, ExecutorService pool) {
		this.http = http;
		this.pool = pool;
	}

	/** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		StubServer server = new StubServer(http, pool);
		http.createContext("/", server::handle);
		http.setExecutor(pool);
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code made for that mobile, or null. */
	public synchronized String codeFor(String mobile) {
		return lastCodes.get(mobile);
	}

	/** The last mail text printed for that account, or null. */
	public synchronized String mailFor(String username) {
		return mails.get(username);
	}

	public synchronized boolean isPaid(String orderId) {
		Order o = orders.get(orderId);
		return o != null && o.paid;
	}

	/** The order's amount in hundredths, or -1. */
	public synchronized int amountOf(String orderId) {
		Order o = orders.get(orderId);
		return o == null ? -1 : o.amount;
	}

	/** That account's order ids, newest first. */
	public synchronized List<String> ordersOf(String guid) {
		List<String> ids = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.guid.equals(guid)) {
				ids.add(0, o.id);
			}
		}
		return ids;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
		StubServer server = start(port);
		System.out.println("[stub-server] listening on http://127.0.0.1:" + server.port());
	}

	// ---- dispatch -------------------------------------------------------------------------

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		int code = 200;
		try {
			Map<String, String> p = new HashMap<>();
			decodeForm(ex.getRequestURI().getRawQuery(), p);
			decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			answer = answer(ex.getRequestURI().getPath(), p);
			if (answer == null) {
				code = 404;
				answer = fail(404, "no such path");
			}
		} catch (RuntimeException e) {
			code = 500;
			answer = fail(500, "stub server error: " + e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String path, Map<String, String> p) {
		switch (path) {
		case "/sdk/init": return init(p);
		case "/sdk/register": return register(p);
		case "/sdk/login": return login(p);
		case "/sdk/onekey_register": return oneKeyRegister();
		case "/sdk/phone_code": return phoneCode(p);
		case "/sdk/phone_login": return phoneLogin(p);
		case "/sdk/reset_password_phone": return resetPasswordPhone(p);
		case "/sdk/super_admin": return superAdmin(p);
		case "/sdk/bind_phone": return authed(p, this::bindPhone);
		case "/sdk/check_token":
		case "/sdk/check_login":
		case "/hy/check_login": return checkLogin(p);
		case "/sdk/logout": return logout(p);
		case "/sdk/revise_password": return authed(p, this::revisePassword);
		case "/sdk/forgot_password": return forgotPassword(p);
		case "/sdk/check_password": return authed(p, this::checkPassword);
		case "/sdk/user_info": return authed(p, this::userInfo);
		case "/sdk/product_info": return authed(p, this::productInfo);
		case "/sdk/log": return ok(obj());
		case "/pay/create_order": return authed(p, this::createOrder);
		case "/pay/google_callback": return googleCallback(p);
		case "/pay/check": return checkPay(p);
		case "/hy/login": return hyLogin(p);
		case "/hy/check_user": return authed(p, (a, q) -> ok(obj()));
		case "/hy/order_list": return orderList(p);
		default: return null;
		}
	}

	/** Runs call for the account whose guid and token were posted; else status 1. */
	private String authed(Map<String, String> p, BiFunction<Account, Map<String, String>, String> call) {
		Account a = auth(p);
		return a == null ? fail(1, "invalid guid or token") : call.apply(a, p);
	}

	// ---- the ZalleRen SDK calls ------------------------------------------------------------

	private String init(Map<String, String> p) {
		String imei = get(p, "imei"), device = get(p, "device");
		String seed = imei + "|" + device;
		return ok(obj("imei", imei.isEmpty() ? derived("imei", seed) : imei,
				"device", device.isEmpty() ? derived("device", seed) : device,
				"open_only_mobile_reg", "0"));
	}

	/** A stable id from what was posted, or a new one when nothing was. */
	private static String derived(String kind, String seed) {
		return md5((seed.equals("|") ? randomDigits(16) : seed) + "#" + kind).substring(0, 16);
	}

	private String register(Map<String, String> p) {
		String name = get(p, "username"), password = get(p, "password");
		if (name.isEmpty() || password.isEmpty()) return fail(1, "username and password are required");
		if (byName.containsKey(name)) return fail(1, "username already taken");
		Account a = newAccount(name, password);
		Map<String, Object> data = userData(a, newToken(a));
		data.put("open_real_name_auth", realNameAuth());
		return ok(data);
	}

	private String login(Map<String, String> p) {
		Account a = byName.get(get(p, "username"));
		if (a == null || !a.password.equalsIgnoreCase(get(p, "password"))) {
			return fail(1, "wrong account or password");
		}
		Map<String, Object> data = userData(a, newToken(a));
		data.put("open_real_name_auth", realNameAuth());
		return ok(data);
	}

	private String oneKeyRegister() {
		String name;
		do {
			name = "u" + randomDigits(8);
		} while (byName.containsKey(name));
		String plain = randomDigits(8);
		Account a = newAccount(name, md5(plain));
		Map<String, Object> data = userData(a, newToken(a));
		data.put("pwd", plain);
		data.put("password", a.password);
		data.put("is_create", 1);
		data.put("open_real_name_auth", realNameAuth());
		return ok(data);
	}

	private String phoneCode(Map<String, String> p) {
		String mobile = get(p, "mobile"), action = get(p, "action");
		if (!mobile.matches("\\+?[0-9]{6,15}")) return fail(1, "bad mobile number");
		if ("bind_mobile".equals(action) && byMobile.containsKey(mobile)) {
			return fail(1, "mobile already bound to an account");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		liveCodes.put(mobile, code);
		lastCodes.put(mobile, code);
		System.out.println("[stub-server] SMS to " + mobile + ": code " + code);
		return ok(obj("is_admin_mobile", isAdmin(mobile) ? "1" : "0"));
	}

	/** True once per code sent: a good code is used up. */
	private boolean takeCode(Map<String, String> p) {
		String code = liveCodes.get(get(p, "mobile"));
		if (code == null || !code.equals(get(p, "code"))) return false;
		liveCodes.remove(get(p, "mobile"));
		return true;
	}

	private String phoneLogin(Map<String, String> p) {
		String mobile = get(p, "mobile");
		if (!takeCode(p)) return fail(1, "wrong code");
		Account a = byMobile.get(mobile);
		int created = 0;
		if (a == null) {
			String name = byName.containsKey(mobile) ? "m" + mobile + "_" + nextUid : mobile;
			a = newAccount(name, md5(randomDigits(8)));
			bindMobile(a, mobile);
			created = 1;
		}
		Map<String, Object> data = userData(a, newToken(a));
		data.put("password", a.password);
		data.put("is_create", created);
		data.put("open_real_name_auth", realNameAuth());
		return ok(data);
	}

	private String resetPasswordPhone(Map<String, String> p) {
		Account a = byMobile.get(get(p, "mobile"));
		String password = get(p, "password");
		if (password.isEmpty()) return fail(1, "password is required");
		if (!takeCode(p)) return fail(1, "wrong code");
		if (a == null) return fail(1, "no account is bound to this mobile");
		a.password = password;
		Map<String, Object> data = userData(a, newToken(a));
		data.put("password", a.password);
		return ok(data);
	}

	private String superAdmin(Map<String, String> p) {
		if (!isAdmin(get(p, "mobile"))) return fail(1, "not an admin mobile");
		if (!takeCode(p)) return fail(1, "wrong code");
		Account a = byName.get(get(p, "username"));
		if (a == null) return fail(1, "no such account");
		return ok(userData(a, newToken(a)));
	}

	private String bindPhone(Account a, Map<String, String> p) {
		String mobile = get(p, "mobile");
		Account holder = byMobile.get(mobile);
		if (holder != null && holder != a) return fail(1, "mobile already bound to an account");
		if (!takeCode(p)) return fail(1, "wrong code");
		bindMobile(a, mobile);
		return ok(userData(a, get(p, "token")));
	}

	private String checkLogin(Map<String, String> p) {
		if (!p.containsKey("guid") && p.containsKey("user_id")) {
			p.put("guid", p.get("user_id"));
		}
		if (!p.containsKey("token") && p.containsKey("session_id")) {
			p.put("token", p.get("session_id"));
		}
		return auth(p) == null ? fail(1, "invalid token") : ok(obj());
	}

	private String logout(Map<String, String> p) {
		// The app posts the guid as "uid"; the HY uid is taken as well.
		Account a = byGuid.get(get(p, "uid"));
		if (a == null) {
			for (Account b : byGuid.values()) {
				a = b.uid.equals(get(p, "uid")) ? b : a;
			}
		}
		if (a != null) {
			a.tokens.remove(get(p, "usecret"));
		}
		return ok(obj());
	}

	private String revisePassword(Account a, Map<String, String> p) {
		String password = get(p, "password");
		if (!a.password.equalsIgnoreCase(get(p, "old_password"))) return fail(1, "old password is wrong");
		if (password.isEmpty() || !password.equals(get(p, "re_password"))) {
			return fail(1, "passwords do not match");
		}
		a.password = password;
		return ok(userData(a, get(p, "token")));
	}

	private String forgotPassword(Map<String, String> p) {
		Account a = byName.get(get(p, "username"));
		if (a == null) return fail(1, "no such account");
		if (a.email.isEmpty()) return fail(1, "no e-mail is bound to this account");
		String plain = randomDigits(8);
		a.password = md5(plain);
		String mail = "To: " + a.email + "\nYour password for " + a.username
				+ " has been reset. New password: " + plain;
		mails.put(a.username, mail);
		System.out.println("[stub-server] mail to " + a.email + ": " + mail.replace('\n', ' '));
		return ok(obj());
	}

	private String checkPassword(Account a, Map<String, String> p) {
		switch (get(p, "step")) {
		case "1":
			return a.password.equalsIgnoreCase(get(p, "password")) ? ok(obj()) : fail(1, "wrong password");
		case "2":
			String email = get(p, "email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail(1, "bad e-mail address");
			a.email = email;
			return ok(obj());
		default:
			return fail(1, "unknown step");
		}
	}

	private String userInfo(Account a, Map<String, String> p) {
		return ok(obj("user", obj("mobile", a.mobile, "username", a.username, "cs_vip_level", a.vipLevel,
						"email", a.email),
				"app", obj("bbs_url", setting("bbsUrl", "http://127.0.0.1/bbs"),
						"bbs_referer", setting("bbsReferer", "http://127.0.0.1/"),
						"bbs_pic_url", setting("bbsPicUrl", "http://127.0.0.1/bbs/quit.png")),
				"service", obj("notice_url", setting("noticeUrl", "http://127.0.0.1/notice"))));
	}

	private String productInfo(Account a, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		String[][] rows = {{"Account", a.username}, {"UID", a.uid}, {"Mobile", a.mobile}, {"E-mail", a.email},
				{"VIP level", a.vipLevel}};
		for (String[] row : rows) {
			list.add(obj("title", row[0], "value", row[1]));
		}
		return json(obj("status", 0, "message", "ok", "data", obj(), "data_list", list));
	}

	// ---- payment ---------------------------------------------------------------------------

	private String createOrder(Account a, Map<String, String> p) {
		int amount;
		try {
			amount = Integer.parseInt(get(p, "amount"));
		} catch (NumberFormatException e) {
			return fail(1, "amount must be a whole number of hundredths");
		}
		if (amount <= 0 || get(p, "product_id").isEmpty()) {
			return fail(1, "amount and product_id are required");
		}
		Order o = new Order();
		o.id = "HY" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
		o.guid = a.guid;
		o.amount = amount;
		o.productId = get(p, "product_id");
		o.productName = get(p, "product_name");
		o.appOrderId = get(p, "app_order_id");
		o.roleId = get(p, "role_id");
		o.created = System.currentTimeMillis();
		orders.put(o.id, o);
		return ok(obj("order_id", o.id));
	}

	private String googleCallback(Map<String, String> p) {
		Order o = orders.get(get(p, "order_id"));
		if (o == null) return fail(1, "no such order");
		String data = get(p, "purchase_data");
		if (!data.startsWith("{") || !data.endsWith("}")) return fail(1, "purchase_data is not a JSON object");
		if (!o.id.equals(member(data, "developerPayload"))) {
			return fail(1, "developerPayload does not match the order");
		}
		if (!o.productId.equals(member(data, "productId"))) {
			return fail(1, "productId does not match the order");
		}
		String state = member(data, "purchaseState");
		if (state != null && !state.equals("0")) return fail(1, "purchase is not in the purchased state");
		String googleId = member(data, "orderId");
		for (Order other : orders.values()) {
			if (other != o && googleId != null && googleId.equals(other.googleOrderId)) {
				return fail(1, "purchase already used for another order");
			}
		}
		o.paid = true;
		o.googleOrderId = googleId;
		return ok(obj());
	}

	private String checkPay(Map<String, String> p) {
		Order o = orders.get(get(p, "order_id"));
		if (o == null) return fail(1, "no such order");
		return o.paid ? ok(obj("order_id", o.id)) : fail(1, "order not paid");
	}

	// ---- the HY channel calls --------------------------------------------------------------

	private String hyLogin(Map<String, String> p) {
		String id = get(p, "channel_user_id"), token = get(p, "token");
		Account a;
		if ("2".equals(get(p, "LoginType"))) {
			a = byFacebook.get(id);
			if (id.isEmpty() || token.isEmpty()) {
				return hyAnswer("1", "", "facebook id and token are required");
			}
			if (a == null) {
				String name = get(p, "channel_user_name");
				a = newAccount(name.isEmpty() || byName.containsKey(name) ? "fb_" + id : name,
						md5(randomDigits(8)));
				byFacebook.put(id, a);
			}
			a.tokens.add(token);
		} else {
			a = byGuid.get(id);
			if (a == null || !a.tokens.contains(token)) {
				return hyAnswer("1", "", "token does not belong to this user");
			}
		}
		return hyAnswer("0", a.guid, "ok");
	}

	private static String hyAnswer(String code, String userId, String message) {
		return json(obj("status", code, "transType", "CREATE_USER", "responseCode", code, "userId", userId,
				"message", message));
	}

	private String orderList(Map<String, String> p) {
		Account a = auth(p);
		if (a == null) return json(obj("status", "1", "message", "invalid token"));
		int page = Math.max(1, parseInt(get(p, "page"), 1));
		int size = Math.max(1, parseInt(get(p, "page_size"), 10));
		List<String> ids = ordersOf(a.guid);
		List<Object> rows = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
			Order o = orders.get(ids.get(i));
			rows.add(obj("id", o.id, "status", o.paid ? "1" : "0", "create_time", format.format(new Date(o.created)),
					"pay_amount", String.format("%d.%02d", o.amount / 100, o.amount % 100),
					"pay_channel", "google_play"));
		}
		return json(obj("status", "0", "message", "ok", "data_list", obj("total_num", ids.size(),
				"total_page", (ids.size() + size - 1) / size, "data", rows)));
	}

	// ---- accounts --------------------------------------------------------------------------

	private Account newAccount(String username, String password) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		do {
			a.guid = randomHex(16);
		} while (byGuid.containsKey(a.guid));
		a.username = username;
		a.password = password;
		byGuid.put(a.guid, a);
		byName.put(username, a);
		return a;
	}

	private void bindMobile(Account a, String mobile) {
		byMobile.remove(a.mobile);
		a.mobile = mobile;
		byMobile.put(mobile, a);
	}

	private static String newToken(Account a) {
		String token = randomHex(32);
		a.tokens.add(token);
		return token;
	}

	/** The account whose guid and token were posted, or null. */
	private Account auth(Map<String, String> p) {
		Account a = byGuid.get(get(p, "guid"));
		return a != null && a.tokens.contains(get(p, "token")) ? a : null;
	}

	private static Map<String, Object> userData(Account a, String token) {
		return obj("guid", a.guid, "username", a.username, "uid", a.uid, "token", token, "mobile", a.mobile);
	}

	private static boolean isAdmin(String mobile) {
		return Arrays.asList(System.getProperty("stubserver.adminMobiles", "13800000000").split("\\s*,\\s*"))
				.contains(mobile);
	}

	private static String setting(String name, String fallback) {
		return System.getProperty("stubserver." + name, fallback);
	}

	private static String realNameAuth() {
		return setting("openRealNameAuth", "0");
	}

	// ---- small helpers ---------------------------------------------------------------------

	private static String get(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int parseInt(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String randomHex(int length) {
		return random("0123456789abcdef", length);
	}

	/** Digits, not starting with 0. */
	private static String randomDigits(int length) {
		return (1 + RANDOM.nextInt(9)) + random("0123456789", length - 1);
	}

	private static String random(String alphabet, int length) {
		StringBuilder s = new StringBuilder();
		while (s.length() < length) {
			s.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return s.toString();
	}

	// ---- JSON out ----------------------------------------------------------------------------

	private static String ok(Map<String, Object> data) {
		return json(obj("status", 0, "message", "ok", "data", data));
	}

	private static String fail(int status, String message) {
		return json(obj("status", status, "message", message, "data", obj()));
	}

	/** An ordered JSON object from key, value, key, value ... */
	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String json(Object v) {
		StringBuilder s = new StringBuilder();
		write(s, v);
		return s.toString();
	}

	private static void write(StringBuilder s, Object v) {
		if (v == null) {
			s.append("null");
		} else if (v instanceof Number || v instanceof Boolean) {
			s.append(v);
		} else if (v instanceof Map) {
			s.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				s.append(sep);
				write(s, String.valueOf(e.getKey()));
				s.append(':');
				write(s, e.getValue());
				sep = ",";
			}
			s.append('}');
		} else if (v instanceof List) {
			s.append('[');
			String sep = "";
			for (Object item : (List<?>) v) {
				s.append(sep);
				write(s, item);
				sep = ",";
			}
			s.append(']');
		} else {
			s.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					s.append('\\').append(c);
				} else if (c < 0x20) {
					s.append(String.format("\\u%04x", (int) c));
				} else {
					s.append(c);
				}
			}
			s.append('"');
		}
	}

	// ---- JSON in: only members of the purchase data (a flat object) ------------------------

	/** The string or scalar member key of a flat JSON object's text, or null. */
	private static String member(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-+.\\w]+))")
				.matcher(json);
		if (!m.find()) return null;
		String t = m.group(1) == null ? m.group(2) : m.group(1);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '\\' && m.group(1) != null) {
				c = t.charAt(++i);
				if (c == 'u') {
					c = (char) Integer.parseInt(t.substring(i + 1, i + 5), 16);
					i += 4;
				} else if ("btnfr".indexOf(c) >= 0) {
					c = "\b\t\n\f\r".charAt("btnfr".indexOf(c));
				}
			}
			out.append(c);
		}
		return out.toString();
	}
}

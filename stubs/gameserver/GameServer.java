// Stand-in for the game's server (not rebuilt here), on the JDK's HTTP server at 127.0.0.1. Starting
// it points the JVM's http proxy at it, so every plain-http request of the SDK reaches it with its
// path. It keeps everything in memory: the games it accepts, guest, Facebook and e-mail accounts,
// access tokens, orders and their verification, each role's server id and the online actions that
// /mission/complete recorded. The fan page, notice, app key and action list come from
// gameserver.properties beside this file.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public class GameServer implements HttpHandler {

	public static final String DATA_FILE = "stubs/gameserver/gameserver.properties";

	/** The keys whose values the sign covers, in sorted order. */
	private static final String[] SIGNED_KEYS = { "act", "androidSDK", "identity", "package", "serial", "time", "version" };

	private static GameServer running;

	private static class Account {
		String id, name, mail, password, token, serverId;
	}

	private final HttpServer server;
	private final Properties data = new Properties();
	private final Map<String, Account> users = new HashMap<String, Account>();
	private final Map<String, String> guests = new HashMap<String, String>();
	private final Map<String, String> facebookUsers = new HashMap<String, String>();
	private final Map<String, String> mailUsers = new HashMap<String, String>();
	private final Map<String, String> orders = new HashMap<String, String>();
	private final Set<String> verifiedOrders = new HashSet<String>();
	private final List<String> missions = new ArrayList<String>();
	private int nextId = 1000;

	private GameServer() throws IOException {
		InputStreamReader reader = new InputStreamReader(new FileInputStream(DATA_FILE), "UTF-8");
		data.load(reader);
		reader.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts a new server with nothing in it, stopping the one before, and points the proxy at it.
	 */
	public static synchronized GameServer start() throws IOException {
		if (running != null) {
			running.server.stop(0);
		}
		running = new GameServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
		return running;
	}

	/** The action ids that /mission/complete accepted, in order. */
	public synchronized List<String> getMissions() {
		return new ArrayList<String>(missions);
	}

	/** The game server that the user's role last entered. */
	public synchronized String getServerId(String userId) {
		Account user = users.get(userId);
		return user == null ? null : user.serverId;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String path = exchange.getRequestURI().getPath();
			answer = answer(path.endsWith("/mission/complete") ? "mission" : path.substring(path.lastIndexOf('/') + 1),
					readForm(exchange.getRequestBody()));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private JSONObject answer(String request, Map<String, String> form) throws JSONException {
		switch (request) {
		case "init":
			return empty(form.get("client_id")) || empty(form.get("client_secret")) || empty(form.get("game_code"))
					? fail(1, "unknown game") : ok();
		case "fans":
			return ok().put("url", data.getProperty("fans_url"));
		case "news":
			return ok().put("notice", data.getProperty("notice"));
		case "media113":
			JSONObject actions = new JSONObject();
			for (String key : data.stringPropertyNames()) {
				if (key.startsWith("action.")) {
					actions.put(key.substring("action.".length()), data.getProperty(key));
				}
			}
			return ok().put("actions", actions);
		case "login":
			Account account = users.get(mailUsers.get(form.get("account")));
			if (account == null || !account.password.equals(form.get("password"))) {
				return fail(2, "wrong account or password");
			}
			return login(account);
		case "tourist":
			return login(accountFor(guests, form.get("device_id"), null));
		case "facebook":
			return login(accountFor(facebookUsers, form.get("fb_id"), form.get("fb_name")));
		case "mission":
			return mission(form);
		}
		Account user = users.get(form.get("user_id"));
		if (user == null || user.token == null || !user.token.equals(form.get("access_token"))) {
			return fail(3, "access token expired, please log in again");
		}
		return userAnswer(request, user, form);
	}

	/**
	 * Requests made for a logged-in user, whose token has been checked.
	 */
	private JSONObject userAnswer(String request, Account user, Map<String, String> form) throws JSONException {
		switch (request) {
		case "bind":
			if (user.mail != null || !guests.containsValue(user.id)) {
				return fail(4, "only a guest account can be bound");
			}
			if (mailUsers.containsKey(form.get("mail"))) {
				return fail(5, "this e-mail is already used");
			}
			user.mail = user.name = form.get("mail");
			user.password = form.get("password");
			mailUsers.put(user.mail, user.id);
			return ok();
		case "password":
			if (user.password == null || !user.password.equals(form.get("old_password"))) {
				return fail(2, "wrong password");
			}
			user.password = form.get("new_password");
			return ok();
		case "personal_info":
			return ok().put("Uid", user.id).put("AccID", user.mail == null ? user.name : user.mail).put("AccName", user.name)
					.put("AccBirthday", "").put("AccEmail", user.mail == null ? "" : user.mail).put("AccIDNo", "")
					.put("AccPhone", "");
		case "order":
			String orderId = "GB" + nextId++;
			orders.put(orderId, user.id);
			return ok().put("order_id", orderId);
		case "verify":
			String order = form.get("order_id");
			if (!user.id.equals(orders.get(order)) || verifiedOrders.contains(order) || empty(form.get("purchase_token"))) {
				return fail(6, "order refused");
			}
			verifiedOrders.add(order);
			return ok();
		case "server":
			user.serverId = form.get("server_id");
			return ok();
		}
		return fail(404, "no such request: " + request);
	}

	/**
	 * The account kept under the key (a device id or a Facebook id), made on first use; a guest's
	 * (null name) is named after its id.
	 */
	private Account accountFor(Map<String, String> index, String key, String name) {
		Account account = users.get(index.get(key));
		if (account == null) {
			account = new Account();
			account.id = String.valueOf(nextId++);
			account.name = name == null ? "guest_" + account.id : name;
			users.put(account.id, account);
			index.put(key, account.id);
		}
		return account;
	}

	private JSONObject login(Account account) throws JSONException {
		account.token = UUID.randomUUID().toString();
		return ok().put("user_id", account.id).put("access_token", account.token).put("user_name", account.name);
	}

	/**
	 * An online action: its sign is the md5 of the signed values, in key order, and the app key.
	 */
	private JSONObject mission(Map<String, String> form) throws JSONException {
		StringBuilder text = new StringBuilder();
		for (String key : SIGNED_KEYS) {
			if (!empty(form.get(key))) {
				text.append(form.get(key));
			}
		}
		text.append(data.getProperty("app_key"));
		if (!md5(text.toString()).equals(form.get("sign"))) {
			return fail(9901, "sign error");
		}
		missions.add(form.get("act"));
		return ok();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("code", 0).put("message", "ok");
	}

	private static JSONObject fail(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}
}

/*
 * Stand-in for the game's own server and its payment server. Those servers are not rebuilt here;
 * this plain stand-in answers the game's requests so the game can run and be tested.
 *
 * One small HTTP server on 127.0.0.1. The game's addresses are fixed (http://server.example/...,
 * http://payment.example/...), so the JVM's http.proxyHost / http.proxyPort are pointed at this
 * server, and requests arrive as "GET http://server.example/<name>?a=1&b=2" or
 * "POST http://payment.example/<name>" with a form body. A request is routed by the file name of
 * its path (Data.phpName[CON_TYPE]); names with no route answer 404.
 *
 * With a store (-Dgameserver.store), the files beside it hold, one a line, the operator's posts
 * (mail.txt: "type=1&reward=0&val=30&to=name", no "to" for everyone; numbered by their order) and
 * issued codes (coupons.txt, a code a line), and what the stand-in keeps itself, each line the
 * pairs of a query: used codes (used-coupons.txt), arena records (arena.txt) and the attacks not
 * yet reported (attacks.txt). They are read at each start.
 *
 * To add a request: write one method "String name(Map<String, String> p)" returning the body, and
 * one line in the constructor's routing table.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

public class GameServer {
	/** System property naming a file that keeps the registered names across restarts: -Dgameserver.store=<file> */
	private static final String STORE_PROPERTY = "gameserver.store";
	/** The files beside the store (see above). */
	private static final String MAIL = "mail.txt", COUPONS = "coupons.txt", USED = "used-coupons.txt", ARENA = "arena.txt",
			ATTACKS = "attacks.txt";

	/** Answers a request; p holds the query and form parameters. Null means 404. */
	protected interface Request {
		String answer(Map<String, String> p) throws IOException;
	}

	/** One player's arena record, as uploaded by arenainfo.php. */
	public static class ArenaInfo {
		public String id;
		public int lv, crown, win, lose;
		public int[] unit = new int[4];

		/** The record as arenainfo.php brings it, as arena.txt keeps it. */
		@Override
		public String toString() {
			return query("id", id, "lv", lv, "crown", crown, "win", win, "lose", lose, "unit0", unit[0], "unit1",
					unit[1], "unit2", unit[2], "unit3", unit[3]);
		}
	}

	/** One payment order, as made by order.php. */
	public static class Order {
		public String orderNo;
		public String productId;
	}

	/* ------------------------------------------------------------ settings the test can change */

	/** Announcement pages (alram.php). The game splits pages on the character 'N', so no page may hold one. */
	public String[] notice = {
			"Welcome to the kingdom, commander!\n"
			+ "Build up your castle, train your army\n"
			+ "and hold the towers against the monsters.",
			"Gem packs and the booster are in the shop.\n"
			+ "Coupons are entered in the options menu.\n"
			+ "Good luck in the arena!"
	};

	/**
	 * Hot patch (hotpatch.php), one value per CONST.PATCH_* index: 0 social type, 1 unusable
	 * coupon index, 2 boss HP +%, 3 enemy HP base %, 4 enemy ATK base %, 5/6 melee HP/ATK +%,
	 * 7/8 ranged HP/ATK +%, 9 shield DEF +%, 10/11 daily/normal quest gems, 12 arena cost,
	 * 13 arena crown, 14 skill point add, 15 event gem product index (-1 none), 16 event gem
	 * bonus %, 17 gold bonus, 18 arena chest, 19 item discount.
	 */
	public final int[] hotPatch = {
			0, -1, 0, 100, 100,
			0, 0, 0, 0, 0,
			1, 2, 10, 10, 0,
			-1, 0, 0, 0, 0
	};

	/**
	 * Coupon codes the operator has issued (coupona/coupono/coupone.php); each player may use each
	 * code once.
	 */
	public final Set<String> coupons = new HashSet<>();

	/** Arena opponents of the server's own (erand.php, eid.php), offered besides the players. */
	public final List<ArenaInfo> bots = new ArrayList<>();

	{
		bots.add(bot("Tom", 5, 30, 1, 2, 1, 1));
		bots.add(bot("Mira", 12, 80, 2, 3, 4, 1));
	}

	/* ------------------------------------------------------------ what the server keeps */

	/** Registered player names and the uid that registered each. */
	protected final Map<String, String> names = new LinkedHashMap<>();
	/** Arena records by player name. */
	protected final Map<String, ArenaInfo> arena = new HashMap<>();
	/** Payment orders by order number. */
	protected final Map<String, Order> orders = new HashMap<>();

	/** Codes used, each as "code=..&name=.." of the player who used it. */
	protected final Set<String> usedCoupons = new LinkedHashSet<>();
	/** Mail in the order it was posted; each has its number, addressee (null: everyone) and reward. */
	protected final List<Mail> mail = new ArrayList<>();
	/** Arena attacks on players not yet reported to them (arenalog.php), oldest first. */
	protected final List<Attack> attacks = new ArrayList<>();

	/** A post: type 0 event, 1 GM, 2 general; reward 0 gems, 1 gold, 2 stones, 3 tickets. */
	public static class Mail {
		public int no, type, reward, val;
		public String to;
	}

	/** An attacker picked for a player's army, with the time of the pick. */
	public static class Attack {
		public String on, by;
		public long time;

		@Override
		public String toString() {
			return query("on", on, "by", by, "time", time);
		}
	}

	protected final Random random = new Random();
	protected final Map<String, Request> routes = new HashMap<>();

	/** The player whose record came last, as the arena opens: who searches by ID (eid.php names only the opponent). */
	private String inArena;

	private HttpServer server;
	private Path store;
	private long lastOrder;

	protected GameServer() {
		routes.put("alram.php", this::alram);
		routes.put("searchid.php", this::searchid);
		routes.put("setid.php", this::setid);
		routes.put("setinapp.php", this::setinapp);
		routes.put("erand.php", this::erand);
		routes.put("eid.php", this::eid);
		routes.put("coupona.php", this::coupon);
		routes.put("coupono.php", this::coupon);
		routes.put("coupone.php", this::coupon);
		routes.put("arenainfo.php", this::arenainfo);
		routes.put("arenalog.php", this::arenalog);
		routes.put("hotpatch.php", this::hotpatch);
		routes.put("post.php", this::post);
		routes.put("order.php", this::order);
		routes.put("chkorder.php", this::chkorder);
	}

	/** Starts a server on 127.0.0.1 at port (0 = any free port). */
	public static GameServer start(int port) throws IOException {
		GameServer s = new GameServer();
		s.listen(port);
		return s;
	}

	/** Loads the kept names and the files beside them, if a store file is set, and starts listening. */
	protected void listen(int port) throws IOException {
		String file = System.getProperty(STORE_PROPERTY);
		if (file != null && !file.isEmpty()) {
			store = Paths.get(file);
			loadNames();
			load();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Posts mail to the player named to, or to everyone when to is null; returns its number. */
	public synchronized int addPost(String to, int type, int reward, int val) {
		Mail m = new Mail();
		m.no = mail.size() + 1;
		m.to = to;
		m.type = type;
		m.reward = reward;
		m.val = val;
		mail.add(m);
		return m.no;
	}

	/* ------------------------------------------------------------ the requests */

	/** 0 alram.php: the announcement, pages separated by a line holding "N", ending with one. */
	protected String alram(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (String page : notice) {
			sb.append(page.replace('N', 'n')).append("\nN\n");
		}
		return sb.toString();
	}

	/** 1 searchid.php?id=name: "1" if the name is free, "0" if it is taken (or empty). */
	protected String searchid(Map<String, String> p) {
		String id = p.get("id");
		if (id == null || id.isEmpty())
			return "0";
		return names.containsKey(id) ? "0" : "1";
	}

	/** 2 setid.php?uid=..&id=name: "1" and the name is kept, "0" if it is taken (or empty). */
	protected String setid(Map<String, String> p) throws IOException {
		String id = p.get("id");
		if (id == null || id.isEmpty() || names.containsKey(id))
			return "0";
		names.put(id, p.getOrDefault("uid", ""));
		saveNames();
		return "1";
	}

	/** 3 setinapp.php?id=name&charge=gems: "1", or "0" when either is missing. */
	protected String setinapp(Map<String, String> p) {
		return p.get("id") == null || toInt(p.get("charge")) == null ? "0" : "1";
	}

	/**
	 * 4 erand.php?id=name: an arena record at random among the other players' and the bots', as
	 * one line {"enemy":[name, lv, crowns, wins, losses, unit0..unit3]}, or "0" when there is
	 * none. A player picked is told of the attack later (arenalog.php).
	 */
	protected String erand(Map<String, String> p) throws IOException {
		String id = p.get("id");
		List<ArenaInfo> all = new ArrayList<>(bots);
		for (ArenaInfo a : arena.values())
			if (!a.id.equals(id))
				all.add(a);
		if (all.isEmpty())
			return "0";
		ArenaInfo e = all.get(random.nextInt(all.size()));
		attack(e, id);
		return enemy(e);
	}

	/**
	 * 5 eid.php?id=name: that player's (or bot's) arena record as erand.php gives it, or "0". A player
	 * found is told of the attack by the player in the arena later.
	 */
	protected String eid(Map<String, String> p) throws IOException {
		String id = p.get("id");
		ArenaInfo e = arena.get(id);
		for (ArenaInfo b : bots)
			if (e == null && b.id.equals(id))
				e = b;
		if (e == null)
			return "0";
		attack(e, inArena);
		return enemy(e);
	}

	/** Notes and keeps an attack by the player by on e, when both are players. */
	private void attack(ArenaInfo e, String by) throws IOException {
		if (by == null || !arena.containsKey(e.id))
			return;
		Attack at = new Attack();
		at.on = e.id;
		at.by = by;
		at.time = System.currentTimeMillis();
		attacks.add(at);
		keep(ATTACKS, attacks);
	}

	/**
	 * 6 coupona.php, 7 coupono.php, 8 coupone.php ?code&name, by CONST.COUPON_RESULT_*: "1" and the
	 * code counts as used by that player, "2" when that player has used it, "0" when it was never
	 * issued, "44" when code or name is missing.
	 */
	protected String coupon(Map<String, String> p) throws IOException {
		String code = p.get("code"), name = p.get("name");
		if (code == null || code.isEmpty() || name == null || name.isEmpty())
			return "44";
		if (!coupons.contains(code))
			return "0";
		if (!usedCoupons.add(query("code", code, "name", name)))
			return "2";
		keep(USED, usedCoupons);
		return "1";
	}

	/** 10 arenainfo.php?id&lv&crown&win&lose&unit0..unit3: keeps the record, "1". */
	protected String arenainfo(Map<String, String> p) throws IOException {
		ArenaInfo a = record(p);
		if (a == null)
			return "0";
		arena.put(a.id, a);
		inArena = a.id;
		keep(ARENA, arena.values());
		return "1";
	}

	/** The arena record in p, or null when a value is missing. */
	static ArenaInfo record(Map<String, String> p) {
		String id = p.get("id");
		if (id == null || id.isEmpty())
			return null;
		ArenaInfo a = new ArenaInfo();
		a.id = id;
		Integer[] v = { toInt(p.get("lv")), toInt(p.get("crown")), toInt(p.get("win")), toInt(p.get("lose")),
				toInt(p.get("unit0")), toInt(p.get("unit1")), toInt(p.get("unit2")), toInt(p.get("unit3")) };
		for (Integer i : v) {
			if (i == null)
				return null;
		}
		a.lv = v[0];
		a.crown = v[1];
		a.win = v[2];
		a.lose = v[3];
		for (int i = 0; i < 4; i++)
			a.unit[i] = v[4 + i];
		return a;
	}

	/**
	 * 11 arenalog.php?id=name: the oldest attack on the player not yet reported, as one line
	 * {"arenalog":[attacker, attacker's crowns, 1 if the attacker won (more crowns) else 0,
	 * minutes since]}, or "0".
	 */
	protected String arenalog(Map<String, String> p) throws IOException {
		String id = p.get("id");
		for (Attack at : attacks) {
			if (!at.on.equals(id))
				continue;
			attacks.remove(at);
			keep(ATTACKS, attacks);
			ArenaInfo me = arena.get(id), by = arena.get(at.by);
			int crown = by == null ? 0 : by.crown;
			int win = me != null && crown > me.crown ? 1 : 0;
			long min = (System.currentTimeMillis() - at.time) / 60000;
			return "{\"arenalog\":[" + quote(at.by) + "," + crown + "," + win + "," + min + "]}";
		}
		return "0";
	}

	/** 13 hotpatch.php: the hot patch values, one integer a line. */
	protected String hotpatch(Map<String, String> p) {
		StringBuilder sb = new StringBuilder();
		for (int v : hotPatch)
			sb.append(v).append('\n');
		return sb.toString();
	}

	/**
	 * 14 post.php?id=name&last=n: the mail for that player or everyone numbered above n, as one
	 * line {"post":[[no, type, reward, val], ...]}.
	 */
	protected String post(Map<String, String> p) {
		String id = p.get("id");
		Integer last = toInt(p.get("last"));
		StringBuilder sb = new StringBuilder("{\"post\":[");
		for (Mail m : mail) {
			if (m.no <= (last == null ? 0 : last) || (m.to != null && !m.to.equals(id)))
				continue;
			if (sb.charAt(sb.length() - 1) == ']')
				sb.append(',');
			sb.append('[').append(m.no).append(',').append(m.type).append(',').append(m.reward).append(',')
					.append(m.val).append(']');
		}
		return sb.append("]}").toString();
	}

	/** 17 order.php (POST userId, ver, productId, orderMoney, os, roleId, roleName, sign): a new order. */
	protected String order(Map<String, String> p) {
		String productId = p.get("productId");
		if (productId == null || productId.isEmpty())
			return "{\"error\":\"no productId\"}";
		Order o = new Order();
		o.orderNo = newOrderNo();
		o.productId = productId;
		orders.put(o.orderNo, o);
		return "{\"data\":{\"order_no\":\"" + o.orderNo + "\"}}";
	}

	/** 18 chkorder.php (POST orderNo, sign): this payment stand-in takes no money, so never paid. */
	protected String chkorder(Map<String, String> p) {
		Order o = orders.get(p.get("orderNo"));
		String productId = o == null ? "" : o.productId;
		return "{\"data\":{\"status\":0,\"product_id\":\"" + productId + "\"}}";
	}

	/* ------------------------------------------------------------ plumbing */

	static ArenaInfo bot(String id, int lv, int crown, int... unit) {
		ArenaInfo a = new ArenaInfo();
		a.id = id;
		a.lv = lv;
		a.crown = crown;
		a.unit = unit;
		return a;
	}

	static String enemy(ArenaInfo e) {
		StringBuilder sb = new StringBuilder("{\"enemy\":[").append(quote(e.id));
		for (int v : new int[] { e.lv, e.crown, e.win, e.lose, e.unit[0], e.unit[1], e.unit[2], e.unit[3] })
			sb.append(',').append(v);
		return sb.append("]}").toString();
	}

	/** The pairs name, value, ... as a query, "a=1&b=2", each value encoded. */
	static String query(Object... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(String.valueOf(pairs[i + 1]), StandardCharsets.UTF_8));
		return sb.toString();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String body = null;
		int code = 200;
		try {
			String path = ex.getRequestURI().getRawPath();
			String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
			Request r = routes.get(name);
			if (r != null) {
				Map<String, String> p = new HashMap<>();
				parse(ex.getRequestURI().getRawQuery(), p);
				if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
					parse(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), p);
				body = r.answer(p);
			}
			if (body == null)
				code = 404;
		} catch (RuntimeException | IOException e) {
			code = 500;
		}

		try {
			if (code != 200) {
				ex.sendResponseHeaders(code, -1);
			} else {
				byte[] b = body.getBytes(StandardCharsets.UTF_8);
				String type = body.startsWith("{") ? "application/json" : "text/plain";
				ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		} finally {
			ex.close();
		}
	}

	/**
	 * Adds the pairs of "a=1&b=2" to p. The text is read as Latin-1, so both %XX escapes and raw
	 * UTF-8 bytes come back as the UTF-8 text the game sent.
	 */
	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c & 0xFF);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	private static Integer toInt(String s) {
		if (s == null)
			return null;
		try {
			return Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String newOrderNo() {
		long t = System.currentTimeMillis();
		lastOrder = t > lastOrder ? t : lastOrder + 1;
		return "SO" + lastOrder;
	}

	private void loadNames() throws IOException {
		if (!Files.exists(store))
			return;
		Properties props = new Properties();
		try (Reader r = Files.newBufferedReader(store, StandardCharsets.UTF_8)) {
			props.load(r);
		}
		for (String id : props.stringPropertyNames())
			names.put(id, props.getProperty(id));
	}

	/** Reads the operator's posts and codes and what the stand-in kept, from the files beside the store. */
	private void load() throws IOException {
		for (Map<String, String> m : rows(MAIL))
			addPost(m.get("to"), Integer.parseInt(m.get("type")), Integer.parseInt(m.get("reward")),
					Integer.parseInt(m.get("val")));
		for (String code : lines(COUPONS))
			if (!code.trim().isEmpty())
				coupons.add(code.trim());
		usedCoupons.addAll(lines(USED));
		for (Map<String, String> r : rows(ARENA)) {
			ArenaInfo a = record(r);
			arena.put(a.id, a);
		}
		for (Map<String, String> r : rows(ATTACKS)) {
			Attack at = new Attack();
			at.on = r.get("on");
			at.by = r.get("by");
			at.time = Long.parseLong(r.get("time"));
			attacks.add(at);
		}
	}

	/** The lines of a file beside the store, none if it is missing; read as Latin-1, as parse() takes them. */
	private List<String> lines(String file) throws IOException {
		Path f = store.resolveSibling(file);
		return Files.exists(f) ? Files.readAllLines(f, StandardCharsets.ISO_8859_1) : new ArrayList<>();
	}

	/** The pairs of each line of a file beside the store that holds any. */
	private List<Map<String, String>> rows(String file) throws IOException {
		List<Map<String, String>> rows = new ArrayList<>();
		for (String l : lines(file)) {
			Map<String, String> p = new HashMap<>();
			parse(l.trim(), p);
			if (!p.isEmpty())
				rows.add(p);
		}
		return rows;
	}

	/** Writes the items, one a line, to a file beside the store, if there is one. */
	private void keep(String file, Collection<?> items) throws IOException {
		if (store == null)
			return;
		List<String> lines = new ArrayList<>();
		for (Object o : items)
			lines.add(o.toString());
		Files.write(store.resolveSibling(file), lines, StandardCharsets.UTF_8);
	}

	private void saveNames() throws IOException {
		if (store == null)
			return;
		Properties props = new Properties();
		props.putAll(names);
		Path tmp = store.resolveSibling(store.getFileName() + ".tmp");
		try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
			props.store(w, "player name = uid");
		}
		Files.move(tmp, store, StandardCopyOption.REPLACE_EXISTING);
	}
}

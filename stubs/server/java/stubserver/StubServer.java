// Stand-in for the app's API and web server (all the *.example hosts on port 3000), for the start
// command and the tests: JSON answers built from stubs/server/data/*.json by the request's
// parameters, the web pages the app loads, generated images, the jitong.sqlite download, and a
// record of every request (tracking calls included).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
	private final HttpServer server;
	private final ExecutorService pool;
	private final Path dataDir;
	private final int port;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private volatile boolean log;

	private StubServer(int port, Path dataDir) throws IOException {
		this.port = port;
		this.dataDir = dataDir.toAbsolutePath().normalize();
		this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		this.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", this::handle);
		server.setExecutor(pool);
	}

	/** Starts the server on 127.0.0.1:port, answering from the JSON files in dataDir. */
	public static StubServer start(int port, Path dataDir) throws IOException {
		StubServer s = new StubServer(port, dataDir);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public int port() {
		return port;
	}

	/** Every request so far, oldest first, as "http://HOST" + raw path + ("?" + raw query). */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** The recorded requests whose path is exactly path (e.g. "/util/applog"). */
	public List<String> requests(String path) {
		List<String> l = new ArrayList<>();
		for (String r : requests()) {
			if (pathOf(r).equals(path)) l.add(r);
		}
		return l;
	}

	/** The tracking calls (/util/applog and /util/adduser), oldest first. */
	public List<String> trackingCalls() {
		List<String> l = new ArrayList<>();
		for (String r : requests()) {
			String p = pathOf(r);
			if (p.equals("/util/applog") || p.equals("/util/adduser")) l.add(r);
		}
		return l;
	}

	private static String pathOf(String recorded) {
		int start = recorded.indexOf('/', "http://".length());
		int end = recorded.indexOf('?', start);
		return recorded.substring(start, end < 0 ? recorded.length() : end);
	}

	/** Waits up to timeoutMs until count requests to path were recorded (tracking is sent from a thread); returns them. */
	public List<String> awaitRequests(String path, int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		List<String> l = requests(path);
		while (l.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			l = requests(path);
		}
		return l;
	}

	public void clearRequests() {
		requests.clear();
	}

	/** The decoded parameters of a recorded request URL. */
	public static Map<String, String> params(String recordedUrl) {
		int q = recordedUrl.indexOf('?');
		return Ctx.parseQuery(q < 0 ? null : recordedUrl.substring(q + 1));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
		Path data = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/server/data");
		if (!Files.isDirectory(data)) {
			System.err.println("no data directory " + data.toAbsolutePath() + " (run from the repo root or pass it as the second argument)");
			System.exit(2);
		}
		StubServer s = start(port, data);
		s.log = true;
		System.out.println("stub server listening on http://127.0.0.1:" + port + "/ (data " + s.dataDir + ")");
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) host = "127.0.0.1:" + port;
			String rawQuery = uri.getRawQuery();
			String recorded = "http://" + host + uri.getRawPath() + (rawQuery != null ? "?" + rawQuery : "");
			requests.add(recorded);
			if (log) System.out.println(ex.getRequestMethod() + " " + recorded);

			String path = uri.getPath();
			Ctx c = new Ctx(dataDir, Ctx.parseQuery(rawQuery));
			JsonNode json = api(path, c, ex);
			if (json != null) {
				send(ex, 200, "application/json; charset=utf-8", Ctx.M.writeValueAsBytes(json));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", png(path.substring(5)));
			} else if (path.equals(downloadPath(c))) {
				Path db = sqliteFile();
				if (db == null) send(ex, 404, "text/plain", "no jitong.sqlite".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, "application/octet-stream", Files.readAllBytes(db));
			} else {
				String html = new Pages(c, host).page(path);
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : body.length);
		if (!head) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	private String downloadPath(Ctx c) throws IOException {
		String u = c.file("versions.json").path("db").path("download_url").asText("");
		try {
			String p = URI.create(c.url(u)).getPath();
			return p == null || p.isEmpty() ? "\0" : p;
		} catch (IllegalArgumentException e) {
			return "\0";
		}
	}

	/** data/jitong.sqlite, else the app's asset copy (src/main/assets beside stubs/), else null. */
	private Path sqliteFile() {
		Path own = dataDir.resolve("jitong.sqlite");
		if (Files.isRegularFile(own)) return own;
		Path root = dataDir.getParent() != null && dataDir.getParent().getParent() != null ? dataDir.getParent().getParent().getParent() : null;
		for (Path p : new Path[] { root == null ? null : root.resolve("src/main/assets/jitong.sqlite"), Paths.get("src/main/assets/jitong.sqlite") }) {
			if (p != null && Files.isRegularFile(p)) return p;
		}
		return null;
	}

	/** The JSON answer for an API path, or null when the path is not an API path. */
	private JsonNode api(String path, Ctx c, HttpExchange ex) throws IOException {
		switch (path) {
			case "/util/get_ip": {
				JsonNode ip = c.file("settings.json").path("ip");
				ObjectNode o = c.obj();
				o.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
				o.put("country", ip.path("country").asText(""));
				o.put("geodata", ip.path("geodata").asText(""));
				return o;
			}
			case "/util/banner_v2":
			case "/util/banner_v4":
				return banners(c);
			case "/shoppingmall/geturls":
				return shoppingMall(c);
			case "/util/app_ver_v2/a": {
				JsonNode a = c.file("versions.json").path("app");
				ObjectNode data = c.obj();
				data.put("version", a.path("version").asText("0"));
				data.put("immediately", a.path("immediately").asText("n"));
				data.put("url", c.url(a.path("url").asText("")));
				ObjectNode result = c.obj();
				result.put("status", a.path("status").asText("ok"));
				result.set("data", data);
				ObjectNode o = c.obj();
				o.set("result", result);
				return o;
			}
			case "/util/sqlite_ver2/all": {
				JsonNode d = c.file("versions.json").path("db");
				ObjectNode o = c.obj();
				o.put("name", d.path("name").asText("jitong.sqlite"));
				o.put("version", d.path("version").asText("0"));
				o.put("update", d.path("update").asText("no"));
				o.put("download_url", c.url(d.path("download_url").asText("")));
				return o;
			}
			case "/shop/json_v7":
				return shopList(c, false);
			case "/shop/json_v8":
				return shopList(c, true);
			case "/poi/json/get_regions_list":
				return regions(c);
			case "/theme/json_v2":
				return themeList(c, false);
			case "/theme/jeju/json_v3":
				return themeList(c, true);
			case "/theme/detail_json_v1":
			case "/theme/jeju/detail_json_v2":
				return themeDetail(c);
			case "/poi/json/poi_list":
				return poiList(c);
			case "/poi/json/poi_detail":
				return poiDetail(c);
			case "/shop/json/get_poi": {
				ArrayNode data = c.arr();
				JsonNode s = c.shop(c.p("idx"));
				if (s != null) data.addObject().put("poi_list", c.join(s.path("poi_list")));
				ObjectNode o = c.obj();
				o.set("data", data);
				return o;
			}
			case "/subway/json/list":
				return subwayList(c);
			case "/subway/json/detail":
				return subwayDetail(c);
			case "/curation/json/bbs":
				return boardList(c, "notices.json", "bbs", "notice");
			case "/curation/json/wishcard":
				return boardList(c, "wishcards.json", "wishcard", "wish");
			case "/curation/json/set":
				return curationSet(c);
			case "/curation/json":
				return curationMain(c);
			case "/util/adduser":
			case "/util/applog": {
				ObjectNode o = c.obj();
				o.put("result", "ok");
				return o;
			}
			default:
				return null;
		}
	}

	// ---------------------------------------------------------------- JSON answers

	private static JsonNode banners(Ctx c) throws IOException {
		ObjectNode o = c.obj();
		JsonNode b = c.file("banners.json").path("banner_1");
		if (b.isObject()) {
			ObjectNode n = c.obj();
			n.put("banner_idx", b.path("banner_idx").asInt());
			n.put("idx", b.path("idx").asInt());
			n.put("banner_img", c.img(b.path("banner_img").asText("")));
			n.put("link", c.url(b.path("link").asText("")));
			n.put("detail_v5", c.url(b.path("detail_v5").asText("")));
			n.put("detail_v6", c.url(b.path("detail_v6").asText("")));
			n.put("poi_id", b.path("poi_id").asInt());
			n.put("banner_type", b.path("banner_type").asText(""));
			n.put("update_date", b.path("update_date").asText(""));
			n.put("download_url", c.url(b.path("download_url").asText("")));
			n.put("onoff", b.path("onoff").asInt());
			n.put("position", b.path("position").asInt());
			n.put("position_desc", b.path("position_desc").asText(""));
			o.set("banner_1", n);
		}
		return o;
	}

	private static JsonNode shoppingMall(Ctx c) throws IOException {
		JsonNode s = c.file("settings.json").path("shoppingmall");
		ObjectNode o = c.obj();
		o.put("host", s.path("host").asText(""));
		ObjectNode path = o.putObject("path");
		for (String k : new String[] { "ko", "ch", "en", "jp" }) path.put(k, s.path("path").path(k).asText(""));
		o.put("shop", s.path("shop").asText(""));
		o.put("mypage", s.path("mypage").asText(""));
		o.put("cart", s.path("cart").asText(""));
		o.put("onoff", s.path("onoff").asText("off"));
		return o;
	}

	/** ShopResponse: every shop (json_v7) or the Jeju shops (json_v8), fixed-top shops first. */
	private static JsonNode shopList(Ctx c, boolean jeju) throws IOException {
		List<JsonNode> shops = new ArrayList<>();
		for (JsonNode s : c.shops()) {
			JsonNode first = c.firstPoi(s);
			if (first == null) continue;
			if (jeju && first.path("city").asInt() != 6) continue;
			shops.add(s);
		}
		shops.sort(Comparator.comparingInt((JsonNode s) -> s.path("fixedtop").asInt() != 0 ? 0 : 1));
		ArrayNode data = c.arr();
		for (JsonNode s : shops) data.add(shopJson(c, s));
		ArrayNode groups = c.arr().add("all");
		c.file("categories.json").fieldNames().forEachRemaining(groups::add);
		ObjectNode o = c.obj();
		o.set("data", data);
		o.set("grouping_new", groups);
		return o;
	}

	static ObjectNode shopJson(Ctx c, JsonNode s) throws IOException {
		JsonNode p = c.firstPoi(s);
		String id = s.path("id").asText();
		ObjectNode n = c.obj();
		n.put("list", c.img("coupon" + id + ".png"));
		n.put("list2", c.img("coupon" + id + "_2.png"));
		n.put("detail", c.url("/shop/detail/" + id));
		n.put("detail_v2", c.url("/shop/detail_v2/" + id));
		n.put("poi_id", p.path("id").asInt());
		n.put("grouping", p.path("grouping").asText(""));
		n.put("grouping2", p.path("grouping2").asText(""));
		n.put("grouping3", p.path("grouping3").asText(""));
		n.put("latitude", p.path("latitude").asText());
		n.put("longitude", p.path("longitude").asText());
		n.put("poi_name", c.poiName(p));
		n.put("fixedtop", s.path("fixedtop").asInt());
		n.put("shop_brand", c.text(s.path("brand")));
		n.put("shop_title", c.text(s.path("title")));
		n.put("poi_list", c.join(s.path("poi_list")));
		n.put("regions2", p.path("regions2").asText(""));
		return n;
	}

	private static JsonNode regions(Ctx c) throws IOException {
		ArrayNode cities = c.arr();
		for (JsonNode city : c.file("regions.json")) {
			ObjectNode cn = cities.addObject();
			cn.put("name", c.text(city.path("name")));
			ArrayNode rs = cn.putArray("regions");
			for (JsonNode r : city.path("regions")) {
				ObjectNode rn = rs.addObject();
				rn.put("name", c.text(r.path("name")));
				rn.put("value", r.path("value").asInt());
			}
		}
		ObjectNode o = c.obj();
		o.set("city", cities);
		return o;
	}

	/** ThemeResponse: every theme (json_v2) or the themes wholly on Jeju (jeju/json_v3). */
	private static JsonNode themeList(Ctx c, boolean jeju) throws IOException {
		ArrayNode data = c.arr();
		for (JsonNode t : c.file("themes.json")) {
			List<JsonNode> pois = c.themePois(t);
			if (pois.isEmpty() || (jeju && !c.isJeju(pois))) continue;
			data.add(themeJson(c, t, pois));
		}
		ObjectNode o = c.obj();
		o.set("data", data);
		return o;
	}

	private static JsonNode themeDetail(Ctx c) throws IOException {
		ArrayNode data = c.arr();
		JsonNode t = c.theme(c.p("theme_id"));
		if (t != null && !c.themePois(t).isEmpty()) data.add(themeJson(c, t, c.themePois(t)));
		ObjectNode o = c.obj();
		o.set("data", data);
		return o;
	}

	private static ObjectNode themeJson(Ctx c, JsonNode t, List<JsonNode> pois) throws IOException {
		String id = t.path("id").asText();
		ObjectNode n = c.obj();
		n.put("list", c.img("theme" + id + ".png"));
		n.put("main", c.url("/theme/main/" + id));
		n.put("main_title", c.text(t.path("title")));
		ArrayNode detail = n.putArray("detail"), ids = n.putArray("poi_id"), titles = n.putArray("detail_title");
		ArrayNode lats = n.putArray("poi_latitude"), lngs = n.putArray("poi_longitude");
		ArrayNode groups = n.putArray("poi_grouping"), regions = n.putArray("poi_regions2");
		for (JsonNode p : pois) {
			detail.add(c.url("/theme/detail/" + id + "/" + p.path("id").asText()));
			ids.add(p.path("id").asInt());
			titles.add(c.poiName(p));
			lats.add(p.path("latitude").asText());
			lngs.add(p.path("longitude").asText());
			groups.add(p.path("grouping2").asText(""));
			regions.add(p.path("regions2").asText(""));
		}
		n.put("likes", t.path("likes").asInt());
		n.put("views", t.path("views").asInt());
		return n;
	}

	/** PoiListResponse: grouping2 ("" / all = any; a comma list allowed), regions2 (0 / "" = any), nearest first with a position, else by id; page of pagesize. */
	private static JsonNode poiList(Ctx c) throws IOException {
		String g = c.p("grouping2");
		List<String> groups = g.isEmpty() || g.equalsIgnoreCase("all") ? null : List.of(g.toLowerCase().split("\\s*,\\s*"));
		int region = c.pInt("regions2", 0);
		List<JsonNode> hits = new ArrayList<>();
		for (JsonNode p : c.pois()) {
			if (groups != null && !groups.contains(p.path("grouping2").asText().toLowerCase())) continue;
			if (region != 0 && p.path("regions2").asInt() != region) continue;
			hits.add(p);
		}
		if (c.position() != null) hits.sort(Comparator.comparingDouble(p -> c.distance(p.path("latitude").asText(), p.path("longitude").asText())));
		else hits.sort(Comparator.comparingInt(p -> p.path("id").asInt()));
		int page = Math.max(1, c.pInt("page", 1));
		int size = c.pInt("pagesize", 15);
		if (size <= 0) size = 15;
		ArrayNode data = c.arr();
		for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) data.add(poiJson(c, hits.get(i)));
		ObjectNode o = c.obj();
		o.put("page", page);
		o.put("pagesize", size);
		o.set("data", data);
		return o;
	}

	/** PoiListResponse for poi_id = a comma list: one entry per known id, in the order asked. */
	private static JsonNode poiDetail(Ctx c) throws IOException {
		ArrayNode data = c.arr();
		for (String id : c.p("poi_id").split(",")) {
			JsonNode p = id.isBlank() ? null : c.poi(id);
			if (p != null) data.add(poiJson(c, p));
		}
		ObjectNode o = c.obj();
		o.put("page", Math.max(1, c.pInt("page", 1)));
		o.put("pagesize", data.size());
		o.set("data", data);
		return o;
	}

	static ObjectNode poiJson(Ctx c, JsonNode p) throws IOException {
		ObjectNode n = c.obj();
		n.put("idx", p.path("id").asInt());
		for (String k : new String[] { "name", "kname", "ename", "jname", "address", "kaddress", "eaddress", "jaddress", "grouping", "grouping2", "categories" }) {
			n.put(k, p.path(k).asText(""));
		}
		JsonNode cat = c.file("categories.json").path(p.path("grouping2").asText());
		n.put("category", cat.path("ch").asText(""));
		n.put("category_ko", cat.path("ko").asText(""));
		n.put("category_en", cat.path("en").asText(""));
		n.put("regions", p.path("regions2").asText(""));
		n.put("city", p.path("city").asInt());
		n.put("latitude", p.path("latitude").asText());
		n.put("longitude", p.path("longitude").asText());
		n.put("distance", c.distance(p.path("latitude").asText(), p.path("longitude").asText()));
		n.put("rating", (float) p.path("rating").asDouble());
		n.put("budget", (float) p.path("budget").asDouble());
		String photo = p.path("photo_url").asText("");
		n.put("photo_url", c.img(photo));
		n.put("s_photo_url", c.img(photo.endsWith(".png") ? photo.substring(0, photo.length() - 4) + "_s.png" : photo));
		JsonNode shop = c.shopOfPoi(p.path("id").asText());
		n.put("shop_id", shop == null ? "" : shop.path("id").asText());
		return n;
	}

	/** SubWayListResponse: every station, nearest first when a position is given. */
	private static JsonNode subwayList(Ctx c) throws IOException {
		List<JsonNode> all = new ArrayList<>();
		c.file("subway.json").forEach(all::add);
		if (c.position() != null) all.sort(Comparator.comparingDouble(s -> c.distance(s.path("lati").asText(), s.path("longi").asText())));
		ArrayNode data = c.arr();
		for (JsonNode s : all) data.add(stationJson(c, s));
		ObjectNode o = c.obj();
		o.set("data", data);
		return o;
	}

	/** SubWayListResponse for one station (code + frcode). */
	private static JsonNode subwayDetail(Ctx c) throws IOException {
		ArrayNode data = c.arr();
		if (!c.p("code").isEmpty() || !c.p("frcode").isEmpty()) {
			JsonNode s = c.station(c.p("code"), c.p("frcode"));
			if (s != null) data.add(stationJson(c, s));
		}
		ObjectNode o = c.obj();
		o.set("data", data);
		return o;
	}

	private static ObjectNode stationJson(Ctx c, JsonNode s) throws IOException {
		ObjectNode n = c.obj();
		for (String k : new String[] { "korean", "tradechinese", "english", "japanese", "id", "code", "lati", "longi", "switchline" }) {
			n.put(k, s.path(k).asText(""));
		}
		ArrayNode imgs = n.putArray("switchline_img");
		for (String l : s.path("switchline").asText("").split(",")) {
			if (!l.isBlank()) imgs.add(c.img("line" + l.trim() + ".png"));
		}
		n.put("frcode", s.path("frcode").asText(""));
		n.put("distance", c.distance(s.path("lati").asText(), s.path("longi").asText()));
		n.put("line_img", c.img("line" + s.path("line").asText("") + ".png"));
		return n;
	}

	/** NoticeListResponse / WishListResponse: {main:[...]} sliced by page and pagesize. */
	private static JsonNode boardList(Ctx c, String file, String gubun, String imgPrefix) throws IOException {
		List<JsonNode> all = new ArrayList<>();
		c.file(file).forEach(all::add);
		int page = Math.max(1, c.pInt("page", 1));
		int size = c.pInt("pagesize", 15);
		if (size <= 0) size = 15;
		ArrayNode main = c.arr();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JsonNode it = all.get(i);
			String idx = it.path("idx").asText();
			ObjectNode n = main.addObject();
			n.put("idx", it.path("idx").asInt());
			n.put("mphoto", c.img(imgPrefix + idx + "_m.png"));
			n.put("sphoto", c.img(imgPrefix + idx + ".png"));
			n.put("curation_type", gubun);
			n.put("link_target", it.path("link_target").asText(""));
			n.put("link", c.url(it.path("link").asText("")));
			n.put("date", it.path("date").asText(""));
			n.put("views", it.path("views").asInt());
			n.put("likes", it.path("likes").asInt());
			n.put("user_name", it.path("user_name").asText(""));
			n.put("title", c.text(it.path("title")));
			n.put("curation_gubun", gubun);
		}
		ObjectNode o = c.obj();
		o.set("main", main);
		return o;
	}

	/** CurationListResponse for idx: main = the set's head, detail = its items (CurationData keys: title, sphoto, link, link_target). */
	private static JsonNode curationSet(Ctx c) throws IOException {
		ArrayNode main = c.arr(), detail = c.arr();
		for (JsonNode set : c.file("curations.json")) {
			if (!set.path("idx").asText().equals(c.p("idx"))) continue;
			String idx = set.path("idx").asText();
			ObjectNode head = main.addObject();
			head.put("title", c.text(set.path("title")));
			head.put("sphoto", c.img("curation" + idx + ".png"));
			head.put("link", c.url("/curation/" + idx));
			head.put("link_target", "");
			for (JsonNode it : set.path("items")) {
				ObjectNode n = detail.addObject();
				n.put("title", c.text(it.path("title")));
				n.put("sphoto", c.img("curation" + idx + "_" + it.path("idx").asText() + ".png"));
				n.put("link", c.url(it.path("link").asText("")));
				n.put("link_target", it.path("link_target").asText(""));
			}
		}
		ObjectNode o = c.obj();
		o.set("detail", detail);
		o.set("main", main);
		return o;
	}

	/** MainResponse: the curation sets as main-page cards, page of pagesize (the app asks 5). */
	private static JsonNode curationMain(Ctx c) throws IOException {
		List<JsonNode> all = new ArrayList<>();
		c.file("curations.json").forEach(all::add);
		int page = Math.max(1, c.pInt("page", 1));
		int size = c.pInt("pagesize", 5);
		if (size <= 0) size = 5;
		ArrayNode main = c.arr();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			JsonNode set = all.get(i);
			String idx = set.path("idx").asText();
			ObjectNode n = main.addObject();
			n.put("idx", set.path("idx").asInt());
			n.put("mphoto", c.img("curation" + idx + "_m.png"));
			n.put("sphoto", c.img("curation" + idx + ".png"));
			n.put("curation_type", "curation");
			n.put("link_target", "curation");
			n.put("link", c.url("/curation/" + idx + "?_sharetype=curation"));
			n.put("date", set.path("date").asText(""));
			n.put("views", set.path("views").asInt());
			n.put("likes", set.path("likes").asInt());
			n.put("user_name", set.path("user_name").asText(""));
			n.put("title", c.text(set.path("title")));
			n.put("contents", c.text(set.path("contents")));
			n.put("tphoto", c.img("curation" + idx + "_t.png"));
		}
		ObjectNode o = c.obj();
		o.set("main", main);
		return o;
	}

	// ---------------------------------------------------------------- images

	/** A plain PNG (RGB): a colour taken from the name, a darker frame and a diagonal; size by name. */
	static byte[] png(String name) throws IOException {
		int w = 160, h = 120;
		if (name.startsWith("banner")) { w = 360; h = 540; }
		else if (name.startsWith("line")) { w = 48; h = 48; }
		else if (name.startsWith("subway_map")) { w = 600; h = 400; }
		int hash = name.hashCode();
		int r = 96 + (hash & 0x7f), g = 96 + ((hash >> 8) & 0x7f), b = 96 + ((hash >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9))) {
			byte[] row = new byte[1 + w * 3];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					boolean dark = x < 3 || y < 3 || x >= w - 3 || y >= h - 3 || Math.abs(x * h - y * w) < w + h;
					row[1 + x * 3] = (byte) (dark ? r / 2 : r);
					row[2 + x * 3] = (byte) (dark ? g / 2 : g);
					row[3 + x * 3] = (byte) (dark ? b / 2 : b);
				}
				z.write(row);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, w);
		writeInt(ihdr, h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}

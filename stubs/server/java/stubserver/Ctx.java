// Stand-in for the app's API/web server (test support): one request's view of the data files.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The data files, the request's parameters and the helpers both the JSON answers and the pages use. */
final class Ctx {
	static final ObjectMapper M = new ObjectMapper();

	final Path dataDir;
	final Map<String, String> q;
	final String lang;
	final String base;
	private final Map<String, JsonNode> files = new HashMap<>();

	Ctx(Path dataDir, Map<String, String> q) throws IOException {
		this.dataDir = dataDir;
		this.q = q;
		String l = p("lang").toLowerCase();
		this.lang = l.isEmpty() || l.equals("zh") ? "ch" : l;
		String b = file("settings.json").path("base_url").asText("http://app.example:3000");
		this.base = b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
	}

	/** A data file, read once per request (so a tester may edit it while the server runs). */
	JsonNode file(String name) throws IOException {
		JsonNode n = files.get(name);
		if (n == null) {
			Path f = dataDir.resolve(name);
			n = Files.exists(f) ? M.readTree(f.toFile()) : M.createObjectNode();
			files.put(name, n);
		}
		return n;
	}

	/** A request parameter, "" when absent; "null" (a null value sent as text) counts as absent. */
	String p(String name) {
		String v = q.get(name);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	int pInt(String name, int def) {
		try {
			return Integer.parseInt(p(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The request position, or null when absent or 0.0/0.0 (no GPS fix). */
	double[] position() {
		try {
			double lat = Double.parseDouble(p("lati"));
			double lng = Double.parseDouble(p("long"));
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Text of a language map {ch,ko,en,jp} in the request language (falls back to ch, then en); plain text as is. */
	String text(JsonNode n) {
		if (n == null || n.isNull() || n.isMissingNode()) return "";
		if (!n.isObject()) return n.asText();
		for (String k : new String[] { lang, "ch", "en" }) {
			if (n.hasNonNull(k) && !n.get(k).asText().isEmpty()) return n.get(k).asText();
		}
		return n.size() > 0 ? n.elements().next().asText() : "";
	}

	/** "/x" → base + "/x"; "@field..." → the shopping-mall setting field + the rest; anything else as is. */
	String url(String s) throws IOException {
		if (s == null) return "";
		if (s.startsWith("/")) return base + s;
		if (s.startsWith("@")) {
			int end = 1;
			while (end < s.length() && Character.isLetter(s.charAt(end))) end++;
			return file("settings.json").path("shoppingmall").path(s.substring(1, end)).asText("") + s.substring(end);
		}
		return s;
	}

	/** Image reference: a bare name becomes base + "/img/" + name (served as a generated PNG). */
	String img(String s) throws IOException {
		if (s == null || s.isEmpty()) return "";
		return s.startsWith("http") || s.startsWith("/") || s.startsWith("@") ? url(s) : base + "/img/" + s;
	}

	// ---- POIs ----

	List<JsonNode> pois() throws IOException {
		List<JsonNode> l = new ArrayList<>();
		file("pois.json").forEach(l::add);
		return l;
	}

	JsonNode poi(String id) throws IOException {
		for (JsonNode p : file("pois.json")) {
			if (p.path("id").asText().equals(id.trim())) return p;
		}
		return null;
	}

	String poiName(JsonNode p) {
		return localized(p, "name", "kname", "ename", "jname");
	}

	String poiAddress(JsonNode p) {
		return localized(p, "address", "kaddress", "eaddress", "jaddress");
	}

	private String localized(JsonNode p, String ch, String ko, String en, String jp) {
		String k = switch (lang) {
			case "ko" -> ko;
			case "en" -> en;
			case "jp" -> jp;
			default -> ch;
		};
		String v = p.path(k).asText("");
		return v.isEmpty() ? p.path(ch).asText("") : v;
	}

	String category(JsonNode p) throws IOException {
		return text(file("categories.json").path(p.path("grouping2").asText()));
	}

	/** Metres between the request position and a point, 0 without a position. */
	double distance(String lat, String lng) {
		double[] me = position();
		if (me == null) return 0;
		try {
			return metres(me[0], me[1], Double.parseDouble(lat), Double.parseDouble(lng));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * r * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	// ---- shops (coupons) ----

	List<JsonNode> shops() throws IOException {
		List<JsonNode> l = new ArrayList<>();
		file("shops.json").forEach(l::add);
		return l;
	}

	JsonNode shop(String id) throws IOException {
		for (JsonNode s : file("shops.json")) {
			if (s.path("id").asText().equals(id.trim())) return s;
		}
		return null;
	}

	/** First shop whose poi_list holds the POI, or null. */
	JsonNode shopOfPoi(String poiId) throws IOException {
		for (JsonNode s : file("shops.json")) {
			for (JsonNode id : s.path("poi_list")) {
				if (id.asText().equals(poiId)) return s;
			}
		}
		return null;
	}

	/** The shop's first POI (its main branch), or null. */
	JsonNode firstPoi(JsonNode shop) throws IOException {
		for (JsonNode id : shop.path("poi_list")) {
			JsonNode p = poi(id.asText());
			if (p != null) return p;
		}
		return null;
	}

	String join(JsonNode arr) {
		List<String> l = new ArrayList<>();
		arr.forEach(n -> l.add(n.asText()));
		return String.join(",", l);
	}

	// ---- themes ----

	JsonNode theme(String id) throws IOException {
		for (JsonNode t : file("themes.json")) {
			if (t.path("id").asText().equals(id.trim())) return t;
		}
		return null;
	}

	/** The theme's POIs that exist in pois.json, in the theme's order. */
	List<JsonNode> themePois(JsonNode theme) throws IOException {
		List<JsonNode> l = new ArrayList<>();
		for (JsonNode id : theme.path("poi_ids")) {
			JsonNode p = poi(id.asText());
			if (p != null) l.add(p);
		}
		return l;
	}

	boolean isJeju(List<JsonNode> pois) {
		if (pois.isEmpty()) return false;
		for (JsonNode p : pois) {
			if (p.path("city").asInt() != 6) return false;
		}
		return true;
	}

	// ---- subway ----

	JsonNode station(String code, String frcode) throws IOException {
		for (JsonNode s : file("subway.json")) {
			if ((code.isEmpty() || s.path("code").asText().equals(code))
					&& (frcode.isEmpty() || s.path("frcode").asText().equals(frcode))) return s;
		}
		return null;
	}

	ObjectNode obj() {
		return M.createObjectNode();
	}

	ArrayNode arr() {
		return M.createArrayNode();
	}

	/** Tolerant query parser: leading '?'/'&' (a URL that already ended in '?') are skipped; the first value wins. */
	static Map<String, String> parseQuery(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null) return m;
		int start = 0;
		while (start < raw.length() && (raw.charAt(start) == '?' || raw.charAt(start) == '&')) start++;
		for (String part : raw.substring(start).split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			String k = decode(i < 0 ? part : part.substring(0, i));
			String v = i < 0 ? "" : decode(part.substring(i + 1));
			m.putIfAbsent(k, v);
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}

// Stand-in for the app's API/web server (test support): the web pages the app loads, as plain
// HTML built from the data files, holding the _sharetype links and jitong bridge calls the app handles.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Pages {
	private static final Map<String, String[]> LABELS = Map.ofEntries(
			// key -> ch, ko, en, jp
			Map.entry("map", new String[] { "地图", "지도", "Map", "地図" }),
			Map.entry("shopinfo", new String[] { "店铺信息", "매장 정보", "Shop info", "店舗情報" }),
			Map.entry("bookmark", new String[] { "收藏", "즐겨찾기", "Bookmark", "お気に入り" }),
			Map.entry("prev", new String[] { "上一页", "이전", "Previous", "前へ" }),
			Map.entry("next", new String[] { "下一页", "다음", "Next", "次へ" }),
			Map.entry("share", new String[] { "分享", "공유", "Share", "シェア" }),
			Map.entry("coupon", new String[] { "优惠券", "쿠폰", "Coupon", "クーポン" }),
			Map.entry("reserve", new String[] { "预订", "예약", "Reserve", "予約" }),
			Map.entry("themes", new String[] { "主题旅行", "테마 여행", "Themes", "テーマ旅行" }),
			Map.entry("picks", new String[] { "推荐", "추천", "Picks", "おすすめ" }),
			Map.entry("nearby", new String[] { "附近", "주변", "Nearby", "周辺" }),
			Map.entry("categories", new String[] { "分类", "카테고리", "Categories", "カテゴリー" }),
			Map.entry("branches", new String[] { "分店", "지점", "Branches", "店舗一覧" }),
			Map.entry("lines", new String[] { "线路", "노선", "Lines", "路線" }),
			Map.entry("first", new String[] { "首班车", "첫차", "First train", "始発" }),
			Map.entry("last", new String[] { "末班车", "막차", "Last train", "終電" }),
			Map.entry("station", new String[] { "地铁站", "역", "Station", "駅" }),
			Map.entry("subwayinfo", new String[] { "地铁站信息", "지하철역 정보", "Station info", "駅情報" }),
			Map.entry("subwaymap", new String[] { "地铁线路图", "지하철 노선도", "Subway map", "地下鉄路線図" }),
			Map.entry("subwaytime", new String[] { "地铁时刻表", "지하철 시간표", "Subway timetable", "地下鉄時刻表" }),
			Map.entry("customer", new String[] { "客服中心", "고객센터", "Customer center", "カスタマーセンター" }),
			Map.entry("qna", new String[] { "常见问题", "자주 묻는 질문", "Q&A", "よくある質問" }),
			Map.entry("wishwrite", new String[] { "写心愿卡", "위시카드 쓰기", "Write a wish card", "ウィッシュカードを書く" }),
			Map.entry("send", new String[] { "发送", "보내기", "Send", "送信" }),
			Map.entry("cart", new String[] { "购物车", "장바구니", "Cart", "カート" }),
			Map.entry("mypage", new String[] { "我的账户", "마이페이지", "My account", "マイページ" }),
			Map.entry("checkout", new String[] { "结算", "결제", "Checkout", "購入手続き" }),
			Map.entry("paid", new String[] { "订单已完成", "주문 완료", "Order received", "注文完了" }),
			Map.entry("mall", new String[] { "购物商城", "쇼핑몰", "Shopping mall", "ショッピングモール" }),
			Map.entry("wishcards", new String[] { "心愿卡", "위시카드", "Wish cards", "ウィッシュカード" }));
	private static final String[] SHARES = { "wechat", "weibo", "qq", "send_qq", "kakaotalk", "facebook", "email", "sms", "android_app", "pop" };
	/** Extra parameters of some share words: the QQ account a chat opens with; the app to launch and its market page. */
	private static final String SEND_QQ = "&to=800012345", ANDROID_APP = "&app_name=com.kakao.talk&app_url=" + enc("market://details?id=com.kakao.talk");

	private final Ctx c;
	private final String host;

	Pages(Ctx c, String host) {
		this.c = c;
		this.host = host;
	}

	String page(String path) throws IOException {
		String[] s = path.split("/");
		if (path.equals("/curation/list_v2")) return main(false);
		if (path.equals("/curation/jeju/list_v2")) return main(true);
		if (path.equals("/curation/menu") || path.equals("/curation/menu_v2")
				|| path.equals("/curation_v1/html/app_menu_coupon.html") || path.equals("/curation_v1/html/app_menu_wifi.html")) return menu();
		if (path.matches("/theme/main/\\d+")) return themeMain(s[3]);
		if (path.matches("/theme/detail/\\d+/\\d+")) return themeDetail(s[3], s[4]);
		if (path.matches("/poi/detail(_v\\d+)?/\\d+")) return poi(s[3]);
		if (path.matches("/shop/detail(_v2)?/\\d+")) return coupon(s[3]);
		if (path.equals("/curation_v1/html/subway_info.html")) return subwayInfo();
		if (path.equals("/curation_v1/html/subway_map.html")) return subwayMap();
		if (path.equals("/curation_v1/html/subway_time.html")) return subwayTime();
		if (path.equals("/qna.html") || path.equals("/curation_v1/html/qna.html")) return qna();
		if (path.equals("/curation_v1/html/cs_menu.html")) return customer();
		if (path.equals("/curation_v1/html/wishcard_write.html")) return wishWrite();
		if (path.matches("/curation/\\d+")) return curation(s[2]);
		if (path.matches("/bbs/\\d+")) return notice(s[2]);
		if (path.matches("/reservation/\\d+")) return reservation(s[2]);
		if (path.matches("/(ko|ch|en|jp)/?") || path.matches("/shop/?")) return mallHome();
		if (path.matches("/shop/item/\\d+")) return mallItem(s[3]);
		if (path.equals("/cart")) return mallCart();
		if (path.equals("/my-account")) return mallAccount();
		if (path.equals("/wishcard")) return mallWishcards();
		if (path.equals("/checkout/order-received")) return mallPaid();
		return doc(path, "<p>Page " + esc(path) + " on " + esc(host) + "</p>");
	}

	// ---------------------------------------------------------------- app pages

	/** Main page (curation/list_v2): Wi-Fi line, curation sets, themes, coupons, categories, nearby POIs. */
	private String main(boolean jeju) throws IOException {
		StringBuilder b = new StringBuilder();
		String wf = c.p("wf_name");
		b.append("<p id=\"wifi\"><a href=\"").append(esc(c.url("/wifi/list?_sharetype=wifilist"))).append("\">Wi-Fi: <span id=\"wf_name\">")
				.append(esc(wf)).append("</span> <span id=\"wf_dis\">").append(esc(c.p("wf_dis"))).append("</span></a></p>\n");
		b.append("<script>function CallfromApp_setWifi(name, dis){document.getElementById('wf_name').textContent=name;"
				+ "document.getElementById('wf_dis').textContent=dis;}</script>\n");
		b.append("<h2>").append(esc(label("picks"))).append("</h2><ul>\n");
		for (JsonNode set : c.file("curations.json")) {
			String idx = set.path("idx").asText();
			b.append(li(c.url("/curation/" + idx + "?_sharetype=curation"), c.text(set.path("title")), c.img("curation" + idx + ".png")));
		}
		b.append("</ul><h2>").append(esc(label("themes"))).append("</h2><ul>\n");
		for (JsonNode t : c.file("themes.json")) {
			if (jeju && !c.isJeju(c.themePois(t))) continue;
			String id = t.path("id").asText();
			b.append(li(c.url("/theme/main/" + id + "?_sharetype=theme"), c.text(t.path("title")), c.img("theme" + id + ".png")));
		}
		b.append("</ul><h2>").append(esc(label("coupon"))).append("</h2><ul>\n");
		for (JsonNode sh : c.shops()) {
			JsonNode p = c.firstPoi(sh);
			if (p == null || (jeju && p.path("city").asInt() != 6)) continue;
			String id = sh.path("id").asText();
			b.append(li(c.url("/shop/detail_v2/" + id + "?_sharetype=coupon"), c.text(sh.path("brand")) + " - " + c.text(sh.path("title")), c.img("coupon" + id + ".png")));
		}
		b.append("</ul><h2>").append(esc(label("categories"))).append("</h2><ul>\n");
		var cats = c.file("categories.json").fields();
		while (cats.hasNext()) {
			var e = cats.next();
			b.append(li(c.url("/poi/list?_sharetype=poilist&grouping=" + e.getKey()), c.text(e.getValue()), null));
		}
		b.append("</ul><h2>").append(esc(label("nearby"))).append("</h2><ul>\n");
		List<JsonNode> pois = new ArrayList<>();
		for (JsonNode p : c.pois()) if (!jeju || p.path("city").asInt() == 6) pois.add(p);
		if (c.position() != null) pois.sort(Comparator.comparingDouble(p -> c.distance(p.path("latitude").asText(), p.path("longitude").asText())));
		for (JsonNode p : pois.subList(0, Math.min(5, pois.size()))) {
			b.append(li(c.url("/poi/detail_v6/" + p.path("id").asText() + "?_sharetype=poi"), c.poiName(p), c.img(p.path("photo_url").asText(""))));
		}
		b.append("</ul><p>").append(a(c.url("/curation_v1/html/subway_info.html?_sharetype=subwayinfo&code=0424&frcode=424"), label("subwayinfo"))).append("</p>\n");
		return doc(jeju ? "Jeju" : "Home", b.toString());
	}

	/** Side menu: the entries of menu.json, labels in the request language, switched by CallfromApp_setMenuLbl(lang). */
	private String menu() throws IOException {
		StringBuilder b = new StringBuilder("<ul>\n");
		StringBuilder js = new StringBuilder("var LBL={");
		int i = 0;
		for (JsonNode m : c.file("menu.json")) {
			JsonNode lbl = m.has("category") ? c.file("categories.json").path(m.path("category").asText()) : m.path("label");
			b.append("<li><a id=\"m").append(i).append("\" href=\"").append(esc(c.url(m.path("link").asText("")))).append("\">")
					.append(esc(c.text(lbl))).append("</a></li>\n");
			js.append(i == 0 ? "" : ",").append("m").append(i).append(':').append(Ctx.M.writeValueAsString(lbl));
			i++;
		}
		b.append("</ul>\n<script>").append(js).append("};\nfunction CallfromApp_setMenuLbl(lang){for(var k in LBL){var l=LBL[k];"
				+ "document.getElementById(k).textContent=l[lang]||l.ch;}}</script>\n");
		return doc("Menu", b.toString());
	}

	private String themeMain(String id) throws IOException {
		JsonNode t = c.theme(id);
		if (t == null) return doc("Theme " + id, "<p>No theme " + esc(id) + "</p>");
		StringBuilder b = new StringBuilder();
		b.append(img(c.img("theme" + id + ".png")));
		b.append("<ol>\n");
		for (JsonNode p : c.themePois(t)) b.append("<li>").append(esc(c.poiName(p))).append(" (").append(esc(c.category(p))).append(")</li>\n");
		b.append("</ol>\n");
		b.append(button("jitong.goNextPage()", label("next"))).append(button("jitong.goMap()", label("map")));
		b.append(bookmark());
		b.append(shares(c.url("/theme/main/" + id), c.text(t.path("title")), c.text(t.path("title")), c.img("theme" + id + ".png")));
		return doc(c.text(t.path("title")), b.toString());
	}

	private String themeDetail(String themeId, String poiId) throws IOException {
		JsonNode t = c.theme(themeId);
		JsonNode p = c.poi(poiId);
		if (t == null || p == null) return doc("Theme " + themeId, "<p>No stop " + esc(poiId) + " in theme " + esc(themeId) + "</p>");
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(esc(c.text(t.path("title")))).append("</p>\n");
		b.append(poiBody(p));
		b.append(button("jitong.goPrevPage()", label("prev"))).append(button("jitong.goNextPage()", label("next")));
		b.append(button("jitong.goMap()", label("map"))).append(button("jitong.goShopInfo()", label("shopinfo")));
		b.append(bookmark());
		b.append(shares(c.url("/theme/detail/" + themeId + "/" + poiId), c.poiName(p), c.poiAddress(p), c.img(p.path("photo_url").asText(""))));
		return doc(c.poiName(p), b.toString());
	}

	/** POI detail (poi/detail_v6/ID?lang&sid...). */
	private String poi(String id) throws IOException {
		JsonNode p = c.poi(id);
		if (p == null) return doc("POI " + id, "<p>No POI " + esc(id) + "</p>");
		StringBuilder b = new StringBuilder(poiBody(p));
		b.append(button("jitong.goMap()", label("map"))).append(button("jitong.goShopInfo()", label("shopinfo")));
		b.append(bookmark());
		if (p.path("grouping2").asText().equals("hotel")) {
			b.append("<p>").append(a(c.url("/reservation/" + id + "?_sharetype=reservation&poi_id=" + id), label("reserve"))).append("</p>\n");
		}
		b.append(shares(c.url("/poi/detail_v6/" + id), c.poiName(p), c.poiAddress(p), c.img(p.path("photo_url").asText(""))));
		return doc(c.poiName(p), b.toString());
	}

	private String poiBody(JsonNode p) throws IOException {
		StringBuilder b = new StringBuilder();
		b.append(img(c.img(p.path("photo_url").asText(""))));
		b.append("<p>").append(esc(c.poiAddress(p))).append("</p>\n<p>").append(esc(c.category(p)))
				.append(" &middot; ").append(p.path("rating").asText()).append(" &#9733;</p>\n");
		JsonNode shop = c.shopOfPoi(p.path("id").asText());
		if (shop != null) {
			b.append("<p>").append(a(c.url("/shop/detail_v2/" + shop.path("id").asText() + "?_sharetype=coupon"),
					label("coupon") + ": " + c.text(shop.path("title")))).append("</p>\n");
		}
		return b.toString();
	}

	/** Coupon detail (shop/detail_v2/ID): branches with goMap_poi, goMap/goShopInfo/addBookmark, share links. */
	private String coupon(String id) throws IOException {
		JsonNode sh = c.shop(id);
		if (sh == null) return doc("Coupon " + id, "<p>No coupon " + esc(id) + "</p>");
		StringBuilder b = new StringBuilder();
		b.append(img(c.img("coupon" + id + ".png")));
		b.append("<h2>").append(esc(c.text(sh.path("title")))).append("</h2>\n<h3>").append(esc(label("branches"))).append("</h3><ul>\n");
		for (JsonNode pid : sh.path("poi_list")) {
			JsonNode p = c.poi(pid.asText());
			if (p == null) continue;
			b.append("<li>").append(esc(c.poiName(p))).append(" - ").append(esc(c.poiAddress(p))).append(' ')
					.append(button("jitong.goMap_poi('" + pid.asText() + "')", label("map"))).append("</li>\n");
		}
		b.append("</ul>\n");
		b.append(button("jitong.goMap()", label("map"))).append(button("jitong.goShopInfo()", label("shopinfo")));
		b.append(bookmark());
		b.append("<p id=\"wx\"></p><script>if(window.AppInterface){document.getElementById('wx').textContent="
				+ "'WeChat: '+AppInterface.isInstalledApp('com.tencent.mm');}</script>\n");
		b.append(shares(c.url("/shop/detail_v2/" + id), c.text(sh.path("brand")), c.text(sh.path("title")), c.img("coupon" + id + ".png")));
		return doc(c.text(sh.path("brand")), b.toString());
	}

	private String subwayInfo() throws IOException {
		JsonNode s = c.station(c.p("code"), c.p("frcode"));
		if (s == null && c.p("code").isEmpty() && c.p("frcode").isEmpty()) s = c.file("subway.json").path(0);
		if (s == null || s.isMissingNode()) return doc(label("subwayinfo"), "<p>No station " + esc(c.p("code")) + "/" + esc(c.p("frcode")) + "</p>");
		StringBuilder b = new StringBuilder();
		b.append("<p>").append(esc(s.path("korean").asText())).append(" / ").append(esc(s.path("tradechinese").asText())).append(" / ")
				.append(esc(s.path("english").asText())).append(" / ").append(esc(s.path("japanese").asText())).append("</p>\n");
		b.append("<p>").append(esc(label("lines"))).append(": ").append(esc(lines(s))).append("</p>\n");
		b.append("<p>").append(esc(label("first"))).append(' ').append(esc(s.path("first").asText())).append(" &middot; ")
				.append(esc(label("last"))).append(' ').append(esc(s.path("last").asText())).append("</p>\n");
		b.append(button("jitong.goMap('" + s.path("code").asText() + "','" + s.path("frcode").asText() + "')", label("map")));
		b.append("<p>").append(a(c.url("/curation_v1/html/subway_map.html?_sharetype=subwaymap&type=map"), label("subwaymap"))).append(" &middot; ")
				.append(a(c.url("/curation_v1/html/subway_time.html?_sharetype=subwaytime&code=" + s.path("code").asText()), label("subwaytime"))).append("</p>\n");
		return doc(stationName(s), b.toString());
	}

	private String subwayMap() throws IOException {
		StringBuilder b = new StringBuilder(img(c.img("subway_map.png"))).append("<ul>\n");
		for (JsonNode s : c.file("subway.json")) {
			b.append(li(c.url("/curation_v1/html/subway_info.html?_sharetype=subwayinfo&code=" + s.path("code").asText() + "&frcode=" + s.path("frcode").asText()),
					stationName(s) + " (" + lines(s) + ")", null));
		}
		return doc(label("subwaymap"), b.append("</ul>\n").toString());
	}

	private String subwayTime() throws IOException {
		StringBuilder b = new StringBuilder("<table><tr><th>").append(esc(label("station"))).append("</th><th>").append(esc(label("first")))
				.append("</th><th>").append(esc(label("last"))).append("</th></tr>\n");
		for (JsonNode s : c.file("subway.json")) {
			if (!c.p("code").isEmpty() && !s.path("code").asText().equals(c.p("code"))) continue;
			b.append("<tr><td>").append(esc(stationName(s))).append("</td><td>").append(esc(s.path("first").asText()))
					.append("</td><td>").append(esc(s.path("last").asText())).append("</td></tr>\n");
		}
		return doc(label("subwaytime"), b.append("</table>\n").toString());
	}

	private String qna() throws IOException {
		StringBuilder b = new StringBuilder("<dl>\n");
		for (JsonNode it : c.file("qna.json")) {
			b.append("<dt>").append(esc(c.text(it.path("q")))).append("</dt><dd>").append(esc(c.text(it.path("a")))).append("</dd>\n");
		}
		return doc(label("qna"), b.append("</dl>\n").toString());
	}

	private String customer() throws IOException {
		StringBuilder b = new StringBuilder("<ul>\n");
		b.append(li(c.url("/qna.html?lang=" + c.lang), label("qna"), null));
		b.append(li(c.url("/curation_v1/html/wishcard_write.html?lang=" + c.lang), label("wishwrite"), null));
		b.append(li(c.url("/wishcard/list?_sharetype=wishcardlist"), label("wishcards"), null));
		b.append(li("mailto:help@app.example", "help@app.example", null));
		return doc(label("customer"), b.append("</ul>\n").toString());
	}

	private String wishWrite() throws IOException {
		String b = "<form method=\"get\" action=\"" + esc(c.url("/curation_v1/html/wishcard_sent.html")) + "\">\n"
				+ "<input type=\"hidden\" name=\"lang\" value=\"" + esc(c.lang) + "\">\n"
				+ "<p><input name=\"title\" id=\"title\"></p>\n<p><textarea name=\"contents\" id=\"contents\"></textarea></p>\n"
				+ "<p><button type=\"submit\">" + esc(label("send")) + "</button></p>\n</form>\n";
		return doc(label("wishwrite"), b);
	}

	/** A curation set page (curation/IDX): its items, each link carrying its own _sharetype. */
	private String curation(String idx) throws IOException {
		for (JsonNode set : c.file("curations.json")) {
			if (!set.path("idx").asText().equals(idx)) continue;
			StringBuilder b = new StringBuilder(img(c.img("curation" + idx + ".png")));
			b.append("<p>").append(esc(c.text(set.path("contents")))).append("</p>\n<ul>\n");
			for (JsonNode it : set.path("items")) {
				b.append(li(c.url(it.path("link").asText("")), c.text(it.path("title")), c.img("curation" + idx + "_" + it.path("idx").asText() + ".png")));
			}
			return doc(c.text(set.path("title")), b.append("</ul>\n").toString());
		}
		return doc("Curation " + idx, "<p>No curation " + esc(idx) + "</p>");
	}

	private String notice(String idx) throws IOException {
		for (JsonNode it : c.file("notices.json")) {
			if (!it.path("idx").asText().equals(idx)) continue;
			return doc(c.text(it.path("title")), img(c.img("notice" + idx + "_m.png")) + "<p>" + esc(it.path("date").asText()) + " &middot; "
					+ esc(it.path("user_name").asText()) + "</p>\n");
		}
		return doc("Notice " + idx, "<p>No notice " + esc(idx) + "</p>");
	}

	private String reservation(String id) throws IOException {
		JsonNode p = c.poi(id);
		if (p == null) return doc(label("reserve"), "<p>No POI " + esc(id) + "</p>");
		String b = "<p>" + esc(c.poiAddress(p)) + "</p>\n<form method=\"get\" action=\"" + esc(c.url("/reservation/" + id + "/sent")) + "\">\n"
				+ "<p><input type=\"date\" name=\"date\"> <input type=\"number\" name=\"people\" value=\"2\"></p>\n"
				+ "<p><button type=\"submit\">" + esc(label("reserve")) + "</button></p>\n</form>\n";
		return doc(label("reserve") + ": " + c.poiName(p), b);
	}

	// ---------------------------------------------------------------- shopping-mall pages (the mall host)

	private String mallHome() throws IOException {
		StringBuilder b = new StringBuilder("<ul>\n");
		for (JsonNode sh : c.shops()) {
			String id = sh.path("id").asText();
			b.append(li(c.url("@host/shop/item/" + id), c.text(sh.path("brand")), c.img("coupon" + id + ".png")));
		}
		b.append("</ul>\n<p>").append(a(c.url("@cart"), label("cart"))).append(" &middot; ").append(a(c.url("@mypage"), label("mypage"))).append("</p>\n");
		return doc(label("mall"), b.toString());
	}

	private String mallItem(String id) throws IOException {
		JsonNode sh = c.shop(id);
		if (sh == null) return doc(label("mall"), "<p>No item " + esc(id) + "</p>");
		return doc(c.text(sh.path("brand")), img(c.img("coupon" + id + ".png")) + "<p>" + esc(c.text(sh.path("title"))) + "</p>\n<p>"
				+ a(c.url("@cart") + "?add=" + id, label("cart")) + "</p>\n");
	}

	private String mallCart() throws IOException {
		String add = c.p("add");
		JsonNode sh = add.isEmpty() ? null : c.shop(add);
		String b = (sh == null ? "<p>-</p>\n" : "<p>" + esc(c.text(sh.path("brand"))) + "</p>\n")
				+ "<p>" + a(c.url("@host/checkout/order-received?P_STATUS=00"), label("checkout")) + "</p>\n";
		return doc(label("cart"), b);
	}

	private String mallAccount() throws IOException {
		return doc(label("mypage"), "<p>uid " + esc(c.p("uid")) + "</p>\n<p>" + a(c.url("@cart"), label("cart")) + "</p>\n");
	}

	private String mallWishcards() throws IOException {
		StringBuilder b = new StringBuilder("<ul>\n");
		for (JsonNode it : c.file("wishcards.json")) {
			b.append("<li>").append(esc(c.text(it.path("title")))).append(" - ").append(esc(it.path("user_name").asText())).append("</li>\n");
		}
		return doc(label("wishcards"), b.append("</ul>\n").toString());
	}

	private String mallPaid() throws IOException {
		return doc(label("paid"), "<p>P_STATUS " + esc(c.p("P_STATUS")) + "</p>\n<p>" + a(c.url("@host") + c.file("settings.json").path("shoppingmall").path("path").path(c.lang).asText(""), label("mall")) + "</p>\n");
	}

	// ---------------------------------------------------------------- helpers

	private String label(String key) {
		String[] l = LABELS.get(key);
		int i = switch (c.lang) {
			case "ko" -> 1;
			case "en" -> 2;
			case "jp" -> 3;
			default -> 0;
		};
		return l[i];
	}

	private String stationName(JsonNode s) {
		String k = switch (c.lang) {
			case "ko" -> "korean";
			case "en" -> "english";
			case "jp" -> "japanese";
			default -> "tradechinese";
		};
		String v = s.path(k).asText("");
		return v.isEmpty() ? s.path("tradechinese").asText("") : v;
	}

	private static String lines(JsonNode s) {
		String sw = s.path("switchline").asText("");
		return s.path("line").asText("") + (sw.isEmpty() ? "" : "," + sw);
	}

	/** Bookmark button plus the callFromApp_bookmark_onoff hook; the state starts from the bookmark parameter. */
	private String bookmark() {
		String on = c.p("bookmark").isEmpty() ? "off" : c.p("bookmark");
		return button("jitong.addBookmark()", label("bookmark")) + " <span id=\"bookmark\">" + esc(on) + "</span>\n"
				+ "<script>function callFromApp_bookmark_onoff(s){document.getElementById('bookmark').textContent=s;}</script>\n";
	}

	/** Share links: _sharetype=share (no route) so the share word in share= picks the action; title, contnets (description), content_img, surl. */
	private String shares(String pageUrl, String title, String description, String image) {
		StringBuilder b = new StringBuilder("<p class=\"share\">").append(esc(label("share"))).append(":");
		for (String sns : SHARES) {
			String href = pageUrl + "?_sharetype=share&share=" + sns + "&title=" + enc(title) + "&contnets=" + enc(description)
					+ "&content_img=" + enc(image) + "&surl=" + enc(pageUrl) + (sns.equals("send_qq") ? SEND_QQ : sns.equals("android_app") ? ANDROID_APP : "");
			b.append(' ').append(a(href, sns));
		}
		return b.append("</p>\n").toString();
	}

	private static String li(String href, String text, String image) {
		return "<li>" + (image == null ? "" : "<img src=\"" + esc(image) + "\" width=\"80\" alt=\"\"> ") + a(href, text) + "</li>\n";
	}

	private static String a(String href, String text) {
		return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
	}

	private static String img(String src) {
		return "<p><img src=\"" + esc(src) + "\" width=\"240\" alt=\"\"></p>\n";
	}

	private static String button(String js, String text) {
		return "<button onclick=\"" + esc(js) + "\">" + esc(text) + "</button>\n";
	}

	private static String doc(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "</body></html>\n";
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		if (s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}

// Stand-in for the app store's server: a small HTTP server on 127.0.0.1 that answers the store search
// (GalaxyAppsSearchEngine) and the update check (StubUtils.buildUpdateUrl) from a catalog file.
package app.accountupdate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Point the app at it with the system property "store.url" = {@link #getUrl()}.
 * Catalog: one app a line, tab-separated: package, version code, name, price, rating (0-10), seller; '#' starts a
 * comment line.
 */
public class StoreServer {
	private final HttpServer server;
	private final List<String[]> catalog;

	private StoreServer(Path catalogFile) throws IOException {
		catalog = new java.util.ArrayList<>();
		for (String line : Files.readAllLines(catalogFile, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				catalog.add(line.split("\t"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/stub/stubUpdateCheck.as", ex -> reply(ex, updateCheck(query(ex))));
		server.createContext("/myApps/display/searchAppList.as", ex -> reply(ex, search(query(ex))));
	}

	/**
	 * Starts a server on a free port of 127.0.0.1
	 * @param catalogFile the catalog to answer from
	 * @return the running server
	 * @throws IOException if the file can't be read or the port can't be opened
	 */
	public static StoreServer start(Path catalogFile) throws IOException {
		StoreServer store = new StoreServer(catalogFile);
		store.server.start();
		return store;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	/**
	 * resultCode 2 = the catalog holds a higher version than the caller's, 1 = the caller has the latest, 0 = unknown
	 * package
	 */
	private String updateCheck(Map<String, String> params) {
		String appId = params.getOrDefault("appId", "");
		int current = Integer.parseInt(params.getOrDefault("versionCode", "0"));
		for (String[] app : catalog) {
			if (app[0].equals(appId)) {
				int latest = Integer.parseInt(app[1]);
				return "<result><appId>" + esc(appId) + "</appId><resultCode>" + (latest > current ? 2 : 1)
					+ "</resultCode><versionCode>" + latest + "</versionCode></result>";
			}
		}
		return "<result><appId>" + esc(appId) + "</appId><resultCode>0</resultCode></result>";
	}

	/**
	 * Lists the catalog apps whose name or package holds the keyword, ignoring case
	 */
	private String search(Map<String, String> params) {
		String keyword = params.getOrDefault("keyword", "");
		String word = keyword.toLowerCase(Locale.ROOT);
		StringBuilder items = new StringBuilder();
		int count = 0;
		for (String[] app : catalog) {
			if (!word.isEmpty() && (app[0].toLowerCase(Locale.ROOT).contains(word)
				|| app[2].toLowerCase(Locale.ROOT).contains(word))) {
				count++;
				items.append("<content><productID>").append(count).append("</productID><productName>").append(esc(app[2]))
					.append("</productName><panelImgUrl></panelImgUrl><appID>").append(esc(app[0]))
					.append("</appID><versionCode>").append(app[1]).append("</versionCode><realContentSize>0</realContentSize>")
					.append("<sellerName>").append(esc(app[5])).append("</sellerName><rating>").append(app[4])
					.append("</rating><price>").append(app[3]).append("</price><discountFlag>N</discountFlag>")
					.append("<IAPSupportYn>N</IAPSupportYn></content>");
			}
		}
		return "<result><resultCode>0</resultCode><resultMsg>OK</resultMsg><totalCount>" + count
			+ "</totalCount><currencyUnit>$</currencyUnit><currencyUnitPrecedes>1</currencyUnitPrecedes>"
			+ "<currencyUnitHasPenny>1</currencyUnitHasPenny><currencyUnitDivision>1</currencyUnitDivision><keyword>"
			+ esc(keyword) + "</keyword>" + items + "</result>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}

/*
 * Searches an app store for a text query and turns the XML reply into a list of UpdateInfo
 * entries. search builds a GET URL from the query plus device, SIM, account and device-id values.
 * fetchResponse downloads that URL and pull-parses it into a SearchResponse, which holds shared
 * currency settings and a list of ProductItem records. buildResults then maps each record that has
 * an app id to an UpdateInfo with a formatted price and a store detail intent. initialize starts
 * the account and device-id managers whose values buildUrl reads, and dispose releases them.
 * Network failures surface as a toast only when the context is an Activity.
 */
package app.accountupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.cocktailbarservice.R;

import device.compat.SemPlatformUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A Galaxy Apps search engine
 */
public class GalaxyAppsSearchEngine {
	/**
	 * Used for resources, telephony lookups, the caller package name and toasts; toasts appear
	 * only if this is an Activity.
	 */
	private final Context context;
	private SamsungAccountManager accountManager;
	private SamsungAccountManager.TokenCallback tokenCallback;
	private DeviceIdManager deviceIdManager;
	private DeviceIdManager.DeviceIdListener deviceIdListener;
	private Toast toast;

	/**
	 * Read once at class load; when true, fetchResponse also logs every parsed item field by
	 * field.
	 */
	private static final boolean debugEnabled = SemPlatformUtils.isProductDev();
	private static final String SDL_VERSION = "2302";
	private static final String SDL_OS_VERSION = String.valueOf(Build.VERSION.SDK_INT);
	private static final String DEVICE_MODEL = Build.MODEL;
	/**
	 * Starts with "/" and ends with "?", so it is appended straight to the store base URL and
	 * query parameters follow directly, beginning with "keyword=".
	 */
	private static final String ROOT_PATH = "/myApps/display/searchAppList.as?";
	// address used in test mode
	private static final String DEV_URL = "https://203.0.113.10/mercury/myApps/display/searchAppList.as?";

	/**
	 * A constructor
	 * @param context the open context
	 */
	public GalaxyAppsSearchEngine(Context context) {
		this.context = context;
		this.accountManager = new SamsungAccountManager();
		// When the account manager invokes this callback, the engine releases that manager right
		// away, using the constructor's context.
		this.tokenCallback = () -> GalaxyAppsSearchEngine.this.releaseAccountManager(context);
		this.accountManager.setCallback(this.tokenCallback);
		this.deviceIdManager = new DeviceIdManager();
		// Same pattern for the device-id manager: its listener releases it as soon as it fires.
		this.deviceIdListener = () -> GalaxyAppsSearchEngine.this.releaseDeviceIdManager(context);
		this.deviceIdManager.setListener(this.deviceIdListener);
	}

	/**
	 * Shows the new message
	 * @param msg message to be shown
	 */
	private void showToast(String msg) {
		// Cancelling the previous toast makes rapid repeated messages replace each other instead
		// of queueing.
		if (this.toast != null) {
			this.toast.cancel();
		}
		this.toast = Toast.makeText(this.context, msg, Toast.LENGTH_SHORT);
		this.toast.show();
	}

	/**
	 * Initializes the engine
	 */
	public void initialize() {
		// Must run before search for buildUrl to read a country code and device id from these
		// managers.
		this.accountManager.init(this.context);
		this.deviceIdManager.bindDeviceIdService(this.context);
	}

	/**
	 * Performs a search
	 * @param query the search query
	 * @return a list of update infos
	 */
	public ArrayList<UpdateInfo> search(CharSequence query) {
		// A null query becomes the empty string, which buildUrl rejects with null, so no request
		// is sent and an empty list is returned.
		URL url = buildUrl(query != null ? query.toString() : "");
		ArrayList<UpdateInfo> items = new ArrayList<>();
		if (url != null) {
			// The HTTP request and parsing run on the calling thread.
			SearchResponse actualContent = fetchResponse(url);
			// fetchResponse returns null on any parse or I/O failure, which leaves the empty list
			// in place.
			if (actualContent != null) {
				items = buildResults(actualContent);
			}
		}
		return items;
	}

	/**
	 * Builds the output list of update infos
	 * @param actualContent the response
	 * @return a list of update infos
	 */
	private ArrayList<UpdateInfo> buildResults(SearchResponse actualContent) {
		ArrayList<UpdateInfo> items = new ArrayList<>();
		if (actualContent != null && actualContent.items != null) {
			Log.i("SearchEngineGalaxyApps", "actual content size : " + actualContent.items.size());
			for (ProductItem next : actualContent.items) {
				// The app id serves as the title; records with an empty or missing app id are
				// skipped entirely.
				String title = next.appId;
				if (!TextUtils.isEmpty(title)) {
					UpdateInfo update = new UpdateInfo(next.productName, next.panelImgUrl, next.realContentSize, next.rating);
					update.setTitle(title);
					// Only the exact string "Y" in the in-app-purchase field marks the entry as
					// mandatory.
					if ("Y".equals(next.iapSupportYn)) {
						update.setMandatory(true);
					}
					update.setDescription(next.sellerName);
					update.setNotes(next.versionCode);
					// The response's integer flags count as true only when equal to 1; an absent
					// flag stays 0 and counts as false. For example, price "1200" with unit "$",
					// no penny, division and precedes set gives "$1,200".
					String price = TextUtils.isEmpty(next.price) ? "" : formatPrice(Double.valueOf(next.price), actualContent.currencyUnit, actualContent.currencyUnitHasPenny == 1, actualContent.currencyUnitDivision == 1, actualContent.currencyUnitPrecedes == 1);
					if ("Y".equals(next.discountFlag)) {
						String discountPrice = TextUtils.isEmpty(next.discountPrice) ? "" : formatPrice(Double.valueOf(next.discountPrice), actualContent.currencyUnit, actualContent.currencyUnitHasPenny == 1, actualContent.currencyUnitDivision == 1, actualContent.currencyUnitPrecedes == 1);
						if (!TextUtils.isEmpty(discountPrice)) {
							// Price and discount are joined with "|", for example "$2.00|$1.00";
							// if the base price is empty the result starts with "|".
							price += ("|" + discountPrice);
						}
					}
					update.setVersion(price);
					Intent intent = new Intent();
					// The detail intent targets the store deep link for this app id; the flags let
					// it start outside an Activity and reuse an existing task.
					intent.setData(Uri.parse("samsungapps://ProductDetail/" + next.appId));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					update.setIntent(intent);
					items.add(update);
				}
			}
		}
		return items;
	}

	/**
	 * Builds the request URL using search query
	 * @param query the search query
	 * @return a URL to follow
	 */
	private URL buildUrl(String query) {
		if (!TextUtils.isEmpty(query)) {
			// Encoding the query keeps spaces and reserved characters from breaking the hand-built
			// query string.
			query = Uri.encode(query);
			String mcc = StubUtils.getMccCode(this.context);
			// Test mode, decided by StubUtils from a flag file, replaces the whole base and path
			// with the fixed development URL.
			String url = StubUtils.isTestMode() ? DEV_URL : StubUtils.getStoreUrl() + ROOT_PATH;
			url += "keyword=" + query;
			url += "&imgWidth=160";
			url += "&alignOrder=bestMatch";
			url += "&deviceId=" + DEVICE_MODEL;
			// Together with endNum this requests results 1 through 40 of the result list.
			url += "&startNum=1";
			url += "&endNum=40";
			url += "&mcc=" + mcc;
			url += "&mnc=" + StubUtils.getMncCode(this.context);
			url += "&csc=" + StubUtils.getCscCode();
			// Null checks guard the managers; whatever they return is inserted verbatim, without
			// encoding.
			url += "&cc=" + (this.accountManager == null ? "" : this.accountManager.getCountryCode());
			url += "&extuk=" + (this.deviceIdManager == null ? "" : this.deviceIdManager.getDeviceId());
			url += "&abiType=" + StubUtils.getAbiType();
			url += "&osVersion=" + SDL_OS_VERSION;
			url += "&srcType=EDGE";
			url += "&clientType=GALAXYAPPS";
			url += "&sdlVersion=" + SDL_VERSION;
			url += "&contentCategoryID=0000004299";
			url += "&callerId=" + this.context.getPackageName();
			// final URL building
			try {
				Log.i("SearchEngineGalaxyApps", "prepare URL : " + url);
				return new URL(url);
			} catch (Exception ex) {
				Log.i("SearchEngineGalaxyApps", "Fail to get update result: " + ex);
			}
		}
		return null;
	}

	/**
	 * Fetches response from URL
	 * @param url the URL
	 * @return XML response as the temp object
	 */
	private SearchResponse fetchResponse(URL url) {
		SearchResponse result = null;
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		if (url != null) {
			// True only when the URL points at the host in DEV_URL, which happens in test mode.
			boolean devConnection = "203.0.113.10".equals(url.getAuthority());
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "text/xml");
				// Connect and read each time out after 5 seconds; a timeout is an IOException
				// handled below.
				connection.setConnectTimeout(5000);
				// 5000 milliseconds
				connection.setReadTimeout(5000);
				connection.setUseCaches(false);
				connection.setDoOutput(true);
				if (devConnection) {
					// The development address is an IP, so the production host name is sent in the
					// Host header.
					connection.setRequestProperty("Host", "api.store.example");
				}
				inputStream = connection.getInputStream();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				// A null encoding lets the parser detect the encoding from the stream.
				parser.setInput(inputStream, null);
				int eventType = parser.getEventType();
				// The response object exists only once the stream has opened, so failures before
				// this point still return null.
				result = new SearchResponse();
				ProductItem item = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					default:
						break;
					case XmlPullParser.START_TAG:
						String currentTag = parser.getName();
						// Top-level tags are matched by name wherever they appear, not by nesting;
						// a repeated tag overwrites the earlier value.
						if (currentTag.equals("resultCode")) {
							result.resultCode = parser.nextText();
						} else if (currentTag.equals("resultMsg")) {
							result.resultMsg = parser.nextText();
						} else if (currentTag.equals("totalCount")) {
							result.totalCount = parser.nextText();
						} else if (currentTag.equals("currencyUnit")) {
							result.currencyUnit = parser.nextText();
						} else if (currentTag.equals("currencyUnitPrecedes")) {
							// Empty text leaves the default 0, which buildResults treats as false.
							String currencyUnitPrecedes = parser.nextText();
							if (!TextUtils.isEmpty(currencyUnitPrecedes)) {
								result.currencyUnitPrecedes = Integer.parseInt(currencyUnitPrecedes);
							}
						} else if (currentTag.equals("currencyUnitHasPenny")) {
							String currencyUnitHasPenny = parser.nextText();
							if (!TextUtils.isEmpty(currencyUnitHasPenny)) {
								result.currencyUnitHasPenny = Integer.parseInt(currencyUnitHasPenny);
							}
						} else if (currentTag.equals("decimalSymbol")) {
							result.decimalSymbol = parser.nextText();
						} else if (currentTag.equals("currencyUnitDivision")) {
							String currencyUnitDivision = parser.nextText();
							if (!TextUtils.isEmpty(currencyUnitDivision)) {
								result.currencyUnitDivision = Integer.parseInt(currencyUnitDivision);
							}
						} else if (currentTag.equals("digitGroupingSymbol")) {
							result.digitGroupingSymbol = parser.nextText();
						} else if (currentTag.equals("content")) {
							// Each opening content tag starts a fresh record; the item tags that
							// follow fill it until the matching closing tag.
							item = new ProductItem();
						} else if (currentTag.equals("keyword")) {
							result.keyword = parser.nextText();
						} else if (currentTag.equals("productID")) {
							// Item tags seen before the first content tag are ignored because no
							// record exists yet.
							if (item != null) {
								item.productId = parser.nextText();
							}
						} else if (currentTag.equals("productName")) {
							if (item != null) {
								item.productName = parser.nextText();
							}
						} else if (currentTag.equals("panelImgUrl")) {
							if (item != null) {
								item.panelImgUrl = parser.nextText();
							}
						} else if (currentTag.equals("appID")) {
							if (item != null) {
								item.appId = parser.nextText();
							}
						} else if (currentTag.equals("versionCode")) {
							if (item != null) {
								item.versionCode = parser.nextText();
							}
						} else if (currentTag.equals("realContentSize")) {
							if (item != null) {
								item.realContentSize = parser.nextText();
							}
						} else if (currentTag.equals("sellerName")) {
							if (item != null) {
								item.sellerName = parser.nextText();
							}
						} else if (currentTag.equals("rating")) {
							// The text is read even when there is no current record, so the parser
							// always moves past this element.
							String rating = parser.nextText();
							if (item != null && !TextUtils.isEmpty(rating)) {
								item.rating = Float.parseFloat(rating);
							}
						} else if (currentTag.equals("price")) {
							if (item != null) {
								item.price = parser.nextText();
							}
						} else if (currentTag.equals("discountFlag")) {
							if (item != null) {
								item.discountFlag = parser.nextText();
							}
						} else if (currentTag.equals("discountPrice")) {
							if (item != null) {
								item.discountPrice = parser.nextText();
							}
						} else if (currentTag.equals("IAPSupportYn")) {
							if (item != null) {
								item.iapSupportYn = parser.nextText();
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// The record is added only at the closing content tag, so a record cut off
						// at end of document is dropped.
						if (parser.getName().equals("content")) {
							result.items.add(item);
						}
						break;
					}
					eventType = parser.next();
				}
				Log.i("SearchEngineGalaxyApps", "resultCode:" + result.resultCode);
				Log.i("SearchEngineGalaxyApps", "resultMsg:" + result.resultMsg);
				Log.i("SearchEngineGalaxyApps", "totalCount:" + result.totalCount);
				Log.i("SearchEngineGalaxyApps", "currencyUnit:" + result.currencyUnit);
				Log.i("SearchEngineGalaxyApps", "currencyUnitPrecedes:" + result.currencyUnitPrecedes);
				Log.i("SearchEngineGalaxyApps", "currencyUnitHasPenny:" + result.currencyUnitHasPenny);
				Log.i("SearchEngineGalaxyApps", "decimalSymbol:" + result.decimalSymbol);
				Log.i("SearchEngineGalaxyApps", "currencyUnitDivision:" + result.currencyUnitDivision);
				Log.i("SearchEngineGalaxyApps", "digitGroupingSymbol:" + result.digitGroupingSymbol);
				Log.i("SearchEngineGalaxyApps", "keyword:" + result.keyword);
				// Per-item logging can produce twelve lines per record, so it runs only on
				// development builds.
				if (debugEnabled) {
					for (int i = 0; i < result.items.size(); i++) {
						Log.i("SearchEngineGalaxyApps", "productID:" + result.items.get(i).productId);
						Log.i("SearchEngineGalaxyApps", "productName:" + result.items.get(i).productName);
						Log.i("SearchEngineGalaxyApps", "panelImgUrl:" + result.items.get(i).panelImgUrl);
						Log.i("SearchEngineGalaxyApps", "appID:" + result.items.get(i).appId);
						Log.i("SearchEngineGalaxyApps", "versionCode:" + result.items.get(i).versionCode);
						Log.i("SearchEngineGalaxyApps", "realContentSize:" + result.items.get(i).realContentSize);
						Log.i("SearchEngineGalaxyApps", "sellerName:" + result.items.get(i).sellerName);
						Log.i("SearchEngineGalaxyApps", "rating:" + result.items.get(i).rating);
						Log.i("SearchEngineGalaxyApps", "price:" + result.items.get(i).price);
						Log.i("SearchEngineGalaxyApps", "discountFlag:" + result.items.get(i).discountFlag);
						Log.i("SearchEngineGalaxyApps", "discountPrice:" + result.items.get(i).discountPrice);
						Log.i("SearchEngineGalaxyApps", "iapSupport:" + result.items.get(i).iapSupportYn);
					}
				}
			} catch (XmlPullParserException ex) {
				Log.e("SearchEngineGalaxyApps", "xml parsing error");
				Log.e("SearchEngineGalaxyApps", ex.getStackTrace()[0].toString());
				result = null;
			} catch (SocketException socket) {
				// Only socket and unknown-host failures show the connection toast; parse errors
				// and other I/O errors fail silently.
				showMessage(this.context.getString(R.string.cannot_connect_to_service));
				Log.e("SearchEngineGalaxyApps", "network is unavailable");
				Log.e("SearchEngineGalaxyApps", socket.getStackTrace()[0].toString());
				socket.printStackTrace();
				result = null;
			} catch (UnknownHostException host) {
				showMessage(this.context.getString(R.string.cannot_connect_to_service));
				Log.e("SearchEngineGalaxyApps", "Unknown host error");
				Log.e("SearchEngineGalaxyApps", host.getStackTrace()[0].toString());
				host.printStackTrace();
				result = null;
			} catch (IOException ex) {
				Log.e("SearchEngineGalaxyApps", "Input error");
				Log.e("SearchEngineGalaxyApps", ex.getStackTrace()[0].toString());
				ex.printStackTrace();
				result = null;
			} finally {
				// The stream is closed and the connection disconnected on every path, including
				// failures.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ex2) {
					ex2.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return result;
	}

	/**
	 * Shows the new message
	 * @param msg message to be shown
	 */
	public void showMessage(String msg) {
		// Toasts must be shown from the UI thread; with a non-Activity context the message is
		// dropped.
		if (this.context instanceof Activity) {
			((Activity) this.context).runOnUiThread(() -> GalaxyAppsSearchEngine.this.showToast(msg));
		}
	}

	/**
	 * Formats price
	 * @param price the initial price
	 * @param currencyUnit the currency symbol
	 * @param currencyUnitHasPenny whether the price has pennies
	 * @param currencyUnitDivision whether digits are grouped
	 * @param currencyUnitPrecedes whether the currency symbol goes before the price
	 * @return formatted string
	 */
	private String formatPrice(double price, String currencyUnit, boolean currencyUnitHasPenny,
		boolean currencyUnitDivision, boolean currencyUnitPrecedes) {
		String result;
		// Exactly zero shows the localized "free" text instead of a number and currency unit.
		if (price == 0.0) {
			result = this.context.getResources().getString(R.string.results_apps_store_pay_free);
		} else {
			// Without pennies the fraction is truncated, so 12.99 becomes "12".
			String priceStr = Integer.toString((int) price);
			if (currencyUnitHasPenny) {
				try {
					// With pennies two decimals are forced, so 12.5 becomes "12.50"; symbols come
					// from the default locale.
					DecimalFormat df = new DecimalFormat("0.00");
					priceStr = df.format(price);
				} catch (IllegalArgumentException e) {
					priceStr = " ";
				}
			}
			// The length test applies to the already formatted text: "1200" (length 4) becomes
			// "1,200", while "1.99" also qualifies and stays "1.99".
			if (currencyUnitDivision && priceStr.length() > 3) {
				try {
					DecimalFormat df = new DecimalFormat("#,###");
					if (currencyUnitHasPenny) {
						df = new DecimalFormat("#,##0.00");
					}
					priceStr = df.format(price);
				} catch (IllegalArgumentException e) {
					priceStr = " ";
				}
			}
			// The unit is attached with no space, giving "$1,200" when it precedes and "1,200$"
			// otherwise.
			if (currencyUnitPrecedes) {
				priceStr = String.format("%s%s", currencyUnit, priceStr);
			} else {
				priceStr = String.format("%s%s", priceStr, currencyUnit);
			}
			return priceStr;
		}
		return result;
	}

	/**
	 * Disposes the engine state
	 */
	public void dispose() {
		// Releases whichever managers exist and drops both callbacks; the managers themselves stay
		// referenced.
		if (this.accountManager != null) {
			this.accountManager.release(this.context);
		}
		if (this.deviceIdManager != null) {
			this.deviceIdManager.release(this.context);
		}
		this.tokenCallback = null;
		this.deviceIdListener = null;
	}

	/**
	 * Releases the account manager
	 * @param context the context
	 */
	private void releaseAccountManager(Context context) {
		// Called only through the token callback set up in the constructor.
		this.accountManager.release(context);
	}

	/**
	 * Releases the device id manager
	 * @param context the context
	 */
	private void releaseDeviceIdManager(Context context) {
		// Called only through the device-id listener set up in the constructor.
		this.deviceIdManager.release(context);
	}

	/**
	 * Represents a single item in the search response
	 */
	private static class ProductItem {
		public String productId;
		public String productName;
		public String panelImgUrl;
		public String appId;
		public String versionCode;
		public String realContentSize;
		public String sellerName;
		/**
		 * Stays 0 when the rating tag is absent or empty.
		 */
		public float rating;
		public String price;
		public String discountFlag;
		public String discountPrice;
		public String iapSupportYn;
	}

	/**
	 * Represents the search response
	 */
	private static class SearchResponse {
		public String resultCode;
		public String resultMsg;
		public String totalCount;
		public String currencyUnit;
		/**
		 * The three int flags hold the parsed numbers; 1 means true and anything else, including
		 * the default 0, means false.
		 */
		public int currencyUnitPrecedes;
		public int currencyUnitHasPenny;
		public String decimalSymbol;
		public int currencyUnitDivision;
		public String digitGroupingSymbol;
		public String keyword;
		/**
		 * Created with the object, so a parsed response always has a list, possibly empty.
		 */
		public ArrayList<ProductItem> items = new ArrayList<>();
	}
}

package app.accountupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import brilalin.util.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import systemui.config.DeviceInfo;

/**
 * Helpers for the store stub requests
 */
public class StubUtils {
	// the path where the test flag is when the tests are enabled
	private static final String testFilePath = Environment.getExternalStorageDirectory()
		.getPath() + File.separator + "Android/obb/go_to_andromeda.test";

	/**
	 * Opens a GET connection, adding the auth headers in test mode
	 * @param remoteUrl the url to pass
	 * @param authToken the authtoken
	 * @param serverUrl the server address
	 * @return the opened connection
	 * @throws IOException if connection fails
	 */
	public static HttpURLConnection openAuthConnection(String remoteUrl, String authToken, String serverUrl)
		throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Connection", "close");
		if (isTestMode()) {
			conn.setRequestProperty("x-vas-auth-appId", "YOUR_APP_ID");
			conn.setRequestProperty("x-vas-auth-token", authToken);
			conn.setRequestProperty("x-vas-auth-url", serverUrl);
		}
		return conn;
	}

	/**
	 * Returns the CPU ABI type to use in the URL.
	 * @return "32" or "64" or "ex" (for 64bit, 32bit or other devices respectively)
	 */
	public static String getAbiType() {
		if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
			return "64";
		}
		if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
			return "32";
		}
		return "ex";
	}

	/**
	 * Retrieves the CSC code
	 * @return the code
	 */
	public static String getCscCode() {
		String result = DeviceInfo.getModel();
		if (result == null || result.isEmpty()) {
			result = "NONE";
		}
		return result;
	}

	/**
	 * Retrieves MCC code
	 * @param context the open context
	 * @return the code
	 */
	public static String getMccCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String networkOperator = tm.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 3) {
				return networkOperator.substring(0, 3);
			}
		}
		return "";
	}

	/**
	 * Retrieves MNC code
	 * @param context the open context
	 * @return the code
	 */
	public static String getMncCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String networkOperator = tm.getSimOperator();
			if (networkOperator != null && networkOperator.length() > 3) {
				return networkOperator.substring(3);
			}
		}
		return "";
	}

	/**
	 * Returns the store's base URL; the system property "store.url" points it elsewhere (e.g. at a local store)
	 * @return the URL without a trailing slash
	 */
	public static String getStoreUrl() {
		return System.getProperty("store.url", "https://api.store.example");
	}

	/**
	 * Builds update url
	 * @param context the open context
	 * @param extuk the extuk query value
	 * @param cc the cc query value
	 * @return a new update URL
	 */
	public static String buildUpdateUrl(Context context, String extuk, String cc) {
		Uri.Builder builder = Uri.parse(getStoreUrl() + "/stub/stubUpdateCheck.as").buildUpon();
		builder.appendQueryParameter("appId", context.getPackageName())
			.appendQueryParameter("callerId", context.getPackageName())
			.appendQueryParameter("versionCode", String.valueOf(PackageUtils.getVersionCode(context, context.getPackageName())))
			.appendQueryParameter("deviceId", getDeviceModel())
			.appendQueryParameter("mcc", getMccCode(context))
			.appendQueryParameter("mnc", getMncCode(context))
			.appendQueryParameter("csc", getCscCode())
			.appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT))
			.appendQueryParameter("systemId", getBootTimeMillis())
			.appendQueryParameter("abiType", getAbiType())
			.appendQueryParameter("extuk", extuk)
			.appendQueryParameter("cc", cc)
			.appendQueryParameter("pd", getTestFlag())
			.appendQueryParameter("oneUiVersion", String.valueOf(DeviceInfo.getOneUiVersionCompat()));
		Log.i("StubUtils", builder.toString());
		return builder.toString();
	}

	/**
	 * Detects whether the SIM operator is a China operator
	 * @param context the caller context to be analyzed
	 * @return <code>true</code> for the China MCC codes, <code>false</code> in any other case
	 */
	public static boolean isChinaOperator(Context context) {
		String mccCode = getMccCode(context);
		return "460".equals(mccCode) || "461".equals(mccCode);
	}

	/**
	 * Tests if the test mode is enabled or not
	 * @return <code>true</code> if the testing mode is enabled, <code>false</code> otherwise
	 */
	public static boolean isTestMode() {
		File f = new File(testFilePath);
		return f.exists();
	}

	/**
	 * Normalizes the device model
	 * @return the model, the "SAMSUNG-" is dropped
	 */
	public static String getDeviceModel() {
		return Build.MODEL.replaceFirst("SAMSUNG-", "");
	}

	/**
	 * Retrieves the test flag in string form
	 * @return "1" if test mode is on, "0" otherwise
	 */
	public static String getTestFlag() {
		return isTestMode() ? "1" : "0";
	}

	/**
	 * Returns the wall-clock time of the last boot
	 * @return the boot time in milliseconds as a string
	 */
	public static String getBootTimeMillis() {
		return String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
	}
}

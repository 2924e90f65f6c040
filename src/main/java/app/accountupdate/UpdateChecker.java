package app.accountupdate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import brilalin.util.PackageUtils;

import com.samsung.android.app.cocktailbarservice.settings.CheckForUpdateProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the store whether a newer version of this app exists, and keeps the answer, the check time and the user's
 * consents in CheckForUpdateProvider
 */
public class UpdateChecker {
	private static final String TAG = "UpdateChecker";
	// a check is due again a day after the last one
	private static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
	// result codes handed to the listener
	private static final int NEW_VERSION = 0;
	private static final int LATEST = 1;
	private static final int FAILED = 2;

	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SamsungAccountManager accountManager = new SamsungAccountManager();
	private final DeviceIdManager deviceIdManager = new DeviceIdManager();
	private Future<?> task;
	private UpdateListener listener;

	/**
	 * Receives the result of a check: code 0 = new version, 1 = latest installed, 2 = check failed (failed is true)
	 */
	public interface UpdateListener {
		void onUpdateResult(Integer code, boolean failed);

		void onUpdateCancelled();
	}

	/**
	 * A listener that ignores every result
	 */
	public static class DummyUpdateListener implements UpdateListener {
		@Override
		public void onUpdateResult(Integer code, boolean failed) {
		}

		@Override
		public void onUpdateCancelled() {
		}

		public void onError() {
		}
	}

	public UpdateChecker(Context context) {
		this.context = context;
	}

	private static Bundle call(Context context, String method, Bundle extras) {
		Bundle result = context.getContentResolver().call(CheckForUpdateProvider.contentUri, method, null, extras);
		return result == null ? new Bundle() : result;
	}

	private static Bundle extras(String key, boolean value) {
		Bundle extras = new Bundle();
		extras.putBoolean(key, value);
		return extras;
	}

	/**
	 * @return true when no check was made yet or the last one is older than a day
	 */
	public boolean isCheckDue() {
		long time = call(context, "getTime", null).getLong("time", -1);
		return time == -1 || System.currentTimeMillis() - time >= CHECK_INTERVAL;
	}

	/**
	 * @return true when a check is due or the app changed version since the last check
	 */
	public boolean needsAppUpdateCheck() {
		return isCheckDue() || getStoredVersionCode(context) != PackageUtils.getVersionCode(context, context.getPackageName());
	}

	/**
	 * @return true when the last check found a newer version
	 */
	public boolean isUpdateAvailable() {
		return call(context, "isUpdateAvailable", null).getBoolean("availability");
	}

	public void setUpdateAvailable(boolean available) {
		call(context, "setUpdateAvailability", extras("availability", available));
	}

	/**
	 * @return true while the update pop-up is still to be shown for the last found version
	 */
	public boolean shouldShowUpdatePopup() {
		return call(context, "isShowUpdatePopup", null).getBoolean("isShow");
	}

	public void clearUpdatePopup() {
		call(context, "setUpdatePopupShowState", extras("isShow", false));
	}

	/**
	 * @return true when the user allowed the network connection (China)
	 */
	public boolean isNetworkConnConfirmed() {
		return call(context, "getNetworkConnConfirmed", null).getBoolean("confirmed");
	}

	public void confirmNetworkConn() {
		call(context, "setNetworkConnConfirmed", extras("confirmed", true));
	}

	/**
	 * @return true when the user agreed to the data cost of the check (China)
	 */
	public boolean isDataTransConfirmed() {
		return call(context, "getDataTransConfirmed", null).getBoolean("confirmed");
	}

	public void confirmDataTrans() {
		call(context, "setDataTransConfirmed", extras("confirmed", true));
	}

	/**
	 * @param time the time of the last check, -1 for never
	 */
	public static void setCheckTime(Context context, long time) {
		Bundle extras = new Bundle();
		extras.putLong("time", time);
		call(context, "updateTime", extras);
	}

	/**
	 * @return the app's version code when the last check was made
	 */
	public static int getStoredVersionCode(Context context) {
		return call(context, "getRestoredVersionCode", null).getInt("version");
	}

	public static void setStoredVersionCode(Context context, int version) {
		Bundle extras = new Bundle();
		extras.putInt("version", version);
		call(context, "setCurrentVersionCode", extras);
	}

	/**
	 * Signs in to the account service and asks the store for this app's latest version in the background; the
	 * result is stored and handed to the listener on the main thread
	 * @param listener the listener of the result
	 */
	public void checkForUpdate(UpdateListener listener) {
		cancelUpdateTask();
		this.listener = listener;
		accountManager.init(context);
		deviceIdManager.bindDeviceIdService(context);
		String url = StubUtils.buildUpdateUrl(context, deviceIdManager.getDeviceId(), accountManager.getCountryCode());
		task = executor.submit(() -> {
			int code = check(url);
			handler.post(() -> deliver(listener, code));
		});
	}

	private void deliver(UpdateListener listener, int code) {
		if (this.listener != listener) {
			return;
		}
		this.listener = null;
		task = null;
		if (code != FAILED) {
			setCheckTime(context, System.currentTimeMillis());
			setUpdateAvailable(code == NEW_VERSION);
			call(context, "setUpdatePopupShowState", extras("isShow", code == NEW_VERSION));
			setStoredVersionCode(context, PackageUtils.getVersionCode(context, context.getPackageName()));
		}
		listener.onUpdateResult(code, code == FAILED);
	}

	/**
	 * Reads the store's answer: resultCode 2 = a newer version exists, 0 or 1 = none
	 */
	private static int check(String url) {
		HttpURLConnection conn = null;
		try {
			conn = StubUtils.openAuthConnection(url, "", "");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return FAILED;
			}
			try (InputStream in = conn.getInputStream()) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "resultCode".equals(parser.getName())) {
						String resultCode = parser.nextText().trim();
						return "2".equals(resultCode) ? NEW_VERSION
							: "1".equals(resultCode) || "0".equals(resultCode) ? LATEST : FAILED;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "update check failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return FAILED;
	}

	/**
	 * Stops a running check; its listener gets onUpdateCancelled
	 */
	public void cancelUpdateTask() {
		UpdateListener pending = listener;
		listener = null;
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (pending != null) {
			pending.onUpdateCancelled();
		}
	}

	/**
	 * Drops the account and device-id service bindings
	 */
	public void release() {
		accountManager.release(context);
		deviceIdManager.release(context);
	}
}

package edge.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import systemui.config.FeatureFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs one backup or restore request of BrilaLinBRReceiver. The request names the folder in the
 * extra {@link #EXTRA_SAVE_PATH}; the settings are kept there in {@link #FILE_NAME} as
 * {@code <entry key value type/>} elements. The result goes back as the matching RESPONSE_ action
 * with the int extra {@link #EXTRA_RESULT} (0 done, 1 failed or cancelled). A message with what 2
 * on {@link #getHandler()} cancels the request before it writes anything.
 */
public class BackupRestoreThread extends Thread {
    private static final String TAG = "BackupRestoreThread";
    static final String TAG_ENTRY = "entry";
    public static final String EXTRA_SAVE_PATH = "SAVE_PATH";
    public static final String EXTRA_RESULT = "RESULT";
    public static final String FILE_NAME = "edge_settings.xml";
    public static final String ACTION_REQUEST_BACKUP = "com.samsung.android.intent.action.REQUEST_BACKUP_EDGESCREEN_COCKTAIL_SETTING";
    public static final String ACTION_RESPONSE_BACKUP = "com.samsung.android.intent.action.RESPONSE_BACKUP_EDGESCREEN_COCKTAIL_SETTING";
    public static final String ACTION_RESPONSE_RESTORE = "com.samsung.android.intent.action.RESPONSE_RESTORE_EDGESCREEN_COCKTAIL_SETTING";

    private final Context context;
    private final Intent intent;
    private final Handler handler;
    private volatile boolean cancelled;

    public BackupRestoreThread(Context context, Intent intent) {
        super(TAG);
        this.context = context;
        this.intent = intent;
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 2) {
                cancelled = true;
            }
            return true;
        });
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        boolean backup = ACTION_REQUEST_BACKUP.equalsIgnoreCase(intent.getAction());
        String path = intent.getStringExtra(EXTRA_SAVE_PATH);
        boolean done = false;
        try {
            if (path != null) {
                File file = new File(path, FILE_NAME);
                done = backup ? backup(file) : restore(file);
            }
        } catch (Exception e) {
            Log.e(TAG, (backup ? "backup" : "restore") + " failed", e);
        }
        // A restore that was applied replies once the service has restarted.
        if (backup || !done) {
            reply(backup, done);
        }
    }

    private boolean backup(File file) throws IOException {
        ArrayList<SettingEntry> entries = new ArrayList<>();
        EdgeSettingsBackup.getInstance(context).addBackupEntries(entries);
        if (cancelled) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "edge_settings");
            for (SettingEntry entry : entries) {
                serializer.startTag(null, TAG_ENTRY);
                serializer.attribute(null, "key", entry.getKey());
                serializer.attribute(null, "value", entry.getValue());
                serializer.attribute(null, "type", entry.getType());
                serializer.endTag(null, TAG_ENTRY);
            }
            serializer.endTag(null, "edge_settings");
            serializer.endDocument();
        }
        return true;
    }

    /**
     * A backup that the full restore refuses still brings back the edge switch and side (legacy
     * restore). The service restart then runs on the main thread, where the panel managers live,
     * and the reply follows it.
     */
    private boolean restore(File file) throws Exception {
        if (!file.isFile() || cancelled) {
            return false;
        }
        EdgeSettingsBackup settingsBackup = EdgeSettingsBackup.getInstance(context);
        boolean isEdge = FeatureFlags.calvoVoEnabled;
        if (!settingsBackup.applyBackupFile(isEdge, file) && !settingsBackup.restoreFromFile(isEdge, file)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            settingsBackup.restartServiceAfterRestore(true);
            reply(false, true);
        });
        return true;
    }

    private void reply(boolean backup, boolean done) {
        Intent response = new Intent(backup ? ACTION_RESPONSE_BACKUP : ACTION_RESPONSE_RESTORE);
        response.putExtra(EXTRA_RESULT, done ? 0 : 1);
        context.sendBroadcast(response);
    }
}

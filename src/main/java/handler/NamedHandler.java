package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Trace;

/**
 * Handler whose messages are traced under its name.
 */
public abstract class NamedHandler extends Handler {
    private final String name;

    public NamedHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    public abstract void onHandleMessage(Message message);

    @Override
    public void handleMessage(Message message) {
        Trace.beginSection(name);
        try {
            onHandleMessage(message);
        } finally {
            Trace.endSection();
        }
    }
}

package brilalin.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Background threads: one for start-up work, one for loading and logging model data. */
public class LoaderThreads {
    public static final Executor BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor(r -> newThread(r, "brilalin-background"));
    public static final Executor MODEL_LOADER = Executors.newSingleThreadExecutor(r -> newThread(r, "brilalin-loader"));

    private static Thread newThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}

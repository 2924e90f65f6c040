package app.accountupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private StoreServer store;

    @After
    public void tearDown() {
        if (store != null) {
            store.stop();
        }
        System.clearProperty("store.url");
    }

    private void startStore(int latestVersion) throws Exception {
        Path catalog = folder.newFile().toPath();
        Files.write(catalog, (context.getPackageName() + "\t" + latestVersion + "\tEdge panels\t0\t8\tMaker\n").getBytes());
        store = StoreServer.start(catalog);
        System.setProperty("store.url", store.getUrl());
    }

    /** Runs a check and returns {code, failed ? 1 : 0}. */
    private int[] check(UpdateChecker checker) throws InterruptedException {
        int[] result = {-1, -1};
        checker.login(new UpdateChecker.UpdateListener() {
            @Override
            public void onUpdateResult(Integer code, boolean failed) {
                result[0] = code;
                result[1] = failed ? 1 : 0;
            }

            @Override
            public void onUpdateCancelled() {
            }
        });
        for (int i = 0; i < 100 && result[0] == -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void higherStoreVersionIsANewVersionAndIsKept() throws Exception {
        startStore(2);
        UpdateChecker checker = new UpdateChecker(context);
        assertTrue(checker.needsAppUpdateCheck());
        assertEquals(0, check(checker)[0]);
        assertTrue(checker.isAccountVerified());
        assertTrue(checker.isAccountLinked());
        assertFalse(checker.isCheckDue());
        assertFalse(checker.needsAppUpdateCheck());
        assertEquals(1, UpdateChecker.getStoredVersionCode(context));
    }

    @Test
    public void sameStoreVersionIsTheLatest() throws Exception {
        startStore(1);
        UpdateChecker checker = new UpdateChecker(context);
        int[] result = check(checker);
        assertEquals(1, result[0]);
        assertEquals(0, result[1]);
        assertFalse(checker.isAccountVerified());
    }

    @Test
    public void unreachableStoreFailsAndKeepsTheCheckDue() throws Exception {
        startStore(2);
        store.stop();
        store = null;
        UpdateChecker checker = new UpdateChecker(context);
        int[] result = check(checker);
        assertEquals(2, result[0]);
        assertEquals(1, result[1]);
        assertTrue(checker.isCheckDue());
    }

    @Test
    public void checkIsDueADayAfterTheLastOne() {
        UpdateChecker checker = new UpdateChecker(context);
        checker.recordCheckTime(System.currentTimeMillis() - 60 * 60 * 1000L);
        assertFalse(checker.isCheckDue());
        checker.setLastCheckTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertTrue(checker.isCheckDue());
        UpdateChecker.setCheckTime(context, -1);
        assertTrue(checker.isCheckDue());
    }
}

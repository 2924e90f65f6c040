/*
 * Drives the panel search screen end to end under Robolectric. setUp writes a tab-separated store
 * catalog to a temporary file, starts a StoreServer on it and points the store.url property at it.
 * It then registers three panels from one package, takes their labels from a custom Resources and
 * enables only panel 1. Each test builds the activity, enters a query by typing or by a faked
 * voice result, waits for the installed and store lists to fill, and reads row titles by binding
 * rows itself. Checks then go to the history provider, the chip group and the chosen panel list
 * read back through PanelInfoClient.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.cocktailbar.Cocktail;
import com.samsung.android.cocktailbar.CocktailBarManager;
import com.samsung.android.cocktailbar.CocktailInfo;
import com.samsung.android.cocktailbar.CocktailProviderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import app.accountupdate.StoreServer;
import app.brilalin.client.PanelInfoClient;
import app.cocktail.model.CocktailInfo2;
import app.search.HistoryContract;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class PanelSearchActivityTest {
    /**
     * Package that owns all three registered panels, and the only one given label resources.
     */
    private static final String PKG = "com.example.panels";
    /**
     * Indexed by label id minus one, so panel ids 1, 2 and 3 show Weather, Clock and Météo; the
     * accent in the third is what the voice test matches against.
     */
    private static final String[] LABELS = {"Weather", "Clock", "Météo"};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Started fresh in each setUp and stopped in tearDown.
     */
    private StoreServer store;
    /** The store address set for the whole run, put back after each test. */
    private final String runStoreUrl = System.getProperty("store.url");

    @Before
    public void setUp() throws Exception {
        // Each row holds a package, a number, a title, a price, a number and a seller, tab
        // separated; Clock Free has an empty price field and Meteo Radar a price of 0.
        Path catalog = folder.newFile("catalog.tsv").toPath();
        Files.write(catalog, Arrays.asList("com.example.weatherpro\t5\tWeather Pro\t1.99\t8\tSkyworks",
                "com.example.meteo\t2\tMeteo Radar\t0\t6\tSkyworks",
                "com.example.clockpro\t3\tClock Pro\t0.99\t7\tTicktock",
                "com.example.clockfree\t1\tClock Free\t\t5\tTicktock"));
        store = StoreServer.start(catalog);
        // Points store.url at this test's server for the rest of the test; tearDown restores the
        // earlier value.
        System.setProperty("store.url", store.getUrl());
        // Turns edge panels on in secure settings before any activity is built.
        Settings.Secure.putInt(ctx.getContentResolver(), "edge_enable", 1);

        Resources app = ctx.getResources();
        // A Resources over the app's own assets whose getString maps a label id straight into
        // LABELS; an id outside 1 to 3 throws ArrayIndexOutOfBoundsException.
        Resources providerRes = new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public String getString(int id) {
                return LABELS[id - 1];
            }
        };
        // Both packages go into the shadow package manager, each with an ApplicationInfo naming
        // itself; only PKG gets providerRes below.
        for (String pkg : new String[]{PKG, "com.sec.android.app.samsungapps"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(ctx.getPackageManager()).installPackage(info);
        }
        // Registers providerRes as the resources of PKG in the shadow package manager.
        ShadowPackageManager.resources.put(PKG, providerRes);
        CocktailBarManager bar = CocktailBarManager.getInstance(ctx);
        // Empties the manager before the three panels are added, so ids 1 to 3 are the only ones
        // present.
        bar.reset();
        // Each panel id doubles as its label id, so panel 3 is labelled LABELS[2], Météo, and its
        // class is PKG + ".Panel3".
        for (int id = 1; id <= LABELS.length; id++) {
            CocktailProviderInfo info = new CocktailProviderInfo();
            info.provider = new ComponentName(PKG, PKG + ".Panel" + id);
            info.category = 1;
            info.label = id;
            info.cocktailWidth = 160;
            bar.addCocktail(new Cocktail(id, 10100, info, new CocktailInfo()));
        }
        // Only Weather is enabled, which is why the voice test expects Weather ahead of Météo in
        // the chosen list.
        bar.setEnabledCocktailIds(new int[]{1});
        // Refreshed after the registrations above so the client's panel list reflects them.
        PanelInfoClient.refreshPanelInfo(ctx);
    }

    @After
    public void tearDown() {
        // Stops the server before the property is restored.
        store.stop();
        // Clears the property when the run had no store.url, so this test's address never leaks
        // into later tests.
        if (runStoreUrl == null) {
            System.clearProperty("store.url");
        } else {
            System.setProperty("store.url", runStoreUrl);
        }
    }

    /** Lets the two search tasks finish on their threads and deliver on the main looper. */
    private static void awaitResults(Activity activity, int id, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Polls up to 100 times, sleeping 20 ms of real time for the worker threads and then
        // advancing the paused main looper by 50 ms; it returns without failing if count is never
        // reached, so a short list surfaces as a failed assertion afterwards.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A row of the result list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creates a holder of view type 0 outside the list's layout and binds it directly, so any
        // position can be read without scrolling or measuring.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static ArrayList<String> titles(Activity activity, int id) {
        ArrayList<String> titles = new ArrayList<>();
        // Binds each position in turn through row, so titles come back in adapter order.
        for (int i = 0; i < ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(activity, id, i).findViewById(R.id.panel_list_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchFindsInstalledAndStorePanelsAndKeepsTheWord() throws Exception {
        PanelSearchActivity activity = Robolectric.buildActivity(PanelSearchActivity.class).setup().get();
        SearchView searchView = activity.findViewById(R.id.search_view);

        // Submitting "eat" matches Weather among Weather, Clock and Météo, and Weather Pro among
        // the store titles; Meteo Radar and both Clock titles lack the substring.
        searchView.setQuery("eat", true);
        // Both lists are awaited separately because each has its own search task.
        awaitResults(activity, R.id.installed_search_result_list_view, 1);
        awaitResults(activity, R.id.galaxyapps_search_result_list_view, 1);

        assertEquals(Arrays.asList("Weather"), titles(activity, R.id.installed_search_result_list_view));
        assertEquals(Arrays.asList("Weather Pro"), titles(activity, R.id.galaxyapps_search_result_list_view));
        // The submitted query is expected to be stored exactly once in the history provider.
        try (Cursor history = ctx.getContentResolver().query(HistoryContract.historyUri, null, null, null, null)) {
            assertTrue(history.moveToFirst());
            assertEquals("eat", history.getString(history.getColumnIndex("word")));
            assertEquals(1, history.getCount());
        }

        // Clearing the field shows the kept word as a history chip.
        searchView.setQuery("", false);
        // Advances the looper 200 ms so the chip group can be rebuilt after the query empties.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ChipGroup chips = activity.findViewById(R.id.chip_group);
        assertEquals(1, chips.getChildCount());
        assertEquals("eat", ((TextView) chips.getChildAt(0)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStoreAppWithoutAPriceIsListedAndARowReusedForAPricedOneShowsThePrice() throws Exception {
        PanelSearchActivity activity = Robolectric.buildActivity(PanelSearchActivity.class).setup().get();
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("clock", true);
        // Waits for two store rows; only Clock Pro and Clock Free contain "clock" when case is
        // ignored.
        awaitResults(activity, R.id.galaxyapps_search_result_list_view, 2);
        assertEquals(Arrays.asList("Clock Pro", "Clock Free"), titles(activity, R.id.galaxyapps_search_result_list_view));

        RecyclerView list = activity.findViewById(R.id.galaxyapps_search_result_list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Binding position 1 (Clock Free, empty price field) and then position 0 (Clock Pro, 0.99)
        // on the same holder checks that the unpriced bind leaves nothing behind that keeps the
        // price view hidden.
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.panel_list_selling_price).getVisibility());
    }

    @Test
    public void voiceResultIsSearchedIgnoringAccentsAndAFoundPanelCanBeChosen() throws Exception {
        PanelSearchActivity activity = Robolectric.buildActivity(PanelSearchActivity.class).setup().get();
        ImageView voice = activity.findViewById(R.id.search_voice_btn);
        voice.performClick();
        // The voice button must launch speech recognition for a result; its request intent is
        // taken from the shadow and answered below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());

        // Two candidates are returned; "meteo" equals the label Météo only when accents are
        // dropped, and it also matches Meteo Radar in the store.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("meteo", "metro")));
        // Delivers the answer as if recognition finished with RESULT_OK and these candidates.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        awaitResults(activity, R.id.installed_search_result_list_view, 1);
        awaitResults(activity, R.id.galaxyapps_search_result_list_view, 1);

        assertEquals(Arrays.asList("Météo"), titles(activity, R.id.installed_search_result_list_view));
        assertEquals(Arrays.asList("Meteo Radar"), titles(activity, R.id.galaxyapps_search_result_list_view));

        // Checking the found panel adds it to the chosen panels.
        row(activity, R.id.installed_search_result_list_view, 0).findViewById(R.id.check_button).performClick();
        // Runs the work queued by the check click before the chosen list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> chosen = new ArrayList<>();
        // getPanelInfoList with 2 returns the chosen panels in order; Weather was enabled in
        // setUp, so Météo follows it.
        for (CocktailInfo2 info : PanelInfoClient.getPanelInfoList(ctx, 2)) {
            chosen.add(info.getLabel());
        }
        assertEquals(Arrays.asList("Weather", "Météo"), chosen);
    }
}

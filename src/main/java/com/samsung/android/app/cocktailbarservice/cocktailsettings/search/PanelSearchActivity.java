/*
 * Provides a search screen over edge panels with two views, a saved search history and a search
 * result page. Text typed in the toolbar SearchView is debounced by 100 ms through searchRunnable.
 * When the query is empty, searchRunnable reloads history from a content provider. Otherwise it
 * cancels and restarts two AsyncTasks: one matches installed panels by label, and one queries the
 * store search engine. Tapping an installed result posts a Message to SearchHandler, which either
 * toggles the panel's checked state (keeping between 1 and 10 checked) and saves the selected set,
 * or launches the panel's configure activity. currentState and query survive recreation through
 * the saved-instance Bundle.
 */
package com.samsung.android.app.cocktailbarservice.cocktailsettings.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.speech.RecognizerIntent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.cocktailbarservice.R;
import com.samsung.android.app.cocktailbarservice.cocktailsettings.widget.RoundedCornerRelativeLayout;

import app.brilalin.client.EventLogClient;
import app.brilalin.client.PanelInfoClient;
import app.brilalin.client.PanelManagerClient;

import foreground.ForegroundManager;

import app.accountupdate.GalaxyAppsSearchEngine;
import app.accountupdate.UpdateInfo;

import app.icon.PanelIconSource;

import app.cocktail.model.CocktailInfo2;

import device.compat.SemPlatformUtils;

import app.search.HistoryContract;
import app.search.SearchWord;

import brilalin.util.AppInitializer;
import brilalin.util.DisplayMetricsUtils;
import brilalin.util.LaunchUtils;
import brilalin.util.PackageUtils;
import brilalin.util.SettingsHelper;
import brilalin.util.StringMatchUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Switches between the history view and the result view through searchRunnable, onQuerySubmitted
 * and the state restored in onCreate. Checkbox toggling counts and saves through installedPanels,
 * which the latest finished InstalledSearchTask fills.
 */
public class PanelSearchActivity extends AppCompatActivity {

    /**
     * Enables per-panel logging in InstalledSearchTask only.
     */
    private static final boolean DEBUG = SemPlatformUtils.isProductDev();
    /**
     * The two values of currentState, persisted under "current_state" in onSaveInstanceState.
     */
    private static final int STATE_HISTORY = 1;
    private static final int STATE_SEARCH_RESULT = 2;
    /**
     * Replaced as a whole by each finished InstalledSearchTask with every installed panel,
     * selected or not, and not just the matches, so checked counts span all panels.
     */
    private final List<CocktailInfo2> installedPanels = new ArrayList<>();
    /**
     * The history list last pushed to historyView; loadHistory compares against it to skip
     * redundant updates.
     */
    private final ArrayList<SearchWord> historyItems = new ArrayList<>();
    /**
     * Created on the activity's thread, so posted runnables run on the main thread; carries the
     * search debounce and the history inserts and deletes.
     */
    private final Handler uiHandler = new Handler();
    private int currentState = STATE_HISTORY;
    private EditText searchEditText = null;
    private SearchView searchView;
    private ViewGroup searchResultView;
    private InputMethodManager inputMethodManager;
    private ViewGroup rootLayout;
    /**
     * A SearchHandler that delivers panel toggle and settings-launch messages back to
     * handleSearchMessage.
     */
    private Handler handler;
    private RecyclerView galaxyAppsRecyclerView;
    private Button viewMoreButton;
    private HistoryView historyView;
    private SearchResultAdapter installedAdapter;
    private RecyclerView installedRecyclerView;
    private app.search.SearchResultAdapter galaxyAppsAdapter;
    private GalaxyAppsSearchEngine searchEngine;
    private ImageView voiceButton;
    private Toast toast;
    /**
     * Read once in onCreate; while false, setCalvoVoChecked ignores every toggle.
     */
    private boolean edgeUsable;
    private GalaxyAppsSearchTask galaxyAppsTask;
    private InstalledSearchTask installedTask;
    private RelativeLayout installedHeader;
    private RelativeLayout galaxyAppsHeader;
    private ViewGroup installedContainer;
    private ViewGroup galaxyAppsContainer;
    private TextView installedNoResultView;
    private TextView galaxyAppsNoResultView;
    private ProgressBar installedProgress;
    private ProgressBar galaxyAppsProgress;
    /**
     * Scheduled 100 ms after a text change. TextUtils.isEmpty is true for null as well as "", so
     * an empty query in either form shows history.
     */
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(getQuery())) {
                loadHistory();
                historyView.setVisibility(View.VISIBLE);
                searchResultView.setVisibility(View.GONE);
                currentState = STATE_HISTORY;
            } else {
                // Earlier tasks are cancelled first; a cancelled AsyncTask runs onCancelled
                // instead of onPostExecute, so a slow old query cannot overwrite newer results.
                // Each new task captures the query at construction.
                try {
                    if (galaxyAppsTask != null) {
                        galaxyAppsTask.cancel(true);
                    }
                    if (installedTask != null) {
                        installedTask.cancel(true);
                    }
                    galaxyAppsTask = new GalaxyAppsSearchTask(getQuery());
                    installedTask = new InstalledSearchTask(getQuery());
                    galaxyAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    installedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                historyView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                currentState = STATE_SEARCH_RESULT;
            }
        }
    };
    private View.OnClickListener viewMoreClickListener = view -> onViewMoreClicked(view);
    /**
     * Current search text, set by the text listeners before the debounce and read by
     * searchRunnable, onQuerySubmitted and onSaveInstanceState.
     */
    private String query;

    /**
     * Returns true only for the release of Enter with no modifier keys; the key listener then
     * reports that event as consumed, while every other key event passes through.
     */
    private static boolean isEnterKeyUp(View view, int keyCode, KeyEvent event) {
        return event.hasNoModifiers() && event.getAction() == KeyEvent.ACTION_UP && keyCode
                == KeyEvent.KEYCODE_ENTER;
    }

    /**
     * Called from onCreate after the saved query is restored, so the field shows it.
     * inputMethodManager is only assigned after this method returns, which is fine because the
     * voice click uses it only later.
     */
    private void setupSearchView() {
        Toolbar toolbar = findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        searchView = toolbar.findViewById(R.id.search_view);
        // The text listener is attached only after this call, so restoring the text does not
        // schedule a search; onCreate schedules the search itself.
        searchView.setQuery(query, false);
        searchView.requestFocus();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Only real changes reschedule. For example, typing "we" and then "wea" within 100
                // ms removes the pending run, so only "wea" is searched.
                if (!TextUtils.equals(getQuery(), newText)) {
                    setQuery(newText);
                    uiHandler.removeCallbacks(searchRunnable);
                    uiHandler.postDelayed(searchRunnable, 100L);
                }
                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The word is stored in history on every submit. Because the change listener
                // usually records the text first, onQuerySubmitted runs only when the submitted
                // text has not been recorded yet.
                String oldQuery = getQuery();
                addHistoryItem(new SearchWord(query));
                if (!TextUtils.equals(oldQuery, query)) {
                    setQuery(query);
                    onQuerySubmitted(query);
                }
                return false;
            }
        });

        // The back arrow is the toolbar's navigation button.
        toolbar.setNavigationOnClickListener(view -> onSearchBackClicked(view));
        // Binds the SearchView to this activity's searchable configuration from SearchManager.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ComponentName componentName = new ComponentName(this, PanelSearchActivity.class);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        searchView.setSearchableInfo(searchableInfo);
        searchView.findViewById(R.id.search_src_text).setOnKeyListener((v, keyCode, event) -> isEnterKeyUp(v, keyCode, event));

        // The ids are resolved by name at run time within this app's package.
        int editTextResId = getResources()
                .getIdentifier(getPackageName() + ":id/search_src_text", null, null);
        int voiceButtonResId = getResources()
                .getIdentifier(getPackageName() + ":id/search_voice_btn", null, null);
        // If the edit text lookup or the filter setup fails, the exception is printed and setup
        // continues.
        try {
            searchEditText = searchView.findViewById(editTextResId);
            // setFilters replaces any filters the field had with just the 100-character limit.
            LengthLimitFilter inputFilter = new LengthLimitFilter(getBaseContext());
            searchEditText.setFilters(new InputFilter[]{inputFilter});
            // A private IME option string; only keyboards that read this option act on it.
            searchEditText.setPrivateImeOptions("disableEmoticonInput=true");
        } catch (NullPointerException
                | ClassCastException
                | Resources.NotFoundException exception) {
            exception.printStackTrace();
        }
        voiceButton = searchView.findViewById(voiceButtonResId);
        voiceButton.setOnClickListener(view -> onVoiceClicked(view));
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(view -> onClearClicked(view));
        searchEditText.setOnClickListener(view -> onSearchFieldClicked(view));
    }

    private void onSearchBackClicked(View v) {
        EventLogClient.sendEventLog(getBaseContext(), "115", "1001");
        onBackPressed();
    }

    /**
     * Hides the keyboard before starting speech recognition. Request code 1 is the one
     * onActivityResult checks.
     */
    private void onVoiceClicked(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        startActivityForResult(intent, 1);
    }

    /**
     * Setting empty text fires onQueryTextChange with "", which through the debounce switches back
     * to the history view.
     */
    private void onClearClicked(View v) {
        searchEditText.setText("");
        EventLogClient.sendEventLog(getBaseContext(), "115", "1116");
    }

    private void onViewMoreClicked(View v) {
        LaunchUtils.launchSamsungApps(getBaseContext());
        EventLogClient.sendEventLog(getBaseContext(), "115", "1120");
    }

    /**
     * Only panels with a configure component get a launch. Any pending -3 message is dropped
     * first, so repeated taps within 300 ms launch once. arg1 carries the uid that picks the user
     * the activity starts as.
     */
    private void postLaunchPanel(CocktailInfo2 info) {
        if (info.getConfigure() != null) {
            handler.removeMessages(-3);
            handler.sendMessageDelayed(
                    handler.obtainMessage(-3, info.getUid(), 0,
                            info.getConfigure()), 300L);
        }
    }

    /**
     * id is the clicked view from the adapter and msg is the message code it supplies; the
     * preview, the layout and the check button all toggle the panel.
     */
    private void onPanelItemAction(int id, int msg, CocktailInfo2 info) {

        switch (id) {

            case R.id.edge_settings_layout:
            case R.id.panel_preview:
            case R.id.check_button: {
                Message message = handler.obtainMessage(msg);
                message.obj = info;
                // If a message with the same code is still queued, it is replaced by one delayed
                // 300 ms, so taps arriving before the first is handled collapse into a single
                // toggle.
                if (handler.hasMessages(msg)) {
                    handler.removeMessages(msg);
                    handler.sendMessageDelayed(message, 300L);
                } else {
                    handler.sendMessage(message);
                }
                String label = info.getLabel();
                EventLogClient.sendEventLogDetail(getBaseContext(), "115", "1117", label);
                break;
            }
            case R.id.panel_edit: {
                if (info != null) {
                    String label = info.getLabel();
                    EventLogClient.sendEventLogDetail(getBaseContext(), "115", "1118", label);
                    postLaunchPanel(info);
                }
                break;
            }
        }
    }

    /**
     * Toggles a panel's checked state within the limits. For example, with 10 panels checked,
     * checking an 11th gives a count of 11, which is more than 10, so a toast is shown and the
     * panel is unchecked again.
     */
    private void setCalvoVoChecked(CocktailInfo2 info) {
        if (edgeUsable) {
            int checkedCount = countCheckedPanels();
            // The last checked panel cannot be unchecked: with a count of 1 and this panel
            // visible, nothing changes.
            if (checkedCount <= 1 && info.isVisible()) {
                Log.i("PanelSearchActivity",
                        "setCalvoVoChecked : checked count is 1 or less");
                return;
            }
            info.setVisible(!info.isVisible());
            checkedCount = countCheckedPanels();
            if (info.isVisible() && checkedCount > 10) {
                showToast(getResources().getQuantityString(R.plurals.panel_count
                        , 10
                        , 10));
                info.setVisible(false);
            }
            // Saves and refreshes even when the toggle was reverted; the saved set is then
            // unchanged.
            saveCheckedPanels();
            installedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the store section, its list and the view-more button are toggled; the installed section
     * stays visible.
     */
    private void setSubHeadersVisible(boolean visible) {
        if (visible) {
            galaxyAppsHeader.setVisibility(View.VISIBLE);
            galaxyAppsContainer.setVisibility(View.VISIBLE);
            viewMoreButton.setVisibility(View.VISIBLE);
        } else {
            galaxyAppsHeader.setVisibility(View.GONE);
            galaxyAppsContainer.setVisibility(View.GONE);
            viewMoreButton.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the "word" column in provider order and skips empty words. If the query throws, the
     * words read so far are kept.
     */
    private void loadHistory() {
        ArrayList<SearchWord> words = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(
                HistoryContract.historyUri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int wordIndex = cursor.getColumnIndex("word");
                    String word = cursor.getString(wordIndex);
                    if (!TextUtils.isEmpty(word)) {
                        words.add(new SearchWord(word));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Pushes to the view when the lists differ by element equality, or when both are empty, so
        // that the first load with no history still reaches historyView.
        if ((words.size() == 0 && historyItems.size() == 0)
                || !Arrays.equals(words.toArray(), historyItems.toArray())) {
            historyItems.clear();
            historyItems.addAll(words);
            historyView.updateHistory(historyItems);
        }
    }

    private void setQuery(String query) {
        this.query = query;
    }

    private String getQuery() {
        return query;
    }

    /**
     * Collects visible panels in installedPanels order, stores them as the selected list (type 2),
     * and notifies the panel manager with the same list.
     */
    private void saveCheckedPanels() {
        List<CocktailInfo2> panels = Collections.unmodifiableList(installedPanels);
        ArrayList<CocktailInfo2> checkedPanels = new ArrayList<>();
        for (CocktailInfo2 info : panels) {
            if (info.isVisible()) {
                checkedPanels.add(info);
            }
        }
        // type 2: selected panels
        PanelInfoClient.updatePanelInfoList(getBaseContext(), 2,
                checkedPanels);
        PanelManagerClient.notifyPanelSetChanged(getBaseContext(), checkedPanels);
    }

    private int countCheckedPanels() {
        int checkedCount = 0;
        for (CocktailInfo2 info : installedPanels) {
            if (info.isVisible()) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Runs on the main thread through SearchHandler. For -3, arg1 and obj are the uid and
     * configure ComponentName set by postLaunchPanel. A missing activity is printed instead of
     * crashing.
     */
    public void handleSearchMessage(Message message) {
        // -3 launches a panel's settings; any other message toggles a panel
        if (message.what != -3) {
            if (message.obj != null) {
                setCalvoVoChecked((CocktailInfo2) message.obj);
            }
        } else {
            int uid = message.arg1;
            ComponentName componentName = (ComponentName) message.obj;
            try {
                Intent intent = new Intent();
                intent.setComponent(componentName);
                ForegroundManager.getInstance().startActivityAsUser(this, intent,
                        UserHandle.getUserHandleForUid(uid));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The insert is posted, so it runs after the current callback returns. Null or empty text is
     * dropped, and surrounding whitespace is trimmed before storing.
     */
    public void addHistoryItem(SearchWord word) {
        Log.i("PanelSearchActivity", "requestAddHistoryItem: " + word);
        uiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String wordText = word.getWord();
                        if (TextUtils.isEmpty(wordText)) {
                            return;
                        }
                        wordText = wordText.trim();
                        ContentValues values = new ContentValues();
                        values.put("word", wordText);
                        getContentResolver().insert(HistoryContract.historyUri, values);
                    }
                });
    }

    /**
     * Searches with getQuery() rather than the parameter, so callers must call setQuery first.
     * Clearing focus moves focus away from the search field before results show.
     */
    public void onQuerySubmitted(String query) {
        try {
            if (galaxyAppsTask != null) {
                galaxyAppsTask.cancel(true);
            }
            if (installedTask != null) {
                installedTask.cancel(true);
            }
            galaxyAppsTask = new GalaxyAppsSearchTask(getQuery());
            installedTask = new InstalledSearchTask(getQuery());
            galaxyAppsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            installedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        searchView.clearFocus();
        historyView.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
        currentState = STATE_SEARCH_RESULT;
        addHistoryItem(new SearchWord(query));
    }

    /**
     * No exit animation, matching the zero transition in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the voice request in onVoiceClicked. Passing true submits the
        // best recognized text as a query.
        ArrayList<String> results = data == null ? null
                : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // A cancelled recognition gives null data. That case, or an empty result list, leaves the
        // query untouched.
        if (requestCode == 1 && results != null && !results.isEmpty()) {
            searchView.setQuery(results.get(0), true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies layout and window sizing for the new configuration.
        AppInitializer.updateLayout(rootLayout, this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
    }

    /**
     * Order matters here. Views and adapters come first, then the history provider's "initialize"
     * before the first loadHistory, then state restore, then setupSearchView, which shows the
     * restored query. inputMethodManager is assigned last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.settings_panel_search_layout);
        // The root fades in over 360 ms after a 150 ms delay.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setStartOffset(150L);
        fadeIn.setDuration(360L);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.startAnimation(fadeIn);

        galaxyAppsAdapter = new app.search.SearchResultAdapter(getBaseContext());
        searchResultView = findViewById(R.id.search_result_view);
        galaxyAppsRecyclerView = findViewById(R.id.galaxyapps_search_result_list_view);
        LinearLayoutManager searchResultLayoutManager = new LinearLayoutManager(this);
        // Both result lists scroll horizontally.
        searchResultLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        galaxyAppsRecyclerView.setLayoutManager(searchResultLayoutManager);
        galaxyAppsRecyclerView.setAdapter(galaxyAppsAdapter);
        galaxyAppsRecyclerView.setFocusable(false);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(),
                galaxyAppsRecyclerView, 15);

        installedAdapter = new SearchResultAdapter(getBaseContext());
        // Routes adapter clicks to onPanelItemAction with the clicked view id, message code and
        // panel.
        installedAdapter.setOnItemClickListener((id, msg, info) -> onPanelItemAction(id, msg, info));
        installedRecyclerView = findViewById(R.id.installed_search_result_list_view);
        LinearLayoutManager installedResultLayoutManager = new LinearLayoutManager(this);
        installedResultLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        installedRecyclerView.setLayoutManager(installedResultLayoutManager);
        installedRecyclerView.setAdapter(installedAdapter);
        installedRecyclerView.setFocusable(false);
        // The engine is initialized here and disposed in onDestroy.
        searchEngine = new GalaxyAppsSearchEngine(this);
        searchEngine.initialize();
        viewMoreButton = findViewById(R.id.view_more_in_galaxy_apps_button);
        viewMoreButton.setText(getString(R.string.view_more_in_galaxy_apps,
                PackageUtils.getAppLabel(getBaseContext(),
                        "com.sec.android.app.samsungapps",
                        getString(R.string.galaxy_apps))));
        installedContainer = findViewById(R.id.installed_search_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(),
                installedContainer, 15);
        galaxyAppsContainer = findViewById(R.id.galaxyapps_search_container);
        RoundedCornerRelativeLayout.setRoundedCornerColor(getApplicationContext(),
                galaxyAppsContainer, 15);
        installedHeader = findViewById(R.id.sub_header_installed);
        TextView installedTitle = installedHeader.findViewById(R.id.sub_title_name);
        installedTitle.setText(getText(R.string.installed_panels));
        // The accessibility description appends the "header" string to the title text; the same is
        // done for the second header below.
        String installedTitleDescription = installedTitle.getText() + " " +
                getResources().getString(R.string.header);
        installedTitle.setContentDescription(installedTitleDescription);
        installedProgress = installedHeader.findViewById(R.id.sub_title_progress);
        galaxyAppsHeader = findViewById(R.id.sub_header_galaxy_apps);
        TextView galaxyAppsTitle = galaxyAppsHeader.findViewById(R.id.sub_title_name);
        galaxyAppsTitle.setText(getText(R.string.available_panels));
        String galaxyAppsTitleDescription = galaxyAppsTitle.getText() + " " +
                getResources().getString(R.string.header);
        galaxyAppsTitle.setContentDescription(galaxyAppsTitleDescription);
        galaxyAppsProgress = galaxyAppsHeader.findViewById(R.id.sub_title_progress);
        installedNoResultView = findViewById(R.id.installed_search_no_result_textview);
        galaxyAppsNoResultView = findViewById(R.id.galaxyapps_search_no_result_textview);
        // Weakly references this activity, so pending delayed messages do not keep it alive.
        handler = new SearchHandler(this);
        edgeUsable = SettingsHelper.isCalvoVoUsable(getBaseContext());
        viewMoreButton.setOnClickListener(viewMoreClickListener);
        // Paired with the "close" call in onDestroy.
        getContentResolver().call(HistoryProvider.contentUri, "initialize", null, null);
        historyView = findViewById(R.id.history_layout);
        // Each history callback posts its work to uiHandler, so provider changes run after the
        // view's callback has returned, then loadHistory refreshes the list.
        historyView.setListener(new HistoryView.HistoryListener() {
            @Override
            public void onHistoryRemoved(SearchWord word) {
                String wordText = word.getWord();
                Log.i("PanelSearchActivity", "requestRemoveHistoryItem: " + wordText);
                uiHandler.post(() -> removeHistoryItem(wordText));
            }

            @Override
            public void onClearAll() {
                uiHandler.post(() -> clearAllHistory());
            }

            private void clearAllHistory() {
                getContentResolver()
                        .delete(HistoryContract.historyUri, " 1 ", null);
                loadHistory();
            }

            private void removeHistoryItem(String word) {
                if (TextUtils.isEmpty(word)) {
                    return;
                }
                getContentResolver()
                        .delete(
                                HistoryContract.historyUri,
                                "word = ?",
                                new String[]{word});
                loadHistory();
            }

            @Override
            public void onHistorySelected(String word) {
                // true submits, going through onQueryTextSubmit.
                searchView.setQuery(word, true);
            }
        });
        loadHistory();
        // Task results are not saved, so a restored result page reruns its search after 100 ms. A
        // result page with an empty saved query shows without searching. Without saved state, the
        // layout's own visibilities apply.
        if (savedInstanceState != null) {
            currentState =
                    savedInstanceState.getInt("current_state", STATE_HISTORY);
            String savedQuery = savedInstanceState.getString("query", "");
            setQuery(savedQuery);
            if (currentState != STATE_HISTORY) {
                if (currentState == STATE_SEARCH_RESULT) {
                    searchResultView.setVisibility(View.VISIBLE);
                    historyView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(savedQuery)) {
                        uiHandler.removeCallbacks(searchRunnable);
                        uiHandler.postDelayed(searchRunnable, 100);
                    }
                }
            } else {
                searchResultView.setVisibility(View.GONE);
                historyView.setVisibility(View.VISIBLE);
            }
        }
        setupSearchView();
        AppInitializer.updateLayout(rootLayout, this);
        DisplayMetricsUtils.applyWindowLayout(this, getWindow());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // Releases the search engine and closes the history provider opened in onCreate.
        searchEngine.dispose();
        getContentResolver()
                .call(HistoryProvider.contentUri, "close", null, null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("PanelSearchActivity", "onResume");
        // Checked on every resume, so the store section follows installs and removals made while
        // the screen was away.
        boolean isSamsungApplicationAvailable =
                PackageUtils.isPackageInstalled(getBaseContext(), "com.sec.android.app.samsungapps");
        setSubHeadersVisible(isSamsungApplicationAvailable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("current_state", currentState);
        outState.putString("query", getQuery());
        super.onSaveInstanceState(outState);
    }

    /**
     * Cancels the previous toast so repeated limit messages do not queue up.
     */
    public void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void onSearchFieldClicked(View v) {
        EventLogClient.sendEventLog(getBaseContext(), "115", "1115");
    }

    /**
     * Handler() binds to the creating thread's looper, which is the main thread in onCreate.
     * Messages that arrive after the activity is collected are dropped.
     */
    static class SearchHandler extends Handler {

        private final WeakReference<PanelSearchActivity> activityRef;

        SearchHandler(PanelSearchActivity instance) {
            activityRef = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            PanelSearchActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSearchMessage(msg);
            }
        }
    }

    /**
     * Caps the field at 100 characters, trims cut-off surrogate pairs and shows a toast when input
     * is cut or rejected.
     */
    public static class LengthLimitFilter implements InputFilter {

        private static final int MAX_CHAR_LENGTH = 100;

        private Context context;
        private int maxLength;
        private Toast toast;

        public LengthLimitFilter(Context context) {
            this.context = context;
            maxLength = MAX_CHAR_LENGTH;
        }

        private void createToast(Context context) {
            toast =
                    Toast.makeText(
                            context,
                            context.getResources()
                                    .getString(R.string.character_exceedded, MAX_CHAR_LENGTH),
                            Toast.LENGTH_SHORT);
        }

        /**
         * Removes a lone high surrogate at the end and a lone low surrogate at the start, so a cut
         * never leaves half of a pair. For example, "ab" followed by the first half of an emoji
         * becomes "ab".
         */
        private static String trimSurrogates(String source) {
            if (TextUtils.isEmpty(source)) {
                return "";
            }
            String result = source;
            int lastIndex = result.length() - 1;
            if (Character.isHighSurrogate(result.charAt(lastIndex))) {
                result = result.substring(0, lastIndex);
            }
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            if (Character.isLowSurrogate(result.charAt(0))) {
                return result.substring(1);
            }
            return result;
        }

        /**
         * Creates the toast once, on first need, and reuses it.
         */
        private void showLimitToast() {
            if (toast == null) {
                createToast(context);
            }
            if (toast != null) {
                toast.show();
            }
        }

        /**
         * inputLength is the room left after the replaced range. For example, with 98 chars in
         * dest and nothing selected it is 2. Pasting "hello" then keeps "he" and shows the toast.
         * With 100 chars it is 0, so input is rejected. Returning null accepts the source
         * unchanged.
         */
        @Override
        public CharSequence filter(
                CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int inputLength =
                    maxLength
                            - (dest.length() - (dend - dstart));
            // The toast shows only when the field is exactly full and non-empty text arrives;
            // deletions pass an empty source and stay silent.
            if (inputLength == 0) {
                if (source.length() > 0) {
                    showLimitToast();
                }
            }
            if (inputLength <= 0) {
                return "";
            } else if (inputLength >= (end - start)) {
                return null;
            } else {
                String ret = null;
                if (source.length() > 0) {
                    showLimitToast();
                }
                ret = source.subSequence(start, inputLength + start).toString();
                return trimSurrogates(ret);
            }
        }
    }

    /**
     * An inner class, so it reads activity fields directly. It builds panels off the main thread
     * and hands them to installedPanels only in onPostExecute, which runs on the main thread.
     */
    public class InstalledSearchTask
            extends AsyncTask<Void, Void, ArrayList<SearchResultAdapter.ResultItem>> {

        String query;
        final ArrayList<CocktailInfo2> panels = new ArrayList<>();

        public InstalledSearchTask(String query) {
            this.query = query;
        }

        @Override
        protected ArrayList<SearchResultAdapter.ResultItem> doInBackground(Void... params) {
            ArrayList<SearchResultAdapter.ResultItem> infoList = new ArrayList<>();
            // Refreshes before reading, so both lists reflect the current panel state.
            PanelInfoClient.refreshPanelInfo(getBaseContext());
            // type 2: selected panels, type 1: available panels
            ArrayList<CocktailInfo2> activePanelList =
                    PanelInfoClient.getPanelInfoList(getBaseContext(), 2);
            ArrayList<CocktailInfo2> idlePanelList =
                    PanelInfoClient.getPanelInfoList(getBaseContext(), 1);
            // Selected panels come first, marked checked. Available ones whose class name matches
            // none of them follow, marked unchecked.
            for (CocktailInfo2 info : activePanelList) {
                if (DEBUG) {
                    Log.i("PanelSearchActivity", "updateList selected " + info.getClassName());
                }
                info.setVisible(true);
                panels.add(info);
            }

            for (CocktailInfo2 candidate : idlePanelList) {
                boolean isAlreadyExists = false;
                for (CocktailInfo2 info : activePanelList) {
                    if (candidate.getClassName().equals(info.getClassName())) {
                        isAlreadyExists = true;
                        break;
                    }
                }
                if (!isAlreadyExists) {
                    if (DEBUG) {
                        Log.i("PanelSearchActivity", "updateList available " + candidate.getClassName());
                    }
                    candidate.setVisible(false);
                    panels.add(candidate);
                }
            }

            // A label matches on a case-insensitive substring or on StringMatchUtils.matches. For
            // example, "Weather" matches "eat". Panels with a null label never match.
            for (CocktailInfo2 info : panels) {
                String title = info.getLabel();
                if (title == null) {
                    continue;
                }
                if (title.toLowerCase().contains(query.toLowerCase())
                        || StringMatchUtils.matches(title, query)) {
                    infoList.add(new SearchResultAdapter.ResultItem(info,
                            new PanelIconSource(info)));
                }
            }
            return infoList;
        }

        /**
         * The container height switches between the no-result and list dimensions. installedPanels
         * is replaced here, so toggles count against the latest finished load.
         */
        @Override
        protected void onPostExecute(ArrayList<SearchResultAdapter.ResultItem> result) {
            super.onPostExecute(result);
            Log.i("InstalledSearchTask", "onPostExecute " + result.size());
            if (result.size() == 0) {
                ViewGroup.LayoutParams params = installedContainer.getLayoutParams();
                params.height = getResources()
                        .getDimensionPixelSize(
                                R.dimen.settings_installed_list_height_no_result);
                installedContainer.setLayoutParams(params);
                installedNoResultView.setVisibility(View.VISIBLE);
                installedRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                ViewGroup.LayoutParams params = installedContainer.getLayoutParams();
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.settings_installed_list_height);
                installedContainer.setLayoutParams(params);
                installedRecyclerView.setVisibility(View.VISIBLE);
                installedNoResultView.setVisibility(View.INVISIBLE);
            }
            installedProgress.setVisibility(View.INVISIBLE);
            installedAdapter.setSearchWord(query);
            installedAdapter.setItems(result);
            installedPanels.clear();
            installedPanels.addAll(panels);
            installedAdapter.setPanels(installedPanels);
            installedAdapter.notifyDataSetChanged();
        }

        /**
         * Empties the visible list; installedPanels keeps the last finished load.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i("InstalledSearchTask", "onCancelled");
            installedAdapter.setItems(new ArrayList<SearchResultAdapter.ResultItem>());
            installedAdapter.notifyDataSetChanged();
        }

        /**
         * Runs on the main thread before the background work, clearing old results and showing the
         * spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("InstalledSearchTask", "onPreExecute");
            installedAdapter.setItems(new ArrayList<SearchResultAdapter.ResultItem>());
            installedAdapter.notifyDataSetChanged();
            installedProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches the store engine and drops results whose package matches an available panel's
     * provider.
     */
    public class GalaxyAppsSearchTask extends AsyncTask<Void, Void, ArrayList<UpdateInfo>> {

        String query;

        public GalaxyAppsSearchTask(String query) {
            this.query = query;
        }

        @Override
        protected ArrayList<UpdateInfo> doInBackground(Void... params) {
            ArrayList<UpdateInfo> updateList;
            try {
                // A failed search becomes null, which onPostExecute turns into an empty list; the
                // refresh still runs first.
                updateList = searchEngine.search(query);
            } catch (Exception exception) {
                exception.printStackTrace();
                updateList = null;
            }
            PanelInfoClient.refreshPanelInfo(getBaseContext());
            ArrayList<CocktailInfo2> statusList =
                    PanelInfoClient.getPanelInfoList(getBaseContext(), 1);
            if (updateList == null) {
                return null;
            }
            // drop results that are already available on the device
            for (CocktailInfo2 info : statusList) {
                for (UpdateInfo update : updateList) {
                    if (info.getProvider() != null
                            && info.getProvider()
                            .getPackageName()
                            .equals(update.getPackageName())) {
                        updateList.remove(update);
                        break;
                    }
                }
            }
            return updateList;
        }

        @Override
        protected void onPostExecute(ArrayList<UpdateInfo> result) {
            super.onPostExecute(result);
            // Null from a failed search is shown as no results.
            if (result == null) {
                result = new ArrayList<>();
            }
            Log.i("GalaxyAppsSearchTask", "onPostExecute " + result.size());
            if (result.size() == 0) {
                ViewGroup.LayoutParams params = galaxyAppsContainer.getLayoutParams();
                params.height = getResources()
                        .getDimensionPixelSize(
                                R.dimen.settings_galaxy_apps_list_height_no_result);
                galaxyAppsContainer.setLayoutParams(params);
                galaxyAppsRecyclerView.setVisibility(View.INVISIBLE);
                galaxyAppsNoResultView.setVisibility(View.VISIBLE);
            } else {
                ViewGroup.LayoutParams params = galaxyAppsContainer.getLayoutParams();
                params.height = getResources()
                        .getDimensionPixelSize(R.dimen.settings_galaxy_apps_list_height);
                galaxyAppsContainer.setLayoutParams(params);
                // The no-result view was already hidden by onPreExecute, so only the list is shown
                // here.
                galaxyAppsRecyclerView.setVisibility(View.VISIBLE);
            }
            galaxyAppsProgress.setVisibility(View.INVISIBLE);
            // Highlights the query this task searched, not the current one.
            galaxyAppsAdapter.setHighlightWord(this.query);
            galaxyAppsAdapter.setItems(result);
            galaxyAppsAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.i("GalaxyAppsSearchTask", "onCancelled");
            galaxyAppsAdapter.setItems(new ArrayList<UpdateInfo>());
            galaxyAppsAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("GalaxyAppsSearchTask", "onPreExecute");
            // Results are cleared whether or not the store package is installed; onResume hides
            // the section when it is absent.
            if (!PackageUtils.isPackageInstalled(getBaseContext(),
                    "com.sec.android.app.samsungapps")) {
                onCancelled();
            }
            galaxyAppsAdapter.setItems(new ArrayList<UpdateInfo>());
            galaxyAppsAdapter.notifyDataSetChanged();
            galaxyAppsProgress.setVisibility(View.VISIBLE);
            galaxyAppsNoResultView.setVisibility(View.INVISIBLE);
        }
    }

}

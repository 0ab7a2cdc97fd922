package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IndexListener;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.search.HistoryFragment;
import com.sylalor.colordict.search.ResultFragment;
import com.sylalor.colordict.search.SearchFragment;
import com.sylalor.colordict.service.IndexService;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.SelectEditText;
import com.sylalor.colordicts.R;

import java.util.ArrayList;

/**
 * The launcher: Search and History tabs, the selection panel and the index progress bar. It starts
 * indexing, binds the add-on dictionaries and answers search intents.
 */
public class Main extends Activity implements IndexListener {

    /**
     * Created with no looper, so it posts to the thread that builds the activity, the main thread.
     */
    Handler handler = new Handler();
    TextToSpeech tts;
    /**
     * 0 once the text-to-speech engine is ready; speaking is skipped before that.
     */
    int ttsState = 1;
    /**
     * Started for a result: tapping a meaning returns it to the caller.
     */
    boolean isPickResult;
    /**
     * Started with text sent to it: the search dialog layout, closed by a tap outside it.
     */
    boolean isSearchMode;
    boolean isWideLayout;

    DictManager appState;
    ProgressBar indexProgress;
    TextView indexText;
    LinearLayout selectionPanel;
    ViewGroup adContainer;
    ResultFragment resultFragment;
    /**
     * The intent still to be answered in onResume, once the search fragment has its views.
     */
    Intent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = DictManager.getInstance(this);
        // Text shared from another app opens the compact search layout instead of the full screen.
        isSearchMode = Intent.ACTION_SEND.equals(getIntent().getAction());
        // getCallingActivity is non-null only when the caller asked for a result.
        isPickResult = getCallingActivity() != null;
        // Read once at creation; 600 dp smallest width or more counts as wide.
        isWideLayout = getResources().getConfiguration().smallestScreenWidthDp >= 600;

        setContentView(R.layout.activity_main);
        indexProgress = (ProgressBar) findViewById(R.id.index_progress);
        indexText = (TextView) findViewById(R.id.index_text);
        selectionPanel = (LinearLayout) findViewById(R.id.selection_panel);
        // In search mode the root covers the area around the dialog, so a tap there closes it.
        if (isSearchMode) {
            View root = findViewById(R.id.main_root);
            root.setOnClickListener(new CloseClickListener(this));
            root.setOnLongClickListener(new CloseLongClickListener(this));
        }

        // Engine start-up is asynchronous; TtsInitListener reports when it is ready.
        tts = new TextToSpeech(this, new TtsInitListener(this));

        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.search)
                .setTabListener(new FragmentTabListener(this, "search", SearchFragment.class)));
        actionBar.addTab(actionBar.newTab().setText(R.string.history)
                .setTabListener(new FragmentTabListener(this, "history", HistoryFragment.class)));

        // Paired with removeListener in onDestroy, so index callbacks stop once the activity is
        // gone.
        appState.addListener(this);
        // Paired with unbindAll in onDestroy.
        appState.getAddOnSearcher().bindAll();
        // The tab fragments are not yet usable here, so the start intent waits for onResume.
        pendingIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; the next onResume answers it.
        setIntent(intent);
        pendingIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the Dicts screen changes the table and Download adds files: search what it holds now,
        // index new files and register new add-ons
        appState.loadDictionaries();
        // Set before updateIndexState so the bar already shows the scan the service is about to
        // run.
        appState.markIndexScanning();
        updateIndexState();
        startService(new Intent(this, IndexService.class));
        appState.getAddOnSearcher().bindNewDictServices();
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            // Cleared before use so a later onResume does not search the same words again.
            pendingIntent = null;
            String query = null;
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                query = intent.getStringExtra(SearchManager.QUERY);
                // A suggestion picked in the system search hands its word over as the data.
                if (query == null) {
                    query = intent.getDataString();
                }
            } else if (Intent.ACTION_SEND.equals(intent.getAction())) {
                query = intent.getStringExtra(Intent.EXTRA_TEXT);
            }
            // Missing or blank text, such as "   ", searches nothing.
            if (query != null && query.trim().length() > 0) {
                query = normalizeQueryString(query);
                // Fills the box and lists suggestions first; showResult then opens the meanings
                // under them.
                searchAndShow(query, true);
                showResult(query);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Listener removed before anything is released, so no index update reaches a destroyed
        // activity.
        appState.removeListener(this);
        appState.getAddOnSearcher().unbindAll();
        tts.shutdown();
        super.onDestroy();
    }

    public final Handler getHandler() {
        return handler;
    }

    public final boolean isSearchMode() {
        return isSearchMode;
    }

    public final boolean isWideLayout() {
        return isWideLayout;
    }

    /**
     * No ad network is built in; the frame of the visible screen is only kept.
     */
    public final void setAdContainer(ViewGroup container) {
        adContainer = container;
    }

    public final String normalizeQueryString(String query) {
        return query.trim();
    }

    public final void resetActionBarTab() {
        getActionBar().setSelectedNavigationItem(0);
    }

    private SearchFragment getSearchFragment() {
        // Runs the tab's queued add first; without it the fragment just added by the tab listener
        // is not found.
        getFragmentManager().executePendingTransactions();
        return (SearchFragment) getFragmentManager().findFragmentByTag("search");
    }

    /**
     * Shows the Search tab with the word in its edit box; with search the suggestions for it are
     * listed, without it the word is only put in the box.
     */
    public final void searchAndShow(String word, boolean search) {
        // Selecting the Search tab makes sure its fragment is attached before it is used.
        resetActionBarTab();
        getSearchFragment().setQuery(word, search);
    }

    /**
     * Looks the word up in a new result fragment inside the Search tab; an empty word does nothing.
     */
    public final void showResult(String word) {
        // The word is not trimmed here; callers pass it through normalizeQueryString.
        if (word.length() == 0) {
            return;
        }
        SearchFragment searchFragment = getSearchFragment();
        resultFragment = ResultFragment.newInstance(word);
        // Each lookup replaces the previous result fragment in the same container.
        getFragmentManager().beginTransaction()
                .replace(R.id.result_container_in_search, resultFragment).commit();
        searchFragment.setState(2);
        searchFragment.hideKeyboard();
    }

    /**
     * Removes the highlight from every meaning of the shown result.
     */
    public final void refreshMeanings() {
        // getView is null before the fragment has built its views or after they are gone.
        if (resultFragment != null && resultFragment.getView() != null) {
            clearHighlights(resultFragment.getView());
        }
    }

    /**
     * Depth-first walk; a MeaningTextView's own children are not visited.
     */
    private static void clearHighlights(View view) {
        if (view instanceof MeaningTextView) {
            ((MeaningTextView) view).clearHighlight();
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearHighlights(group.getChildAt(i));
            }
        }
    }

    /**
     * Shows the text in the selection panel, where tapping a word searches it.
     */
    public final void showSelectedText(CharSequence text) {
        // Cleared first so the panel never holds two selection views.
        selectionPanel.removeAllViews();
        getLayoutInflater().inflate(R.layout.view_selection, selectionPanel);
        SelectEditText selectText = (SelectEditText) selectionPanel.findViewById(R.id.select_text);
        selectText.setText(text);
        selectText.setOnWordChangedListener(new SearchTextListener(this));
        selectionPanel.findViewById(R.id.btn_clear_selection)
                .setOnClickListener(new ClearLayoutClickListener(this, selectionPanel));
    }

    public final void clearSelection() {
        selectionPanel.removeAllViews();
    }

    public final void openSettings() {
        startActivity(new Intent(this, SettingsList.class));
    }

    public final void showInfoDialog() {
        new AboutDialogFragment().show(getFragmentManager(), "about");
    }

    /**
     * Shows the help dialog while no offline dictionary (StarDict or WordNet) is registered.
     */
    public final void showWikipediaHint() {
        for (DictInfo dict : (ArrayList<DictInfo>) appState.getDictionaries()) {
            if (dict.type == 1 || dict.type == 4) {
                return;
            }
        }
        // The tag check keeps repeated calls from stacking a second help dialog.
        if (getFragmentManager().findFragmentByTag("help") == null) {
            new HelpDialogFragment().show(getFragmentManager(), "help");
        }
    }

    /**
     * The bar shows while the index is scanned (5) or built (4).
     */
    public final void updateIndexState() {
        int status = appState.getStorageStatus();
        // Any other status hides both the bar and its text.
        int visibility = (status == 4 || status == 5) ? View.VISIBLE : View.GONE;
        indexProgress.setVisibility(visibility);
        indexText.setVisibility(visibility);
        indexText.setText(R.string.index_building);
    }

    @Override
    public final void onIndexProgress(int total, int current, int percent) {
        // Posted so views are touched only on the handler's thread, whatever thread reports
        // progress.
        handler.post(new MainProgressRunnable(this, percent, current, total));
    }

    @Override
    public final void onIndexFinished() {
        // Posted to the main thread, as for progress.
        handler.post(new MainRefreshRunnable(this));
    }
}

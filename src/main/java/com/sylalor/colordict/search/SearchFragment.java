/*
 * Drives the search screen: an input field with a suggestion list, a first screen, a progress bar
 * and a result container, shown according to the state passed to setState. onCreateView binds the
 * views from one of two layouts. onActivityCreated wires the listeners, chooses between the speak
 * and search buttons, and picks up a saved word. Words can arrive before the views exist, so
 * setQuery keeps them in pendingWord and pendingState for onResume to apply.
 */
package com.sylalor.colordict.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordicts.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {
    /**
     * Request code that onActivityResult matches to pick out speech recognition results.
     */
    final static int REQ_CODE_SPEECH_INPUT = 101;
    /**
     * True between onResume and onPause, and also set by setQuery when it starts a search.
     */
    boolean resumed = false;
    EditText searchEdit;
    ImageButton deleteButton;
    ImageButton searchButton;
    ImageButton speakButton;

    ListView suggestionList;

    DictDao dataStore;
    // 1 suggestions, 2 result, 3 first screen, 4 progress, 5 result with suggestions
    int state;

    Main main;

    LinearLayout firstScreen;

    View resultContainer;

    /**
     * Set true when setQuery fills the field without starting a search, false when it does.
     */
    boolean suppressText;

    ViewGroup adFrame;

    /**
     * Word queued by setQuery or taken from saved state; onResume applies it together with
     * pendingState and then clears it.
     */
    String pendingWord;

    int pendingState;

    String currentWord;

    DictManager app;

    ProgressBar progressBar;

    boolean speechAvailable;

    ImageButton launchButton;

    Button marketButton;

    Button relatedAppsButton;

    Button newVersionButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.main = (Main) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        resumed = false;
        dataStore = new DictDao(getActivity());
        app = DictManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout;
        // Search mode uses a separate dialog layout; only the launch button is checked for null
        // later, so the other ids looked up below are expected in both layouts.
        if (main.isSearchMode()) {
            layout = inflater
                    .inflate(R.layout.fragment_search_dialog, container, false);
        } else {
            layout = inflater
                    .inflate(R.layout.fragment_search, container, false);
        }

        searchEdit = (EditText) layout.findViewById(R.id.edit);
        deleteButton = (ImageButton) layout.findViewById(R.id.btn_delete);
        speakButton = (ImageButton) layout.findViewById(R.id.btn_speak);
        searchButton = (ImageButton) layout.findViewById(R.id.btn_search);
        launchButton = (ImageButton) layout.findViewById(R.id.btn_launch);
        suggestionList = (ListView) layout.findViewById(android.R.id.list);
        firstScreen = (LinearLayout) layout.findViewById(R.id.firstscreen);
        marketButton = (Button) layout.findViewById(R.id.btn_market);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        newVersionButton = (Button) layout.findViewById(R.id.btn_new_version);
        relatedAppsButton = (Button) layout.findViewById(R.id.btn_relatedapps);

        resultContainer = layout.findViewById(R.id.result_container_in_search);
        adFrame = (ViewGroup) layout.findViewById(R.id.adframe);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The speak button is shown only when some activity can handle ACTION_RECOGNIZE_SPEECH;
        // otherwise the plain search button takes its place.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        boolean isSpeechAvailable = activities.size() != 0;

        if (isSpeechAvailable) {
            speechAvailable = true;
            speakButton.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.INVISIBLE);
        } else {
            speechAvailable = false;
            speakButton.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
        }

        // Start on the first screen before the adapter and listeners are attached.
        setState(3);
        View view = getView();
        // Suggestion rows map the cursor's word column to the single text line of each row; the
        // adapter starts without a cursor, and SuggestQueryProvider supplies rows when the list is
        // filtered.
        String[] from = new String[] { "word" };
        int[] to = new int[] { android.R.id.text1 };

        CursorAdapter adapter = new SuggestionAdapter(this, getActivity(),
                from, to);
        adapter.setFilterQueryProvider(new SuggestQueryProvider(this));
        suggestionList.setAdapter(adapter);

        suggestionList.setOnTouchListener(new SearchTouchListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        searchEdit.setOnKeyListener(new EnterKeyListener(this));

        suggestionList
                .setOnItemClickListener(new SuggestItemClickListener(this));

        deleteButton.setOnClickListener(new ClearSearchClickListener(this));

        if (launchButton != null) {
            launchButton
                    .setOnClickListener(new SearchIntentClickListener(this));
        }
        searchButton.setOnClickListener(new QuerySearchClickListener(this));
        speakButton.setOnClickListener(new SpeakClickListener(this));
        searchEdit.setOnClickListener(new EditClickListener(this));

        marketButton.setOnClickListener(new MarketClickListener(this));

        // Without pro available, the related apps button is removed from the layout instead of
        // being wired.
        if (!app.isProAvailable()) {
            relatedAppsButton.setVisibility(View.GONE);
        } else {
            relatedAppsButton
                    .setOnClickListener(new RelatedAppsClickListener(this));
        }

        view.setOnKeyListener(new BackKeyListener(this));

        // A word is present only when onSaveInstanceState ran in state 2; it is applied in
        // onResume, not here.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_WORD")) {
            pendingWord = savedInstanceState.getString("KEY_WORD");
            pendingState = savedInstanceState.getInt("KEY_SCREEN");
        }

        main.setAdContainer(adFrame);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the activity's selection is cleared; when shown again, the ad container is
        // chosen anew for the current state.
        if (hidden) {
            main.clearSelection();
        } else {
            updateAdFrame();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a shown result is saved, so suggestions or the first screen are not restored.
        if (state == 2) {
            outState.putString("KEY_WORD", currentWord);
            outState.putInt("KEY_SCREEN", state);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAdFrame();
        // pendingState 0 means only the text is set and the screen stays as it is.
        if (pendingWord != null) {
            currentWord = pendingWord;
            searchEdit.setText(currentWord);
            if (pendingState != 0) {
                setState(pendingState);
            }
            pendingWord = null;
        }
        if (Settings.isAutoComplete(getActivity())) {
            searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            searchEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }
        resumed = true;
    }

    /**
     * In state 2 ads go to the frame inside the result container; otherwise they go to this
     * fragment's own frame.
     */
    private void updateAdFrame() {
        if (this.state == 2) {
            ViewGroup adcontainer = (ViewGroup) resultContainer
                    .findViewById(R.id.adframe);
            main.setAdContainer(adcontainer);
        } else {
            main.setAdContainer(adFrame);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        main.getMenuInflater().inflate(R.menu.search_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        /* do nothing */
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.dicts:
            startActivity(new Intent(getActivity(), Dicts.class));
            return true;
        case R.id.settings:
            main.openSettings();
            return true;
        case R.id.help:
            main.showInfoDialog();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    public final int getState() {
        return state;
    }

    public final void hideSuggestions() {
        suggestionList.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides every part first and then shows the ones for the new state, so only those are visible
     * afterwards, and the ad frame stays GONE unless shown below. Example: setState(5) with an
     * empty field shows suggestions, results and the ad frame.
     */
    public final void setState(int newState) {
        state = newState;
        firstScreen.setVisibility(View.INVISIBLE);
        suggestionList.setVisibility(View.INVISIBLE);
        resultContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        adFrame.setVisibility(View.GONE);
        switch (newState) {
        case 3:
            firstScreen.setVisibility(View.VISIBLE);
            adFrame.setVisibility(View.VISIBLE);
            main.setAdContainer(adFrame);
            break;
        case 2:
            resultContainer.setVisibility(View.VISIBLE);
            break;
        case 1:
            suggestionList.setVisibility(View.VISIBLE);
            // Over suggestions, the ad frame appears only while the field is empty.
            if (searchEdit.getText().toString().length() == 0) {
                adFrame.setVisibility(View.VISIBLE);
                main.setAdContainer(adFrame);
            }
            break;
        case 4:
            progressBar.setVisibility(View.VISIBLE);
            break;
        case 5:
            suggestionList.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.VISIBLE);
            if (searchEdit.getText().toString().length() == 0) {
                adFrame.setVisibility(View.VISIBLE);
                main.setAdContainer(adFrame);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Takes the first recognizer result, trimmed; a cancelled recognition or an empty list
        // does nothing.
        switch (requestCode) {
        case REQ_CODE_SPEECH_INPUT: {
            if (resultCode == android.app.Activity.RESULT_OK) {

                ArrayList<String> result = intent
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (result.size() > 0) {
                    String word = result.get(0).trim();
                    main.searchAndShow(word, true);
                    search(word);
                }
            }
            break;
        }
        }
    }

    /**
     * Closes the soft keyboard attached to the search field's window.
     */
    public final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Example: setQuery(w, true) before the views exist queues w with pendingState 1, so onResume
     * shows suggestions for it. Once the views exist, it sets currentWord, switches to state 1 and
     * marks the fragment resumed. With search false, only the text is set, flagged through
     * suppressText.
     */
    public final void setQuery(String word, boolean search) {
        // views are not created yet: keep the word for onResume
        if (firstScreen == null && searchEdit == null) {
            if (search) {
                pendingWord = word;
                pendingState = 1;
            } else {
                pendingWord = word;
            }
            return;
        }
        if (search) {
            suppressText = false;
            resumed = true;
            currentWord = word;
            setState(1);
        } else {
            suppressText = true;
        }
        searchEdit.setText(word);
    }

    /**
     * Records the word as current, so it is saved in state 2, and asks the activity to show its
     * result.
     */
    public final void search(String word) {
        currentWord = word;
        main.showResult(word);
    }

}

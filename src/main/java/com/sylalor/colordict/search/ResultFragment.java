/*
 * Shows the meanings of one word, which arrives as the WORD argument. A DelayedLookupRunnable is
 * posted after the remaining splash time, and the lookup runnables add one result view per
 * dictionary to meaningLayout through runnables posted on the activity's handler. An entry's
 * context menu offers showing its text for selection, copying, sharing, or searching a word picked
 * out of the meaning. ResultScrollListener hides the ad frame while the results are scrolled down.
 */
package com.sylalor.colordict.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.SearchResultView;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordict.view.MyScrollView;
import com.sylalor.colordict.view.OnScrollViewListener;
import com.sylalor.colordicts.R;

public final class ResultFragment extends Fragment {
    ViewGroup adFrame;

    DictDao wordStore;

    DictManager app;

    MyScrollView resultView;
    // 3 while searching, 1 once a result was found, 2 when nothing was found
    int state;
    LinearLayout meaningLayout;
    Main mainActivity;
    View progressView;
    String word;
    /**
     * Number of dictionary searches still running for the current word, raised and lowered by
     * LookupRunnable and SearchEntryRunnable.
     */
    int lookupCount;
    String lastWord;
    OnScrollViewListener scrollListener = new ResultScrollListener(this);

    /**
     * True while LookupRunnable is still looping over dictionaries.
     */
    boolean loading;

    /**
     * Word taken from the entry whose context menu was opened, or empty when that entry holds no
     * MeaningTextView; the search_word item uses it.
     */
    String selectedWord;

    /**
     * Entry whose context menu is open, read from the pressed view's tag.
     */
    WordEntry currentEntry;

    /**
     * The word travels in the arguments bundle, so it is kept with the fragment; onActivityCreated
     * reads it back.
     */
    public static ResultFragment newInstance(String word) {
        Bundle args = new Bundle();
        args.putString("WORD", word);
        ResultFragment result = new ResultFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment works only inside a Main activity.
        mainActivity = (Main) activity;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app = DictManager.getInstance(getActivity());
        wordStore = new DictDao(getActivity());

        word = getArguments().getString("WORD");
        // The lookup starts only after the remaining splash time reported by DictManager has
        // passed.
        mainActivity.getHandler().postDelayed(
                new DelayedLookupRunnable(this),
                app.getRemainingSplashTime());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_result, container, false);
        meaningLayout = (LinearLayout) layout.findViewById(R.id.meaningLayout);
        adFrame = (FrameLayout) layout.findViewById(R.id.adframe);
        resultView = (MyScrollView) layout.findViewById(R.id.resultView);
        progressView = layout.findViewById(R.id.progress);
        resultView.setOnScrollViewListener(scrollListener);
        return layout;
    }

    /**
     * Called by LookupRunnable where the lookup runs: the view is created and filled there, and
     * only its addition to the layout is posted to the activity's handler.
     */
    public final void showEntries(LinearLayout layout, DictInfo dict, WordEntry[] entries) {
        SearchResultView helper = new SearchResultView(mainActivity, this);
        View child = helper.getResultLayout();
        helper.showResults(dict, entries);
        mainActivity.getHandler().post(new AddResultViewRunnable(this, layout, child));
    }

    public final void clearMeanings() {
        meaningLayout.removeAllViews();
    }

    /**
     * Fills a view that is already in the layout; SearchEntryRunnable uses it for the placeholder
     * it got from LookupRunnable.
     */
    public static void fillEntries(SearchResultView helper, DictInfo dict, WordEntry[] entries) {
        helper.showResults(dict, entries);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Treats the pressed view as a ViewGroup whose first child may be the meaning text.
        ViewGroup entryParent = (ViewGroup) v;
        View entryView = entryParent.getChildAt(0);
        if (entryView instanceof MeaningTextView) {
            MeaningTextView meaningView = (MeaningTextView) entryView;
            selectedWord = meaningView.getWord();
            // Other meaning views are refreshed before this one is highlighted, and a non-empty
            // picked word goes to searchAndShow before the menu is built.
            mainActivity.refreshMeanings();
            meaningView.highlight();
            if (selectedWord != null && selectedWord.length() > 0) {
                mainActivity.searchAndShow(selectedWord, false);
            }
        } else {
            selectedWord = "";
        }
        currentEntry = (WordEntry) v.getTag();

        // A view without a WordEntry tag gets no menu items.
        if (currentEntry != null) {
            menu.setHeaderTitle(currentEntry.word);
            MenuInflater inflater = mainActivity.getMenuInflater();
            inflater.inflate(R.menu.context_result, menu);
            MenuItem menuitem = menu.findItem(R.id.search_word);
            // The search_word item is shown, with the word in its title, only when a word was
            // picked.
            if (selectedWord != null && !"".equals(selectedWord)) {
                menuitem.setTitle(getString(R.string.search_word, selectedWord));
                menuitem.setVisible(true);
            } else {
                menuitem.setVisible(false);
            }
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // Items outside the result_context group are not handled here and return false.
        if (item.getGroupId() == R.id.result_context) {
            switch (item.getItemId()) {
            case R.id.select_word:
                mainActivity.showSelectedText(currentEntry.meaning);
                result = true;
                break;
            case R.id.copy_to_clipboard:
                if (currentEntry != null) {
                    String word = currentEntry.word;
                    String content = currentEntry.meaning.toString();
                    // A runtime failure of the clipboard service is swallowed: the item still
                    // counts as handled, but no toast appears.
                    try {
                        ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(word + "\n" + content);
                        Toast.makeText(mainActivity, R.string.text_copied_to_clipboard, Toast.LENGTH_LONG).show();
                    } catch (RuntimeException e) {
                    }
                }
                result = true;
                break;
            case R.id.share:
                shareResult(mainActivity, currentEntry.word, currentEntry.meaning
                        .toString());
                result = true;
                break;
            case R.id.search_word:
                mainActivity.resetActionBarTab();
                mainActivity.searchAndShow(selectedWord, true);
                mainActivity.showResult(selectedWord);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
            }
        }
        return result;
    }

    /**
     * Offers the word and meaning as plain text to apps accepting ACTION_SEND through a chooser;
     * when no app can take it, a short toast says so.
     */
    static void shareResult(Activity context, String word, String meaning) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) meaning);
        intent.putExtra(Intent.EXTRA_SUBJECT, word);

        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_result_to)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_way_to_send_result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scroll distance in dp; ResultScrollListener converts it to pixels before comparing.
     */
    static int scrollThreshold = 50;

}

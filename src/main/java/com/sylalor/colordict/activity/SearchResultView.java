/*
 * Builds and fills the result panel for one dictionary on the search screen. showLoading,
 * showNoResult and showResults change resultLayout. showResults hands the entries to
 * MeaningListRunnable, which calls createMeaningView for each entry and posts MeaningViewAttacher
 * runs to the handler. The handler, TTS engine and click listeners are taken or built at
 * construction and shared with the helper classes through package fields. Pixel sizes are static
 * and scaled by screen density once for all instances.
 */
package com.sylalor.colordict.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.ContextHtmlSpanner;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.HtmlSpanner;
import com.sylalor.colordict.data.HtmlSpannedConverter;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordict.search.ResultFragment;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordicts.R;

import java.io.File;
import java.util.Locale;

/**
 * Builds the view for one dictionary's search results: a vertical layout holding titles, category
 * headers and meaning containers, filled in on the handler's thread.
 */
public final class SearchResultView {

    /**
     * density stays 0 until the first instance is built. Its value marks whether the sizes below
     * have already been scaled.
     */
    static float density = 0;
    /**
     * These sizes start as density-independent units and become pixels after the first constructor
     * run. For example, padding 5 at density 2 becomes 10.
     */
    static int gap = 2;
    static int spacing = 3;
    static int unit = 4;
    static int padding = 5;
    static int verticalPadding = 8;

    Main activity;
    LinearLayout resultLayout;

    /**
     * Hand-off slot between createMeaningView and WebViewCreator, guarded by this object's
     * monitor.
     */
    WebView webView;
    /**
     * True from showLoading until the first attached entry, which then clears the spinner.
     */
    boolean loading;

    boolean clickEnabled;
    Handler handler;
    /**
     * Grouping state that MeaningListRunnable reads and updates. showResults clears both fields.
     */
    String lastTitle = "";
    String lastCategory = "";
    TextToSpeech tts;

    View.OnClickListener ttsClickListener; 
    View.OnClickListener speakClickListener;

    ResultFragment contextMenuListener;

    public SearchResultView(Main activity, ResultFragment contextMenuListener) {
        this.speakClickListener = new SpeakClickListener(this);
        this.ttsClickListener = new TtsLanguageClickListener(this);
        this.activity = activity;
        this.contextMenuListener = contextMenuListener;
        this.handler = activity.handler;
        this.tts = activity.tts;
        clickEnabled = activity.isPickResult;
        // Scaling runs only once because the fields are static. Each compound multiply truncates
        // back to int: at density 1.5, gap 2 becomes 3 and spacing 3 becomes 4.
        if (density == 0) {
            density = activity.getResources().getDisplayMetrics().density;
            if (density != 1) {
                padding *= density;
                verticalPadding *= density;
                unit *= density;
                gap *= density;
                spacing *= density;
            }
        }
        resultLayout = (LinearLayout) LayoutInflater.from(this.activity).inflate(R.layout.view_searchresult, null, false);
        LinearLayout.LayoutParams lp = SearchResultView.createLayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, padding, spacing);
        resultLayout.setLayoutParams(lp);
        // The layout is left empty and without a background, which MeaningViewAttacher takes as
        // the signal to set the dictionary frame.
        resultLayout.removeAllViews();
        resultLayout.setBackgroundDrawable(null);

        loading = false;
    }

    public final View getResultLayout() {
        return resultLayout;
    }

    public final void showLoading() {
        // Setting loading makes the first attached entry remove this ten-unit-square centered
        // spinner.
        loading = true;
        ProgressBar progressBar = new ProgressBar(activity);
        LinearLayout.LayoutParams progressParam = SearchResultView.createLayoutParams(unit * 10, unit * 10,
                0, 0, 0);
        progressParam.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParam);
        resultLayout.addView(progressBar);
    }

    public final void showNoResult() {
        TextView noResultView = newTextMeaningView();
        noResultView.setText(R.string.no_result);
        resultLayout.addView(noResultView);
        ColorDrawable color = new ColorDrawable(Color.WHITE);
        noResultView.setPadding(padding, padding, padding, padding);
        // The no-result message sits on a plain white background instead of a dictionary frame.
        resultLayout.setBackgroundDrawable(color);
    }

    public final void showResults(final DictInfo dict, final WordEntry[] results) {
        // An empty result array adds nothing, so the layout stays as it was.
        if (results.length == 0) {
            return;
        }
        // Grouping is reset before queuing so the first entry of this dictionary always gets a
        // title.
        lastCategory = lastTitle = "";
        DictManager.executeSerial(new MeaningListRunnable(this, results, dict));
    }

    View createMeaningView(DictInfo dict, WordEntry meaning) {
        // Chooses a view and a rendering from the dictionary's option and the user's HTML view
        // mode. The rendered text is stored in meaning.meaning, which ShareClickListener later
        // sends.
        int htmlViewMode = Settings.getHtmlViewMode(activity);
        String dictOption = dict.option;
        if ("m".equals(dictOption)) {
            // detect if this is an html formatted text
            if (meaning.rawMeaning.contains("<BR>")) {
                dictOption = "h";
            } else if (meaning.rawMeaning.contains("<B>")) {
                dictOption = "h";
                htmlViewMode = 2;
            }
        }
        View meaningView = null;
        if ("m".equals(dictOption)) {
            meaningView = newTextMeaningView();
            meaning.meaning = meaning.rawMeaning.trim();
            ((TextView) meaningView).setText(meaning.meaning);
            applyTextStyle((TextView) meaningView);
        } else if ("wordnet".equals(dictOption)) {
            meaningView = newTextMeaningView();
            ((TextView) meaningView).setMovementMethod(LinkMovementMethod.getInstance());
            meaning.meaning = HtmlSpannedConverter.convert(meaning.rawMeaning, null, activity, false);
            ((TextView) meaningView).setText(meaning.meaning);
            applyTextStyle((TextView) meaningView);
        } else if ("h".equals(dictOption)) {
            // Mode 0 renders in a WebView. meaning.meaning is still converted so the entry can be
            // shared as text.
            if (htmlViewMode == 0) {
                // the WebView is created on the handler's thread; wait until it is ready
                webView = null;
                // Posting at the front makes the creator run next on the handler's thread. This
                // thread waits on its own monitor until WebViewCreator stores the view and
                // notifies.
                handler.postAtFrontOfQueue(new WebViewCreator(this, dict, meaning));
                try {
                    synchronized (this) {
                        while (webView == null) {
                            wait();
                        }
                    }
                } catch (InterruptedException e) {
                }
                meaningView = webView;

                ResourceImageGetter imageGetter = new ResourceImageGetter(this, dict.file);
                meaning.meaning = HtmlSpannedConverter.convert(meaning.rawMeaning, imageGetter, activity, false);
            } else if (htmlViewMode == 2) {
                meaningView = newTextMeaningView();
                ((TextView) meaningView).setMovementMethod(LinkMovementMethod.getInstance());
                ResourceImageGetter imageGetter = new ResourceImageGetter(this, dict.file);
                meaning.meaning = HtmlSpannedConverter.convert(meaning.rawMeaning, imageGetter, activity, false);
                ((TextView) meaningView).setText(meaning.meaning);
                applyTextStyle((TextView) meaningView);
            } else {
                // This branch matches mode 2 except for the final convert flag, true here.
                meaningView = newTextMeaningView();
                ((TextView) meaningView).setMovementMethod(LinkMovementMethod.getInstance());
                ResourceImageGetter imageGetter = new ResourceImageGetter(this, dict.file);
                meaning.meaning = HtmlSpannedConverter.convert(meaning.rawMeaning, imageGetter, activity, true);
                ((TextView) meaningView).setText(meaning.meaning);
                applyTextStyle((TextView) meaningView);
            }
        } else if ("n".equals(dictOption)) {
            // Option n rewrites tags into HTML. For example, "<type>n</type>" becomes
            // "<i>noun</i><br/>", and "<wordgroup><word>big</word><word>large</word></wordgroup>"
            // becomes "big, large<br/>". Every occurrence of the headword is then bolded.
            meaningView = newTextMeaningView();
            String trimed = meaning.rawMeaning.trim();
            String word = meaning.word;
            trimed = trimed.replace("<type>s</type>", "<i>adj</i>\n");
            trimed = trimed.replace("<type>a</type>", "<i>adj</i>\n");
            trimed = trimed.replace("<type>n</type>", "<i>noun</i>\n");
            trimed = trimed.replace("<type>v</type>", "<i>verb</i>\n");
            trimed = trimed.replace("<type>r</type>", "<i>adv</i>\n");
            trimed = trimed.replace("<wordgroup><word>", "");
            trimed = trimed.replace("<word>", ", ");
            trimed = trimed.replace("</word>", "");
            trimed = trimed.replace("</wordgroup>", "\n");
            trimed = trimed.replace("\n", "<br/>");
            trimed = trimed.replace(word, "<b>" + word + "</b>");
            meaning.meaning = Html.fromHtml(trimed);
            ((TextView) meaningView).setText(meaning.meaning);
            applyTextStyle((TextView) meaningView);
        } else if (!"g".equals(dictOption) && "x".equals(dictOption)) {
            meaningView = newTextMeaningView();
            ((TextView) meaningView).setMovementMethod(LinkMovementMethod.getInstance());
            meaning.meaning = ContextHtmlSpanner.parseHtml(meaning.rawMeaning, activity);
            ((TextView) meaningView).setText(meaning.meaning);
            applyTextStyle((TextView) meaningView);
        } else {
            meaningView = newTextMeaningView();
            meaning.meaning = HtmlSpanner.parseHtml(meaning.rawMeaning);
            ((TextView) meaningView).setText(meaning.meaning);
            applyTextStyle((TextView) meaningView);
        }
        return meaningView;
    }

    static LinearLayout.LayoutParams createLayoutParams(int width, int height,
            int top, int side, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // The left margin is always 0. The side argument sets only the right margin.
        lp.setMargins(0, top, side, bottom);
        return lp;
    }

    /**
     * MeaningTouchListener starts and resets this background's current drawable when it is a
     * TransitionDrawable.
     */
    final Drawable getMeaningBackground() {
        return activity.getResources().getDrawable(R.drawable.bg_searchmeaning);
    }

    private void applyTextStyle(TextView textView) {
        Typeface typeface = Settings.getTypeface(activity);
        int textSize = Settings.getFontSize(activity);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private MeaningTextView newTextMeaningView() {
        // Every text meaning is a MeaningTextView at least two lines tall. MeaningClickListener
        // casts to this type.
        MeaningTextView textView = (MeaningTextView) LayoutInflater.from(activity).inflate(R.layout.view_textmeaning, null);
        textView.setMinLines(2);
        return textView;
    }

    public final void speak(Locale locale, String text) {
        // Speaks only while the activity's ttsState is 0; otherwise the call does nothing.
        if (activity.ttsState == 0) {
            // setLanguage changes the language of the shared engine. A missing or unsupported
            // language is logged and nothing is spoken. QUEUE_FLUSH drops any speech still
            // playing.
            int r = tts.setLanguage(locale);
            if ((r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED)) {
                DictManager.logError("Lang missing data");
            } else {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * Sets the WebView's base URL to the dictionary folder so relative images and links in the
     * HTML resolve there. For file "a/b" it uses the folder a/b/ if present, else a/res/. If
     * neither exists, the unchecked path under externalDictDir stays the base.
     */
    public static void loadMeaningHtml(WebView meaningView, WordEntry word) {
        String dictDirectory = "file://" + DictPaths.externalDictDir + word.dict.file + "/";
        File dictDirectoryFile = new File(DictPaths.externalDictDir + word.dict.file + "/");
        if (dictDirectoryFile.exists()) {
            dictDirectory = "file://" + dictDirectoryFile.getAbsolutePath() + "/";
        } else {
            // fall back to the "res" sub-directory of the top-level dictionary folder
            String[] components = word.dict.file.split("/");
            dictDirectoryFile = new File(DictPaths.externalDictDir + components[0] + "/res/");
            if (dictDirectoryFile.exists()) {
                dictDirectory = "file://" + dictDirectoryFile.getAbsolutePath() + "/";
            }
        }
        // The raw meaning is loaded trimmed, as UTF-8 HTML, with no history URL.
        meaningView.loadDataWithBaseURL(dictDirectory, word.rawMeaning.trim(), "text/html", "utf-8", null);
    }
}

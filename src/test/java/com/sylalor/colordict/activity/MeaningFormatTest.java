/*
 * Robolectric tests that write small StarDict dictionaries, each with a different option string,
 * then start Main and check how each dictionary's raw meaning is rendered: as plain text, as
 * styled spans, or in a WebView. The dictionaries are written into DictPaths.externalDictDir
 * before the activity is built, so Main finds them when it starts. shown() folds a meaning
 * TextView's text and its spans into one string, so a single assertEquals checks both. The
 * html_view_mode preference, changed mid-test through setHtmlViewMode, switches how the later
 * searches render.
 */
package com.sylalor.colordict.activity;

import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeaningFormatTest {
    /**
     * The HTML entry of the H dictionary. The WebView's loaded data is compared against it
     * unchanged. Its relative image path resolves against the H/res folder that setUp creates.
     */
    static final String PAGE = "<p>first</p><p>second <img src=\"pic.png\"></p>";
    Main main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        File dir = new File(DictPaths.externalDictDir);
        // The "plain" entry holds a literal '<' and a tag, which the "m" option must leave as
        // text. "br" and "bold" are used by the HTML view mode test.
        TestSupport.writeStarDict(dir, "M", "m", new String[][] {
                {"plain", "1 < 2 <i>x</i>"}, {"br", "one<BR>two"}, {"bold", "<B>big</B> word"}});
        TestSupport.writeStarDict(dir, "H", "h", new String[][] {{"page", PAGE}});
        // A real 4x4 PNG sits where PAGE's relative src points, so the rendered text can carry an
        // ImageSpan for it.
        new File(dir, "H/res").mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png",
                new File(dir, "H/res/pic.png"));
        // "nocolour" gives one empty colour and one "-" colour, and neither may produce a colour
        // span.
        TestSupport.writeStarDict(dir, "X", "x", new String[][] {{"xdxf",
                "<k>xdxf</k> see <kref>other</kref>, <c c=\"red\">red</c> <ex>an example</ex>"},
                {"nocolour", "<c c=\"\">no</c> <c c=\"-\">colour</c>"}});
        TestSupport.writeStarDict(dir, "G", "g", new String[][] {
                {"pango", "<span foreground=\"blue\" weight=\"bold\">blue</span> text"},
                {"pangoplain", "<span size=\"12pt\" foreground=\"\" background=\"-\">plain</span> text"}});
        TestSupport.writeStarDict(dir, "N", "n", new String[][] {{"net",
                "<type>n</type><wordgroup><word>net</word><word>mesh</word></wordgroup>"}});
        TestSupport.writeStarDict(dir, "W", "wordnet", new String[][] {{"wn", "<b>noun</b><br/>"
                + "a definition<br/><font color=\"grey\"><i>an example</i></font> "
                + "<a href=\"bword://link\">link</a>"}});
        // The activity is built only after every dictionary file exists. Running the services it
        // started lets their start-up work finish before any search.
        main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** The shown text followed by its styles: |s<style>, |<argb>, |<url> or |img, each at start-end. */
    String shown(String word) throws Exception {
        // Casting to TextView fails if the meaning is shown in a WebView, so call this only for
        // words rendered as text.
        CharSequence text = ((TextView) TestSupport.firstMeaning(main, word)).getText();
        StringBuilder sb = new StringBuilder(text);
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            // Each CharacterStyle span is appended as |label:start-end in the order getSpans
            // returns them. For example "|s1:0-4" is a StyleSpan with style 1 (Typeface.BOLD) over
            // characters 0 to 4, and "|ffff0000:16-19" is opaque red in ARGB hex.
            for (Object span : spanned.getSpans(0, text.length(), CharacterStyle.class)) {
                sb.append('|').append(span instanceof StyleSpan ? "s" + ((StyleSpan) span).getStyle()
                        : span instanceof ForegroundColorSpan
                        ? Integer.toHexString(((ForegroundColorSpan) span).getForegroundColor())
                        : span instanceof URLSpan ? ((URLSpan) span).getURL()
                        : span instanceof ImageSpan ? "img" : span.toString())
                        .append(':').append(spanned.getSpanStart(span)).append('-')
                        .append(spanned.getSpanEnd(span));
            }
        }
        return sb.toString();
    }

    void setHtmlViewMode(String mode) {
        // commit() writes synchronously, so the very next shown() already sees the new mode.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("html_view_mode", mode).commit();
    }

    @Test
    public void eachDictionaryOptionShowsItsMarkup() throws Exception {
        // Under option "m" the text comes back unchanged and carries no spans at all.
        assertEquals("1 < 2 <i>x</i>", shown("plain"));
        assertEquals("xdxf see other, red an example|s1:0-4|bword://other:9-14|ffff0000:16-19"
                + "|s2:20-30|ff808080:20-30", shown("xdxf"));
        // The foreground attribute gives the blue span ff0000ff and weight="bold" gives style 1,
        // both over "blue".
        assertEquals("blue text|ff0000ff:0-4|s1:0-4", shown("pango"));
        // sizes and colours that can't be read leave the text as it is
        assertEquals("no colour", shown("nocolour"));
        assertEquals("plain text", shown("pangoplain"));
        // The type tag n becomes italic "noun" on its own line, and the group's words are joined
        // with ", " and set in bold.
        assertEquals("noun\nnet, mesh\n|s2:0-4|s1:5-8", shown("net"));
        // The <br/> tags become newlines. The grey font colour here resolves to ff888888, and the
        // bword link covers "link" at 29-33.
        assertEquals("noun\na definition\nan example link|s1:0-4|s2:18-28|ff888888:18-28"
                + "|bword://link:29-33", shown("wn"));
    }

    @Test
    public void htmlViewModesAndPlainTextTurnedHtml() throws Exception {
        // In the default mode each paragraph ends in a blank line, and the image becomes the
        // object character U+FFFC. "first\n\n" is 7 characters and "second " is 7 more, so the
        // ImageSpan sits at 14-15.
        assertEquals("first\n\nsecond \uFFFC\n\n|img:14-15", shown("page"));
        assertEquals("one\ntwo", shown("br"));
        setHtmlViewMode("2");
        // Mode "2" separates paragraphs with a single newline, so the image moves one place left,
        // to 13-14.
        assertEquals("first\nsecond \uFFFC\n|img:13-14", shown("page"));
        setHtmlViewMode("0");
        // Under mode "0" the "bold" entry is still a TextView with a bold span, while "br" and
        // "page" are shown in WebViews.
        assertEquals("big word|s1:0-3", shown("bold"));
        assertTrue(TestSupport.firstMeaning(main, "br") instanceof WebView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) TestSupport.firstMeaning(main, "page"))
                .getLastLoadDataWithBaseURL();
        // The base URL ends in the dictionary's res folder, so the page's relative image path
        // resolves there.
        assertTrue(page.baseUrl, page.baseUrl.endsWith("/dictdata/H/res/"));
        assertEquals(PAGE, page.data);
    }
}

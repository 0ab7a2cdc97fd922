/*
 * Looks up a word on Wikipedia for up to two locales set in LocalePrefs and turns the OpenSearch
 * XML replies into WordEntry items. For each enabled slot, fetchOpenSearchXml asks that locale's
 * wikipedia.org API for at most five results, and search walks the reply with one pull parser,
 * building one entry per Item element. Entries from both locales go into one array, first slot
 * first. A failed fetch just skips that locale, while an IO or parse error ends the whole search
 * but still returns the entries built so far.
 */
package com.sylalor.colordict.language;

import android.content.Context;
import android.net.Uri;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.data.LocalePrefs;
import com.sylalor.colordict.data.WordEntry;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class WikipediaSearchClient {
    LocalePrefs localePrefs;
    Context context;

    HttpFetcher m_http;

    public WikipediaSearchClient(Context context) {
        this.context = context;
        this.localePrefs = LocalePrefs.getInstance(context);
        m_http = new HttpFetcher();
    }

    public final WordEntry[] search(String word) {
        ArrayList<WordEntry> outputList = new ArrayList<WordEntry>();
        String xml = null;

        XmlPullParser p;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            p = factory.newPullParser();

            // Slots 0 and 1 are the only ones tried, each only when enabled.
            for (int i = 0; i < 2; i++) {
                if (!localePrefs.isEnabled(i))
                    continue;

                String sLocale = localePrefs.getLocale(i);
                // The returned name is not used here; the call only fills the Wikipedia
                // display-name cache in Languages.
                Languages.getWikiDisplayName(context, sLocale);

                xml = fetchOpenSearchXml(sLocale, word);
                if (xml == null)
                    continue;

                // The same parser is reused for each locale by giving it new input.
                p.setInput(new StringReader(xml));

                // Tracks the most recent start tag so a TEXT event knows which field it fills; it
                // is cleared at each end tag so text between elements is not taken for a field.
                String tagName = "";
                int eventType = p.getEventType();

                String text = "";
                String desc = "";
                String url = "";

                // Read the OpenSearch XML items
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            tagName = p.getName();
                            break;
                        case XmlPullParser.TEXT:
                            // Tag names are matched ignoring case, so Text, Description and Url
                            // inside an Item all match.
                            if (tagName.equalsIgnoreCase("TEXT")) {
                                text = p.getText();
                            } else if (tagName.equalsIgnoreCase("DESCRIPTION")) {
                                desc = p.getText();
                            } else if (tagName.equalsIgnoreCase("URL")) {
                                url = p.getText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            tagName = "";
                            if (p.getName().equalsIgnoreCase("ITEM")) {
                                WordEntry entry = new WordEntry();
                                entry.word = text.trim();
                                entry.rawMeaning = desc.trim();
                                int dotIndex = url.indexOf(".");
                                url = url.substring(0, dotIndex) + ".m" + url.substring(dotIndex);
                                entry.linkedUrl = url;

                                outputList.add(entry);
                                // the next item may lack any of these
                                text = "";
                                desc = "";
                                url = "";
                            }
                            break;
                    }
                    eventType = p.next();
                }
            }


        } catch (IOException e) {
            // Either error stops the loop over locales, and whatever entries were built so far are
            // still returned.
            DictManager.logError("Connection Error");
        } catch (XmlPullParserException e) {
            DictManager.logError("XMLParser Error");
        }
        return outputList.toArray(new WordEntry[0]);
    }

    private static String fetchOpenSearchXml(String sLocale, String word) {
        String query = null;
        try {
            // The locale becomes the subdomain, the word is URL-encoded and the limit is 5, so
            // locale "en" and word "ice cream" ask en.wikipedia.org with search=ice%20cream; any
            // exception is logged and null is returned.
            query = HttpFetcher.fetch(String.format("https://%s.wikipedia.org/w/api.php?action=opensearch&search=%s&format=xml&limit=%d", sLocale, Uri.encode(word), 5));
        } catch (Exception e) {
            DictManager.logError("Translate Error" + e.getMessage());
        }
        return query;
    }
}

package com.sylalor.colordict.data;

import android.content.Context;
import android.text.Spanned;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class HtmlSpannedConverter {
    /**
     * Parses HTML leniently with TagSoup using the shared HtmlParser schema, then builds a Spanned
     * from it.
     */
    public static Spanned convert(String content,
            DrawableLoader drawableLoader, Context context,
            boolean paragraphTag) {

        final String TAGSOUP_PROPERTY = "http://www.ccil.org/~cowan/tagsoup/properties/schema";

        org.ccil.cowan.tagsoup.Parser sp = new org.ccil.cowan.tagsoup.Parser();
        try {
            Object defaultSchema = SharedParserHolder.parser;
            sp.setProperty(TAGSOUP_PROPERTY, defaultSchema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        HtmlSpannedBuilder builder = new HtmlSpannedBuilder(content,
                drawableLoader, sp, context, paragraphTag);
        Spanned span = builder.convert();
        return span;
    }
}

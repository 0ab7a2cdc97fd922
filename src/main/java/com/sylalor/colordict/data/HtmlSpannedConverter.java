/*
 * Turns an HTML string into a Spanned. A fresh TagSoup parser is set up with
 * SharedSchemaHolder.schema on each call and handed to HtmlSpannedBuilder, together with the
 * drawable loader, context and paragraphTag flag, to do the building.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.text.Spanned;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class HtmlSpannedConverter {
    /**
     * Parses HTML leniently with TagSoup using the shared HTML schema, then builds a Spanned
     * from it.
     */
    public static Spanned convert(String content,
            DrawableLoader drawableLoader, Context context,
            boolean paragraphTag) {

        // Property key under which TagSoup accepts a custom schema.
        final String TAGSOUP_PROPERTY = "http://www.ccil.org/~cowan/tagsoup/properties/schema";

        org.ccil.cowan.tagsoup.Parser parser = new org.ccil.cowan.tagsoup.Parser();
        try {
            parser.setProperty(TAGSOUP_PROPERTY, SharedSchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            // A parser that rejects the schema property is rethrown unchecked, so callers need not
            // handle SAX exceptions.
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return new HtmlSpannedBuilder(content,
                drawableLoader, parser, context, paragraphTag).convert();
    }
}

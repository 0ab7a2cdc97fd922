/*
 * Converts an HTML string into a Spanned with a Context: it sets up a TagSoup parser with the
 * shared schema from TagSoupSchemaHolderWithContext and hands conversion to ContextHtmlBuilder,
 * turning schema setup errors into unchecked RuntimeExceptions.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.text.Spanned;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class ContextHtmlSpanner {
    public static Spanned parseHtml(String s, Context context) {

        Parser parser = new Parser();
        try {
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", TagSoupSchemaHolderWithContext.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // The input is trimmed and wrapped in one colordict root element, so a fragment with
        // several top-level nodes becomes one tree; a null string throws NullPointerException at
        // trim.
        return new ContextHtmlBuilder("<colordict>" + s.trim() + "</colordict>", parser, context).convert();
    }
}

/*
 * Converts an HTML string into a Spanned: it sets up a TagSoup parser with the shared schema from
 * TagSoupSchemaHolder and hands the work to HtmlSpanBuilder, turning schema setup errors into
 * RuntimeExceptions.
 */
package com.sylalor.colordict.data;

import android.text.Spanned;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class HtmlSpanner {
	public static Spanned parseHtml(String s) {

		Parser parser = new Parser();
		try {
			parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", TagSoupSchemaHolder.schema);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return new HtmlSpanBuilder(s, parser).parse();
	}
}

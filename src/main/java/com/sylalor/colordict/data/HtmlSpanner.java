package com.sylalor.colordict.data;

import android.text.Spanned;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class HtmlSpanner {
	public static Spanned parseHtml(String s) {

		Parser r = new Parser();
		try {
			r.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", TagSoupSchemaHolder.parser);
		} catch (SAXNotRecognizedException e) {
			throw new RuntimeException(e);
		} catch (SAXNotSupportedException e) {
			throw new RuntimeException(e);
		}
		return new HtmlSpanBuilder(s, r).parse();
	}
}

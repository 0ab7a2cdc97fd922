package com.sylalor.colordict.data;

import org.ccil.cowan.tagsoup.HTMLSchema;

// lazily created TagSoup HTML schema, using the holder idiom
final class TagSoupSchemaHolder {
	/**
	 * Schema shared by HtmlSpanner, created when this class first loads.
	 */
	static final HTMLSchema schema = new HTMLSchema();
}

package com.sylalor.colordict.data;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Builds spanned text from marked-up text by handling the SAX events of the
 * given reader.
 */
final class HtmlSpanBuilder implements ContentHandler {
	/**
	 * Build a new spannable string builder from marked up text.
	 * 
	 * @param htmltext
	 *            is the marked up text to convert
	 * @param reader
	 *            is the reader that parses the text
	 */
	public HtmlSpanBuilder(String htmltext, org.ccil.cowan.tagsoup.Parser reader) {
		// initialize the color table for converting names to values
		namedColors = new HashMap();
		// Colors are stored as 0xRRGGBB with no alpha. The end tag ORs in 0xFF000000, so "black"
		// (0) becomes opaque 0xFF000000. Keys must be lowercase because the looked-up value is
		// lowercased first.
		namedColors.put("aqua", 0x0000FFFF);
		namedColors.put("black", 0x00000000);
		namedColors.put("blue", 0x000000FF);
		namedColors.put("fuchsia", 0x00FF00FF);
		namedColors.put("green", 0x00008000);
		namedColors.put("grey", 0x00808080);
		namedColors.put("lime", 0x0000FF00);
		namedColors.put("maroon", 0x00800000);
		namedColors.put("navy", 0x00000080);
		namedColors.put("olive", 0x00808000);
		namedColors.put("purple", 0x00800080);
		namedColors.put("red", 0x00FF0000);
		namedColors.put("silver", 0x00C0C0C0);
		namedColors.put("teal", 0x00008080);
		namedColors.put("white", 0x00FFFFFF);
		namedColors.put("yellow", 0x00FFFF00);
		namedColors.put("darkaqua", 0x001B7469);
		namedColors.put("darkblue", 0x0000008B);
		namedColors.put("darkfuchsia", 0x008B008B);
		namedColors.put("darkgreen", 0x00006400);
		namedColors.put("darkgrey", 0x00404040);
		namedColors.put("darklime", 0x00008B00);
		namedColors.put("darkmaroon", 0x00400000);
		namedColors.put("darknavy", 0x00000040);
		namedColors.put("darkolive", 0x00404000);
		namedColors.put("darkpurple", 0x00400040);
		namedColors.put("darkred", 0x008B0000);
		namedColors.put("darksilver", 0x008B8B8B);
		namedColors.put("darkteal", 0x00004040);
		namedColors.put("darkyellow", 0x008B8B00);
		namedColors.put("lightaqua", 0x0040FFFF);
		namedColors.put("lightblue", 0x004040FF);
		namedColors.put("lightfuchsia", 0x00FF40FF);
		namedColors.put("lightgreen", 0x00408040);
		namedColors.put("lightgrey", 0x00D3D3D3);
		namedColors.put("lightlime", 0x0040FF40);
		namedColors.put("lightmaroon", 0x00804040);
		namedColors.put("lightnavy", 0x00404080);
		namedColors.put("lightolive", 0x00808040);
		namedColors.put("lightpurple", 0x00804080);
		namedColors.put("lightred", 0x00FF4040);
		namedColors.put("lightsilver", 0x00E0E0E0);
		namedColors.put("lightteal", 0x00408080);
		namedColors.put("lightyellow", 0x00FFFF40);
		// relative font sizes by name
		relativeSizes = new HashMap();
		// These keys are matched against the raw size attribute, so case must match exactly:
		// "Large" does not match "large".
		relativeSizes.put("larger", 1.2f);
		relativeSizes.put("smaller", 0.9f);
		relativeSizes.put("xx-small", 0.7f);
		relativeSizes.put("x-small", 0.8f);
		relativeSizes.put("small", 0.9f);
		relativeSizes.put("medium", 1.0f);
		relativeSizes.put("large", 1.2f);
		relativeSizes.put("x-large", 1.3f);
		relativeSizes.put("xx-large", 1.4f);
		// store the information
		this.source = htmltext;
		this.builder = new SpannableStringBuilder();
		this.currentGroup = null;
		this.currentBlock = null;
		this.reader = reader;
	}

	private DataSource currentBlock;
	private DataListener currentGroup;
	private SpannableStringBuilder builder;
	private String source;
	private XMLReader reader;

	/**
	 * Parse the source text. Parser errors are wrapped in a runtime exception.
	 * 
	 * @return the spanned text
	 */
	public Spanned parse() {
		// Events from this parse go to the callbacks below, which append into builder.
		this.reader.setContentHandler(this);
		try {
			this.reader.parse(new InputSource(new StringReader(this.source))); 
		} catch (IOException e) {
			// Both checked parser exceptions are rethrown unchecked, so parse() declares no
			// throws.
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} // fix extra spaces added for paragraphs
		// A paragraph span that ends in two newlines is cut back by one. It then ends right after
		// the first newline, which keeps it on the paragraph boundary that SPAN_PARAGRAPH
		// requires. For example, span 0..10 over text ending "\n\n" becomes 0..9.
		final Object[] spans = this.builder.getSpans(0, this.builder.length(), ParagraphStyle.class);
		for (int i = 0; i < spans.length; i++) {
			int start = this.builder.getSpanStart(spans[i]);
			int end = this.builder.getSpanEnd(spans[i]);
			// At least two characters must precede end so that charAt(end - 2) stays in range.
			if (end - 2 >= 0) {
				if (this.builder.charAt(end - 1) == '\n' && this.builder.charAt(end - 2) == '\n') {
					end--;
				}
			}
			// Shortening can empty a one-character span. With start 5, end 6 and '\n' at both 4
			// and 5, end becomes 5 and the span is dropped.
			if (end == start) {
				this.builder.removeSpan(spans[i]);
			} else {
				this.builder.setSpan(spans[i], start, end, Spannable.SPAN_PARAGRAPH);
			}
		}
		return this.builder;
	}

	/**
	 * Get the most recently attached span of the given kind.
	 * 
	 * @param text
	 *            is the text
	 * @param kind
	 *            is the kind of span
	 * @return the last span of that kind, or null if there is none
	 */
	private static Object getLast(final Spanned text, final Class kind) {
		// The last element is taken as the newest span, so an end tag pairs with the innermost
		// open tag of the same kind.
		final Object[] objs = text.getSpans(0, text.length(), kind);
		if (objs.length == 0) {
			return null;
		}
		return objs[objs.length - 1];
	}

	/**
	 * Attach a marker span at the end of the builder.
	 * 
	 * @param text
	 *            is the text to mark
	 * @param mark
	 *            is the marker span
	 */
	private static void attachEmptySpan(final SpannableStringBuilder text, final Object mark) {
		// A zero-length SPAN_MARK_MARK span keeps its offset when text is appended at it, so its
		// start still marks where the tag opened.
		final int n = text.length();
		text.setSpan(mark, n, n, Spannable.SPAN_MARK_MARK);
	}

	/**
	 * Exchange the most recently applied span of a kind with a replacement
	 * covering the text since it was attached.
	 * 
	 * @param text
	 *            is the text
	 * @param kind
	 *            is the span style
	 * @param replacement
	 *            is the new span
	 */
	private static void replace(final SpannableStringBuilder text, final Class kind, final Object replacement) {
		// The range from the open marker's start to the current end of text is the content of the
		// element just closed.
		final int n = text.length();
		final Object old = getLast(text, kind);
		final int i = text.getSpanStart(old);
		text.removeSpan(old);
		if (i != n) {
			// only spans that cover some text are kept
			text.setSpan(replacement, i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Copy an attribute into the map under another name if it exists.
	 * 
	 * @param map
	 *            is the map to fill
	 * @param attributes
	 *            is the sax attributes
	 * @param name
	 *            is the attribute name
	 * @param key
	 *            is the key to store the value under
	 */
	private static void copyAttribute(final HashMap map, final Attributes attributes, final String name, final String key) {
		// Only an attribute with no namespace is found, by its local name. When two source names
		// map to one key, the later call wins.
		final String value = attributes.getValue("", name);
		if (value != null) {
			map.put(key, value);
		}
	}

	/**
	 * Nothing to do with the locator.
	 */
	public void setDocumentLocator(final Locator locator) {
	}

	/**
	 * Nothing to do on the start document event.
	 */
	public void startDocument() {
	}

	/**
	 * Nothing to do on the end document event.
	 */
	public void endDocument() {
	}

	/**
	 * Nothing to do on the start prefix mapping event.
	 * 
	 * @param prefix
	 * @param uri
	 */
	public void startPrefixMapping(final String prefix, final String uri) {
	}

	/**
	 * Nothing to do on the end prefix mapping event.
	 * 
	 * @param prefix
	 */
	public void endPrefixMapping(final String prefix) {
	}

	/**
	 * Mark where a supported tag starts.
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 * @param atts
	 */
	public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) {
		// Tag names match case-insensitively. A supported start tag only leaves a marker, and its
		// styling is applied at the matching end tag. Any other tag contributes just its text.
		if (localName.equalsIgnoreCase("b")) {
			attachEmptySpan(this.builder, new BoldTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("i")) {
			attachEmptySpan(this.builder, new ItalicTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("big")) {
			attachEmptySpan(this.builder, new BigTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("small")) {
			attachEmptySpan(this.builder, new SmallTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("tt")) {
			attachEmptySpan(this.builder, new MonospaceTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("u")) {
			attachEmptySpan(this.builder, new UnderlineTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("s")) {
			attachEmptySpan(this.builder, new StrikeTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("sup")) {
			attachEmptySpan(this.builder, new SuperscriptTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("sub")) {
			attachEmptySpan(this.builder, new SubscriptTag((byte) 0));
		}
		if (localName.equalsIgnoreCase("span")) {
			final SpannableStringBuilder text = this.builder;
			final int n = text.length();
			// copy over the attributes and deal with them in the end tag
			HashMap myattribs = new HashMap();
			// Attributes are only available here, so they travel to endElement inside the SpanTag.
			// Because they are copied later, "foreground" overrides "color" and "font-family"
			// overrides "face" when both are given.
			copyAttribute(myattribs, atts, "color", "color");
			copyAttribute(myattribs, atts, "foreground", "color");
			copyAttribute(myattribs, atts, "background", "background");
			copyAttribute(myattribs, atts, "underline", "underline");
			copyAttribute(myattribs, atts, "strikethrough", "strikethrough");
			copyAttribute(myattribs, atts, "face", "face");
			copyAttribute(myattribs, atts, "font-family", "face");
			copyAttribute(myattribs, atts, "size", "size");
			copyAttribute(myattribs, atts, "style", "style");
			copyAttribute(myattribs, atts, "weight", "weight");
			text.setSpan(new SpanTag(myattribs), n, n, Spannable.SPAN_MARK_MARK);
		}
	}

	/**
	 * Replace the marker of a closed tag with the matching style spans.
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param qName
	 */
	public void endElement(final String namespaceURI, final String localName, final String qName) {
		if (localName.equalsIgnoreCase("b")) {
			// replacing the marker span rather than styling a substring lets
			// tags nest.
			replace(this.builder, BoldTag.class, new StyleSpan(Typeface.BOLD));
		}
		if (localName.equalsIgnoreCase("i")) {
			replace(this.builder, ItalicTag.class, new StyleSpan(Typeface.ITALIC));
		}
		if (localName.equalsIgnoreCase("big")) {
			// The fixed factors for big and small (1.25 and 0.8) do not come from the
			// relativeSizes table.
			replace(this.builder, BigTag.class, new RelativeSizeSpan(1.25f));
		}
		if (localName.equalsIgnoreCase("small")) {
			replace(this.builder, SmallTag.class, new RelativeSizeSpan(0.8f));
		}
		if (localName.equalsIgnoreCase("sup")) {
			replace(this.builder, SuperscriptTag.class, new SuperscriptSpan());
		}
		if (localName.equalsIgnoreCase("sub")) {
			replace(this.builder, SubscriptTag.class, new SubscriptSpan());
		}
		if (localName.equalsIgnoreCase("tt")) {
			replace(this.builder, MonospaceTag.class, new TypefaceSpan("monospace"));
		}
		if (localName.equalsIgnoreCase("u")) {
			replace(this.builder, UnderlineTag.class, new UnderlineSpan());
		}
		if (localName.equalsIgnoreCase("s")) {
			replace(this.builder, StrikeTag.class, new StrikethroughSpan());
		}
		if (localName.equalsIgnoreCase("span")) {
			final SpannableStringBuilder text = this.builder;
			final int n = text.length();
			// As in replace(), the newest SpanTag belongs to the span tag now closing. An empty
			// span gets no styles.
			final Object old = getLast(text, SpanTag.class);
			final int i = text.getSpanStart(old);
			text.removeSpan(old);
			if (i != n) {
				// recreate the spans from the attributes stored in the span tag
				final SpanTag spanTag = (SpanTag) old;
				if (spanTag.attributes.containsKey("color")) {
					// Named colors are tried first, then a number. "#336699" decodes to 0x336699
					// and is drawn as 0xFF336699.
					final String colorName = ((String) spanTag.attributes.get("color")).toLowerCase();
					int output;
					if (namedColors.containsKey(colorName)) {
						output = ((Integer) namedColors.get(colorName)).intValue();
					} else {
						try { // a decimal, octal or hex number
							output = decodeInteger(colorName);
						} catch (NumberFormatException e) {
							// -1 marks an unusable value, so an input that decodes to -1 is
							// ignored as well.
							output = -1;
						}
					}
					if (output != -1) {
						// only valid colors, made fully opaque
						text.setSpan(new ForegroundColorSpan(output | 0xFF000000), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (spanTag.attributes.containsKey("background")) {
					// This uses the same decoding as the foreground color and is also forced
					// opaque.
					final String backgroundName = ((String) spanTag.attributes.get("background")).toLowerCase();
					int output;
					if (namedColors.containsKey(backgroundName)) {
						output = ((Integer) namedColors.get(backgroundName)).intValue();
					} else {
						try { // a decimal, octal or hex number
							output = decodeInteger(backgroundName);
						} catch (NumberFormatException e) {
							output = -1;
						}
					}
					if (output != -1) {
						text.setSpan(new BackgroundColorSpan(output | 0xFF000000), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (spanTag.attributes.containsKey("face")) {
					text.setSpan(new TypefaceSpan((String) spanTag.attributes.get("face")), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (spanTag.attributes.containsKey("size")) {
					// The value is matched case-sensitively against the relativeSizes names; for
					// example, "x-large" scales by 1.3. Any other value, such as a point size,
					// adds no size.
					final Float output = (Float) relativeSizes.get(spanTag.attributes.get("size"));
					if (output != null) {
						text.setSpan(new RelativeSizeSpan(output), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (spanTag.attributes.containsKey("weight")) {
					final String myweight = (String) spanTag.attributes.get("weight");
					// Only these exact lowercase values give bold. Any other weight adds nothing.
					if (myweight.equals("bold") || myweight.equals("ultrabold") || myweight.equals("heavy")) {
						text.setSpan(new StyleSpan(Typeface.BOLD), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (spanTag.attributes.containsKey("underline")) {
					final String myunderline = (String) spanTag.attributes.get("underline");
					// Any value except exactly "none" underlines, including "single" or "false".
					if (!myunderline.equals("none")) {
						text.setSpan(new UnderlineSpan(), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				if (spanTag.attributes.containsKey("strikethrough")) {
					final String mystrikethrough = (String) spanTag.attributes.get("strikethrough");
					// Only the exact value "true" strikes through.
					if (mystrikethrough.equals("true")) {
						text.setSpan(new StrikethroughSpan(), i, n, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}
	}

	/**
	 * Verbatim insert the text.
	 * 
	 * @param ch
	 * @param start
	 * @param length
	 */
	public void characters(final char[] ch, final int start, final int length) {
		// Only ch[start, start + length) belongs to this event. The parser may reuse the array and
		// may split one text run across several calls, each appended in order.
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(ch[i + start]);
		}
		this.builder.append(sb);
	}

	/**
	 * Ignorable whitespace is dropped.
	 */
	public void ignorableWhitespace(final char[] ch, final int start, final int length) {
	}

	/**
	 * Nothing to do on the processing instruction event.
	 * 
	 * @param target
	 * @param data
	 */
	public void processingInstruction(final String target, final String data) {
	}

	/**
	 * Nothing to do on the skipped entity event.
	 * 
	 * @param name
	 */
	public void skippedEntity(final String name) {
	}

	/**
	 * Color values by name.
	 */
	private static HashMap namedColors;
	/**
	 * Scale factors for heading levels.
	 */
	private static final float headingScales[] = { 1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f };
	/**
	 * Relative font sizes by name.
	 */
	private static HashMap relativeSizes;

	/**
	 * Parse a decimal, octal ("0" prefix) or hex ("0x" or "#" prefix)
	 * integer with an optional minus sign.
	 * 
	 * @param nptr
	 *            is the sequence of char to parse
	 * @return the integer parsed, or -1 for null
	 * @throws NumberFormatException
	 */
	private static int decodeInteger(final CharSequence nptr) {
		// output starts as the sign: -1, reset to 1 when there is no leading minus. Examples:
		// "-12" gives -12, "0x1F" gives 31, "#ff" gives 255, "017" gives 15.
		int output = -1, startindex = 1;
		if (nptr != null) {
			final String attempt = nptr.toString();
			int len = attempt.length();
			// An empty value or a lone '-' has no digits to parse.
			if (len == 0 || attempt.equals("-")) {
				throw new NumberFormatException(attempt);
			}
			if ('-' != attempt.charAt(0)) {
				// no negative sign
				output = 1;
				startindex = 0;
			}
			int base;
			if ('0' == attempt.charAt(startindex)) {
				// A lone "0" or "-0" returns 0 here, because the empty remainder would not parse.
				if (startindex == len - 1) {
					return 0;
				} else if ('x' == attempt.charAt(startindex + 1) || 'X' == attempt.charAt(startindex + 1)) {
					startindex += 2;
					base = 16;
				} else {
					++startindex;
					// A leading 0 means octal, so "08" throws NumberFormatException and the color
					// is skipped.
					base = 8;
				}
			} else if ('#' == attempt.charAt(startindex)) {
				++startindex;
				base = 16;
			} else {
				base = 10;
			}
			// Magnitudes above Integer.MAX_VALUE in the chosen base throw; "#FFFFFFFF", for
			// example, is rejected.
			output = output * Integer.parseInt(attempt.substring(startindex), base);
		}
		return output;
	}
}

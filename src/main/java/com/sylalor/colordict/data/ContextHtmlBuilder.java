/*
 * Turns a dictionary markup string into styled Android text by acting as the SAX content handler
 * for a TagSoup parser. convert starts the parse, and the parser then calls back into this object:
 * characters appends text to a single SpannableStringBuilder, startElement puts a zero-length
 * marker object at the current end, and endElement finds the newest marker of the matching kind,
 * removes it and lays real style spans over the text added since. The marker objects are the only
 * link between an element's start and end events, so both rely on the shared output builder. After
 * parsing, convert trims and re-flags paragraph spans such as block quotes.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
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

import com.sylalor.colordict.DictManager;

final class ContextHtmlBuilder implements ContentHandler
{
	private String source;
	/**
	 * Holds all appended text, the open markers and the finished spans; every callback writes to
	 * this one builder.
	 */
	private SpannableStringBuilder output;
	private DataProvider tagHandler;
	private DataSink nestedHandler;
	private Context context;
    private XMLReader reader;
	
    /**
     * Keys are lowercase names and values are 24-bit RGB with no alpha; the alpha byte is added
     * where a color span is built.
     */
    private static HashMap colorNames;
    /**
     * Maps size keywords to RelativeSizeSpan factors; for example "x-large" scales text by 1.3.
     */
    private static HashMap sizeNames;
    
	private static final float[] sizeScales = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1.0f };
	
    
	static {
		colorNames = new HashMap();
		colorNames.put("aqua", 0x00FFFF);
		colorNames.put("black", 0x000000);
		colorNames.put("blue",  0x0000FF);
		colorNames.put("fuchsia", 0xFF00FF);
		colorNames.put("green", 0x008000);
		colorNames.put("grey", 0x808080);
		colorNames.put("lime", 0x00FF00);
		colorNames.put("maroon", 0x800000);
		colorNames.put("navy", 0x000080);
		colorNames.put("olive", 0x808000);
		colorNames.put("purple", 0x800080);
		colorNames.put("red", 0xFF0000);
		colorNames.put("silver", 0xC0C0C0);
		colorNames.put("teal", 0x008080);
		colorNames.put("white", 0xFFFFFF);
		colorNames.put("yellow", 0xFFFF00);
		
		colorNames.put("darkaqua", 0x1B7469);
		colorNames.put("darkblue",  0x00008B);
		colorNames.put("darkfuchsia", 0x8B008B);
		colorNames.put("darkgreen", 0x006400);
		colorNames.put("darkgrey", 0x404040);
		colorNames.put("darklime", 0x008B00);
		colorNames.put("darkmaroon", 0x400000);
		colorNames.put("darknavy", 0x000040);
		colorNames.put("darkolive", 0x404000);
		colorNames.put("darkpurple", 0x400040);
		colorNames.put("darkred", 0x8B0000);
		colorNames.put("darksilver", 0x8B8B8B);
		colorNames.put("darkteal", 0x004040);
		colorNames.put("darkyellow", 0x8B8B00);
		
		colorNames.put("lightaqua", 0x40FFFF);
		colorNames.put("lightblue",  0x4040FF);
		colorNames.put("lightfuchsia", 0xFF40FF);
		colorNames.put("lightgreen", 0x408040);
		colorNames.put("lightgrey", 0xD3D3D3);
		colorNames.put("lightlime", 0x40FF40);
		colorNames.put("lightmaroon", 0x804040);
		colorNames.put("lightnavy", 0x404080);
		colorNames.put("lightolive", 0x808040);
		colorNames.put("lightpurple", 0x804080);
		colorNames.put("lightred", 0xFF4040);
		colorNames.put("lightsilver", 0xE0E0E0);
		colorNames.put("lightteal", 0x408080);
		colorNames.put("lightyellow", 0xFFFF40);
		
	}
	
	static {
		sizeNames = new HashMap();
		sizeNames.put("larger", 1.2f);
		sizeNames.put("smaller", 0.9f);
		sizeNames.put("xx-small", 0.7f);
		sizeNames.put("x-small", 0.8f);
		sizeNames.put("small", 0.9f);
		sizeNames.put("medium", 1.0f);
		sizeNames.put("large", 1.2f);
		sizeNames.put("x-large", 1.3f);
		sizeNames.put("xx-large", 1.4f);
	}

	/**
	 * The parser is kept as an XMLReader for convert. The output builder is created once here and
	 * never cleared, so a second convert call parses the source again and appends onto the same
	 * builder.
	 */
	public ContextHtmlBuilder(String source, org.ccil.cowan.tagsoup.Parser reader, Context context) {
		this.source = source;
		output = new SpannableStringBuilder();
		tagHandler = null;
		nestedHandler = null;
        this.reader = reader;
        this.context = context;
	}

	public final Spanned convert() {

		// Parse the data
		XMLReader reader = this.reader;
		// The handler must be set before parse, because the parse runs every callback on this
		// object and that is how output gets filled.
		reader.setContentHandler(this);
		
		try {
            // Parsing runs synchronously, so output is complete when this returns; IO and SAX
            // failures are rethrown unchecked.
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }

		// Fix flags and range for paragraph-type markup.
		Object obj[] = output.getSpans(0, output.length(), ParagraphStyle.class);
		for (int i = 0; i < obj.length; i++) {
			int start = output.getSpanStart(obj[i]);
			int end = output.getSpanEnd(obj[i]);

			// If the last line of the range is blank, back off by one.
			if (end - 2 >= 0) {
				// A quote ending in "\n\n" is cut back by one, so its range stops after the first
				// newline; for example, text "q\n\n" at start 0 and end 3 becomes 0 to 2.
				if (output.charAt(end - 1) == '\n' &&
						output.charAt(end - 2) == '\n') {
					end--;
				}
			}

			// If trimming leaves a zero-length range, the span is dropped instead of being
			// re-flagged.
			if (end == start) {
				output.removeSpan(obj[i]);
			} else {
				// Re-setting with SPAN_PARAGRAPH needs the range to start and end on paragraph
				// boundaries, which appendParagraphBreak and the trim above provide.
				output.setSpan(obj[i], start, end, Spannable.SPAN_PARAGRAPH);
			}
		}

		// The builder itself is returned, not a copy.
		return output;
	}

    /**
     * Document, prefix, whitespace, processing-instruction and entity events add nothing to the
     * output.
     */
    public final void setDocumentLocator(Locator locator) {
    }

    public final void startDocument() {
    }

    public final void endDocument() {
    }

    public final void startPrefixMapping(String prefix, String uri) {
    }

    public final void endPrefixMapping(String prefix) {
    }

	/**
	 * Tags are matched on their local name, ignoring case; each recognised tag records only a
	 * marker here, and the styling is decided in endElement.
	 */
	public final void startElement(String uri, String tag, String qName, Attributes attributes) {
		if (tag.equalsIgnoreCase("kref")) {
			start(output, new KrefMarker(""));
		} else if (tag.equalsIgnoreCase("k")) {
			// k and b share BoldMarker, so either end tag closes the newest bold marker, whichever
			// tag opened it.
			start(output, new BoldMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("c")) {
			HashMap colorAttributes = new HashMap();
            // For c, the colour comes from an attribute also named c and is stored under the key
            // color, so the c branch of endElement can read it.
            putAttribute(colorAttributes, attributes, "c", "color");
			start(output, new AttributeMarker(colorAttributes));
		} else if (tag.equalsIgnoreCase("ex")) {
			start(output, new ExampleMarker((byte) 0));
		}
		
		else if (tag.equalsIgnoreCase("b")) {
			start(output, new BoldMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("i")) {
			start(output, new ItalicMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("big")) {
			start(output, new BigMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("small")) {
			start(output, new SmallMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("tt")) {
			start(output, new MonospaceMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("u")) {
			start(output, new UnderlineMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("s")) {
			start(output, new StrikeMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("sup")) {
			start(output, new SuperscriptMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("sub")) {
			start(output, new SubscriptMarker((byte) 0));
		} else if (tag.equalsIgnoreCase("span")) {
			HashMap spanAttributes = new HashMap();
			
			putAttribute(spanAttributes, attributes, "color", "color");
			// Put after color, so when both attributes are present the foreground value overwrites
			// it.
			putAttribute(spanAttributes, attributes, "foreground", "color");
			
			putAttribute(spanAttributes, attributes, "background", "background");
			
			putAttribute(spanAttributes, attributes, "underline", "underline");
			putAttribute(spanAttributes, attributes, "strikethrough", "strikethrough");
			
			putAttribute(spanAttributes, attributes, "face", "face");
			// Put after face, so font-family wins when both are given.
			putAttribute(spanAttributes, attributes, "font-family", "face");
			
			putAttribute(spanAttributes, attributes, "size", "size");
			
			putAttribute(spanAttributes, attributes, "style", "style");
			
			putAttribute(spanAttributes, attributes, "weight", "weight");
			
			start(output, new AttributeMarker(spanAttributes));
			
		} else if (tag.equalsIgnoreCase("blockquote")) {
			// Starting the quote on a fresh paragraph puts its start offset on a paragraph
			// boundary.
			appendParagraphBreak(output);
			start(output, new QuoteMarker((byte) 0));
		} else {
			// Unrecognised tags get no marker, but their text still arrives through characters and
			// stays unstyled; a debug line is logged only while nestedHandler is null.
			if (nestedHandler == null) {
				DictManager.logDebug("unknown tag" + tag);
			}
		}
	}

	/**
	 * Each branch finds the newest marker of its kind, so nested elements of the same kind close
	 * innermost first; an element that enclosed no text leaves no span.
	 */
	public final void endElement(String uri, String tag, String qName) {
		if (tag.equalsIgnoreCase("kref")) {
			Spanned text = output;
			int end = output.length();
			Object obj = getLast(text, KrefMarker.class);
			int where = text.getSpanStart(obj);
			output.removeSpan(obj);
			if (where != end) {
				String target = "bword://" + output.subSequence(where, end).toString();
				output.setSpan(new XdxfLinkSpan(target, target), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if (tag.equalsIgnoreCase("k")) {
			end(output, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("c")) {
			Spanned text = output;
			int end = output.length();
			Object obj = getLast(text, AttributeMarker.class);
			int where = text.getSpanStart(obj);
			output.removeSpan(obj);
			if (where != end) {
				if (((AttributeMarker)obj).attributes.containsKey("color")) {
					String colorName = (String) (((AttributeMarker)obj).attributes.get("color")); 
					// The name is lowercased before lookup, so "Red" matches "red". A value that
					// is not in the table goes to parseColor; if parsing fails, color stays -1 and
					// no span is set.
					colorName = colorName.toLowerCase();
					int color = -1;
					if (colorNames.containsKey(colorName)) {
						color = (Integer) colorNames.get(colorName);
					} else {
						try {
							color = parseColor(colorName);
						} catch (NumberFormatException e) { }
					}
					if (color != -1) {
						// Table and parsed values carry no alpha, so OR-ing 0xFF000000 makes them
						// opaque; for example, "#ff0000" parses to 0xFF0000 and becomes
						// 0xFFFF0000.
						output.setSpan(new ForegroundColorSpan(color|0xFF000000), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} else if (tag.equalsIgnoreCase("ex")) {
			Spanned text = output;
			int end = output.length();
			Object obj = getLast(text, ExampleMarker.class);
			int where = text.getSpanStart(obj);
			output.removeSpan(obj);
			if (where != end) {
				// Example text gets both italic style and an opaque mid-grey foreground over the
				// same range.
				output.setSpan(new StyleSpan(Typeface.ITALIC), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.setSpan(new ForegroundColorSpan(0xFF808080), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		else if (tag.equalsIgnoreCase("b")) {
			end(output, BoldMarker.class, new StyleSpan(Typeface.BOLD));
		} else if (tag.equalsIgnoreCase("i")) {
			end(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
		} else if (tag.equalsIgnoreCase("big")) {
			// big and small scale text to 1.25 and 0.8 of the surrounding size.
			end(output, BigMarker.class, new RelativeSizeSpan(1.25f));
		} else if (tag.equalsIgnoreCase("small")) {
			end(output, SmallMarker.class, new RelativeSizeSpan(0.8f));
		} else if (tag.equalsIgnoreCase("sup")) {
			end(output, SuperscriptMarker.class, new SuperscriptSpan());
		} else if (tag.equalsIgnoreCase("sub")) {
			end(output, SubscriptMarker.class, new SubscriptSpan());
		} else if (tag.equalsIgnoreCase("tt")) {
			end(output, MonospaceMarker.class, new TypefaceSpan("monospace"));
		} else if (tag.equalsIgnoreCase("u")) {
			end(output, UnderlineMarker.class, new UnderlineSpan());
		} else if (tag.equalsIgnoreCase("s")) {
			end(output, StrikeMarker.class, new StrikethroughSpan());
		}
		
		else if (tag.equalsIgnoreCase("span")) {
			Spanned text = output;
			int end = output.length();
			Object obj = getLast(text, AttributeMarker.class);
			int where = text.getSpanStart(obj);
			output.removeSpan(obj);
			if (where != end) {
				AttributeMarker attrMarker = (AttributeMarker) obj;
				// Color and background resolve the same way as for c; each span below is added
				// independently, so several styles can cover one range.
				if (attrMarker.attributes.containsKey("color")) {
					String colorName = (String)(attrMarker.attributes.get("color"));
					colorName = colorName.toLowerCase();
					int color = -1;
					if (colorNames.containsKey(colorName)) {
						color = (Integer) colorNames.get(colorName);
					} else {
						try {
							color = parseColor(colorName);
						} catch (NumberFormatException e) { }
					}
					if (color != -1) {
						output.setSpan(new ForegroundColorSpan(color|0xFF000000), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				if (attrMarker.attributes.containsKey("background")) {
					String colorName = (String)(attrMarker.attributes.get("background")); 
					colorName = colorName.toLowerCase();
					int color = -1;
					if (colorNames.containsKey(colorName)) {
						color = (Integer) colorNames.get(colorName);
					} else {
						try {
							color = parseColor(colorName);
						} catch (NumberFormatException e) { }
					}
					if (color != -1) {
						output.setSpan(new BackgroundColorSpan(color|0xFF000000), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				if (attrMarker.attributes.containsKey("face")) {
					String typefaceName = (String)(attrMarker.attributes.get("face"));
					output.setSpan(new TypefaceSpan(typefaceName), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				if (attrMarker.attributes.containsKey("size")) {
					// The size value must match a sizeNames key exactly, including case; any other
					// value adds no size span.
					Float sizeScale = (Float)sizeNames.get(attrMarker.attributes.get("size"));
					if (sizeScale != null) {
						output.setSpan(new RelativeSizeSpan(sizeScale), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				if (attrMarker.attributes.containsKey("weight")) {
					String weightName = (String)(attrMarker.attributes.get("weight"));
					// Only the exact values bold, ultrabold and heavy make text bold; other
					// weights are ignored.
					if (weightName.equals("bold") || weightName.equals("ultrabold") || weightName.equals("heavy")) {
						output.setSpan(new StyleSpan(Typeface.BOLD), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				
				if (attrMarker.attributes.containsKey("underline")) {
					String underlineStyle = (String)attrMarker.attributes.get("underline");
					// Any underline value except exactly "none" adds an underline, so "single" and
					// "double" both give the same plain underline.
					if (!underlineStyle.equals("none")) {
						output.setSpan(new UnderlineSpan(), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}        			
				}
				if (attrMarker.attributes.containsKey("strikethrough")) {
					String strikeStyle = (String)attrMarker.attributes.get("strikethrough");
					// Strikethrough is applied only for the exact value "true".
					if (strikeStyle.equals("true")) {
						output.setSpan(new StrikethroughSpan(), where, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}        			
				}
				
			}
		} else if (tag.equalsIgnoreCase("blockquote")) {
			// The break goes in before the marker is closed, so the QuoteSpan ends after a
			// paragraph break and convert can trim it cleanly.
			appendParagraphBreak(output);
			end(output, QuoteMarker.class, new QuoteSpan());
		}
	}
	
    /**
     * Makes the text end in exactly one blank line, or leaves it empty: "abc" becomes "abc\n\n",
     * "abc\n" gains one "\n", and "abc\n\n" and "" are left as they are.
     */
    private static void appendParagraphBreak(SpannableStringBuilder text) {
        int len = text.length();

        if (len >= 1 && text.charAt(len - 1) == '\n') {
            if (len >= 2 && text.charAt(len - 2) == '\n') {
                return;
            }

            text.append("\n");
            return;
        }

        if (len != 0) {
            text.append("\n\n");
        }
    }

    static Object getLast(Spanned text, Class kind) {
        /*
         * This knows that the last returned object from getSpans()
         * will be the most recently added.
         */
        Object[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            // Returns null when no span of that kind exists.
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

    /**
     * Copies an attribute only when the element has it, so missing attributes leave no key; a
     * later call with the same key replaces the earlier value.
     */
    static void putAttribute(HashMap attributes, Attributes atts, String name, String key) {
        String value = atts.getValue("", name);
        if (value != null) {
            attributes.put(key, value);
        }
    }
	
	static void start(SpannableStringBuilder text, Object mark) {
		int len = text.length();
		// The zero-length SPAN_MARK_MARK span stays at the offset where the tag opened while later
		// characters are appended after it, so getSpanStart later returns that opening offset.
		text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
	}
	
	static void end(SpannableStringBuilder text, Class kind,
			Object repl) {
		int len = text.length();
		Object obj = getLast(text, kind);
		// where is the opening offset of the newest marker of this kind; if it equals the current
		// length, nothing was enclosed and only the marker is removed.
		int where = text.getSpanStart(obj);

		text.removeSpan(obj);

		if (where != len) {
			text.setSpan(repl, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * Copies length characters starting at offset start of the parser's buffer and appends them to
	 * the output as they arrive.
	 */
	public final void characters(char ch[], int start, int length) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < length; i++) {
			sb.append(ch[i + start]);
		}

		output.append(sb);
	}

	public final void ignorableWhitespace(char ch[], int start, int length) {
	}

	public final void processingInstruction(String target, String data) {
	}

	public final void skippedEntity(String name) {
	}

    /**
     * Parses the color string as a signed decimal, octal ("0" prefix) or
     * hexadecimal ("0x" or "#" prefix) number; throws NumberFormatException
     * if the color string is not parsable. Returns -1 for null.
     */
    private static int parseColor(CharSequence colorString) {
        // index points to the first character after an optional '-', and sign becomes 1 when there
        // is no minus sign.
        int index = 1;
        int sign = -1;
        if (colorString != null) {
            String nm = colorString.toString();
            int len = nm.length();
            // An empty value or a lone '-' has no digits to parse.
            if (len == 0 || nm.equals("-")) {
                throw new NumberFormatException(nm);
            }
            if ('-' != nm.charAt(0)) {
                sign = 1;
                index = 0;
            }
            int base;
            // A lone "0", or "-0", returns 0 directly, before reading the next character.
            if ('0' == nm.charAt(index)) {
                if (index == len - 1) {
                    return 0;
                }
                char c = nm.charAt(index + 1);
                // A leading 0 not followed by x means octal; for example, "017" parses as 15.
                if ('x' != c && 'X' != c) {
                    index++;
                    base = 8;
                } else {
                    // "0x10" skips two characters and parses "10" in base 16 as 16; "-0x10" gives
                    // -16.
                    index += 2;
                    base = 16;
                }
            } else if ('#' == nm.charAt(index)) {
                // A '#' prefix means hexadecimal; for example, "#FF0000" parses "FF0000" as
                // 16711680.
                index++;
                base = 16;
            } else {
                base = 10;
            }
            // Values above Integer.MAX_VALUE, such as "#FFFFFFFF", make parseInt throw
            // NumberFormatException, which callers catch so that no colour span is set.
            sign *= Integer.parseInt(nm.substring(index), base);
        }
        return sign;
	}
}

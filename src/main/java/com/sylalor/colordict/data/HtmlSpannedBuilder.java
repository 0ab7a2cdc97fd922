/*
 * Turns an HTML string into styled text by parsing it with the TagSoup parser it is given and
 * handling the parse events itself. convert registers this object as the content handler. Start
 * and end element events then append line breaks, images or pending markers to one
 * SpannableStringBuilder, and character events append collapsed text. Block tags become newlines
 * through appendBreak, and inline tags become spans over the text between their start and end. For
 * font and a tags, the attributes travel to the end tag inside an AttributeMarker. All events of
 * one parse share the same builder, so event order decides where every span begins and ends.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds a Spanned from HTML meanings: WordNet's synset markup and HTML
 * dictionaries. With ContextHtmlBuilder's start and end, a start tag drops a zero-width marker
 * and its end tag swaps it for the style span over the text added in between.
 */
final class HtmlSpannedBuilder extends DefaultHandler {
    private String source;
    private SpannableStringBuilder output;
    private DrawableLoader drawableLoader;
    private Parser reader;
    private Context context;
    /**
     * True puts a blank line between paragraphs (p, div); false only a line break.
     */
    private boolean paragraphTag;

    public HtmlSpannedBuilder(String source, DrawableLoader drawableLoader, Parser reader,
            Context context, boolean paragraphTag) {
        this.source = source;
        this.drawableLoader = drawableLoader;
        this.reader = reader;
        this.context = context;
        this.paragraphTag = paragraphTag;
        output = new SpannableStringBuilder();
    }

    /**
     * Parse errors and read errors both come back as RuntimeException, so callers handle no
     * checked exception; the returned Spanned is the builder itself, holding whatever the events
     * appended.
     */
    public final Spanned convert() {
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
        return output;
    }

    /**
     * Matches on the local name without regard to case, so BR and br act alike; tags not listed
     * here add nothing, though their text still arrives through characters.
     */
    public final void startElement(String uri, String tag, String qName, Attributes attributes) {
        if (tag.equalsIgnoreCase("br")) {
            // A br appends its newline without appendBreak's check, so two br tags in a row give
            // two line ends.
            output.append('\n');
        } else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
            appendBreak();
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            ContextHtmlBuilder.start(output, new BoldMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            ContextHtmlBuilder.start(output, new ItalicMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("u")) {
            ContextHtmlBuilder.start(output, new UnderlineMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("s")) {
            ContextHtmlBuilder.start(output, new StrikeMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("big")) {
            ContextHtmlBuilder.start(output, new BigMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("small")) {
            ContextHtmlBuilder.start(output, new SmallMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("sup")) {
            ContextHtmlBuilder.start(output, new SuperscriptMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("sub")) {
            ContextHtmlBuilder.start(output, new SubscriptMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("tt")) {
            ContextHtmlBuilder.start(output, new MonospaceMarker((byte) 0));
        } else if (tag.equalsIgnoreCase("font") || tag.equalsIgnoreCase("a")) {
            // font keeps color and face, a keeps href; both close the newest AttributeMarker.
            HashMap attrs = new HashMap();
            ContextHtmlBuilder.putAttribute(attrs, attributes, "color", "color");
            ContextHtmlBuilder.putAttribute(attrs, attributes, "face", "face");
            ContextHtmlBuilder.putAttribute(attrs, attributes, "href", "href");
            ContextHtmlBuilder.start(output, new AttributeMarker(attrs));
        } else if (tag.equalsIgnoreCase("img")) {
            // src is read from the empty namespace; without a src or without a loader, no image is
            // tried.
            String src = attributes.getValue("", "src");
            Drawable drawable = null;
            if (src != null && drawableLoader != null) {
                drawable = drawableLoader.loadDrawable(src);
            }
            // An image that can't be loaded shows nothing.
            if (drawable != null) {
                int len = output.length();
                // The object replacement character gives the ImageSpan one character to cover,
                // from len to len plus one.
                output.append('\uFFFC');
                output.setSpan(new ImageSpan(drawable, src), len, output.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public final void endElement(String uri, String tag, String qName) {
        if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
            appendBreak();
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            ContextHtmlBuilder.end(output, BoldMarker.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            ContextHtmlBuilder.end(output, ItalicMarker.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("u")) {
            ContextHtmlBuilder.end(output, UnderlineMarker.class, new UnderlineSpan());
        } else if (tag.equalsIgnoreCase("s")) {
            ContextHtmlBuilder.end(output, StrikeMarker.class, new StrikethroughSpan());
        } else if (tag.equalsIgnoreCase("big")) {
            ContextHtmlBuilder.end(output, BigMarker.class, new RelativeSizeSpan(1.25f));
        } else if (tag.equalsIgnoreCase("small")) {
            ContextHtmlBuilder.end(output, SmallMarker.class, new RelativeSizeSpan(0.8f));
        } else if (tag.equalsIgnoreCase("sup")) {
            ContextHtmlBuilder.end(output, SuperscriptMarker.class, new SuperscriptSpan());
        } else if (tag.equalsIgnoreCase("sub")) {
            ContextHtmlBuilder.end(output, SubscriptMarker.class, new SubscriptSpan());
        } else if (tag.equalsIgnoreCase("tt")) {
            ContextHtmlBuilder.end(output, MonospaceMarker.class, new TypefaceSpan("monospace"));
        } else if (tag.equalsIgnoreCase("font") || tag.equalsIgnoreCase("a")) {
            int len = output.length();
            AttributeMarker marker =
                    (AttributeMarker) ContextHtmlBuilder.getLast(output, AttributeMarker.class);
            int where = output.getSpanStart(marker);
            output.removeSpan(marker);
            // When nothing was added since the start tag, where equals len and the marker is only
            // removed, so an empty link or font adds no span.
            if (where != len) {
                String color = (String) marker.attributes.get("color");
                if (color != null) {
                    // A color that Color.parseColor rejects throws IllegalArgumentException, which
                    // is caught, so the text stays uncolored while face and href still apply.
                    try {
                        // Names such as "grey" and "#800000" are both understood.
                        output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IllegalArgumentException e) {
                    }
                }
                if (marker.attributes.containsKey("face")) {
                    output.setSpan(new TypefaceSpan((String) marker.attributes.get("face")), where,
                            len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                String href = (String) marker.attributes.get("href");
                if (href != null) {
                    // bword:// links search their word; other links open the page.
                    output.setSpan(new LinedLinkSpan(href, href), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Ends the current line before and after a paragraph; with paragraphTag a blank line
     * separates paragraphs. Nothing is added at the very start.
     */
    private void appendBreak() {
        int len = output.length();
        int trailing = 0;
        // Counts the newlines already at the end, stopping if the whole output is newlines; with
        // paragraphTag and output ending in abc and one newline, trailing is 1 and one more is
        // appended, while two already there append nothing.
        while (trailing < len && output.charAt(len - 1 - trailing) == '\n') {
            trailing++;
        }
        for (int wanted = paragraphTag ? 2 : 1; len > 0 && trailing < wanted; trailing++) {
            output.append('\n');
        }
    }

    /**
     * As in HTML, each run of white space, line ends included, shows as one space.
     */
    public final void characters(char ch[], int start, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + length; i++) {
            char c = ch[i];
            if (Character.isWhitespace(c)) {
                // len is where the next character would land, counting text still held in sb, so
                // collapsing also works across the boundary between two characters calls.
                int len = output.length() + sb.length();
                char last = sb.length() > 0 ? sb.charAt(sb.length() - 1)
                        : (len > 0 ? output.charAt(len - 1) : '\n');
                if (last == ' ' || last == '\n') {
                    continue;
                }
                // A kept white-space character of any kind, tab or newline included, is stored as
                // a plain space.
                c = ' ';
            }
            sb.append(c);
        }
        output.append(sb);
    }
}

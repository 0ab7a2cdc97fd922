/*
 * Shows meaning text and can find the word under a character offset and mark it with a background
 * span. findWordAt stores the word and its half-open range, and highlight applies a span over that
 * stored range, so findWordAt must run first. setText, setGravity and onMeasure catch
 * IndexOutOfBoundsException from the framework on spanned text and retry with simplified text,
 * finally with plain characters only.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MeaningTextView extends TextView {

    
    
    /**
     * The word from the last findWordAt, with wordStart inclusive and wordEnd exclusive.
     */
    private String word = "";
    private int wordStart = 0;
    private int wordEnd = 0;
    
    public MeaningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public final String getWord() {
        return word;
    }
    
    /**
     * For "big cat" at offset 5, the left scan stops at the space at 3 so start is 4, the right
     * scan runs off the end so end is 7, and the word is "cat". An offset on a separator or at or
     * past the end gives an empty word with start and end both at offset.
     */
    public final String findWordAt(int offset) {
        CharSequence text = getText();
        int length = text.length();
        int start = 0;
        int end = 0;
        String currentWord = "";
        
        if (text.length() != 0 && offset < length && Character.isLetterOrDigit(text.charAt(offset))) {
            int i;
            for (i = offset; i >= 0; --i) {
                if (!Character.isLetterOrDigit(text.charAt(i))) {
                    start = i+1;
                    break;
                }
            }
            // The left scan reached index 0 without finding a separator, so the word starts at the
            // text's beginning.
            if (i < 0) start = 0;
            
            for (i = offset; i < length; ++i) {
                if (!Character.isLetterOrDigit(text.charAt(i))) {
                    end = i;
                    break;
                }
            }
            // A separator found sets end to its index; otherwise the word runs to the end of the
            // text.
            if (i < length) end = i; else end = length;
            
            currentWord = text.subSequence(start, end).toString();
            if(currentWord == null) { 
                currentWord = "";
            }
        } else {
            end = offset;
            start = offset;
        }
        
        // The stored range changes only when the word text or its start changes.
        if (!word.equals(currentWord) || wordStart != start) {
            word = currentWord;
            wordStart = start;
            wordEnd = end;
        }
        
        return word;
    }
    
    public final void clearHighlight() {
        CharSequence text = getText();
        // Only a SpannableString carries spans to remove; other text is left alone.
        if (text instanceof SpannableString) {
            SpannableString spannable = (SpannableString) text;
            BackgroundColorSpan[] bgspans = 
                spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);
            for (int i = 0; i < bgspans.length; ++i) {
                spannable.removeSpan(bgspans[i]);
            }
            // Setting the text again makes the removed spans disappear from the display, and
            // setTextKeepState keeps the cursor and scroll.
            setTextKeepState(spannable, BufferType.SPANNABLE);
        }
    }
    
    public final void highlight() {
        CharSequence text = getText();
        SpannableString spannable;
        if (text instanceof SpannableString) {
            spannable = (SpannableString) text;
        } else {
            // Plain text is wrapped so a span can be attached.
            spannable = new SpannableString(text);
        }
        BackgroundColorSpan bgSpan = new BackgroundColorSpan(0xFFF8BC0E);
        // Marks the range from the last findWordAt with an opaque ARGB background colour.
        spannable.setSpan(bgSpan, wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTextKeepState(spannable, BufferType.SPANNABLE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // when super text is Spanned, it can cause this error.
            CharSequence text = getText();
            if (text instanceof Spanned) {
                // Spanned text goes through HTML with a space put before every angle bracket and
                // is parsed again, giving a fresh set of spans for the retry.
                setText(Html.fromHtml(Html.toHtml((Spanned)text)
                        .replaceAll("<", " <")
                        .replaceAll(">", " >")));
            } else {
                setText(getText().toString());    
            }
            try { 
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } catch (IndexOutOfBoundsException f) {
                // A second failure drops all styling and measures the plain characters.
                setText(getText().toString());
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
    
    @Override
    public void setGravity(int gravity) {
        try {
            super.setGravity(gravity);
        } catch (IndexOutOfBoundsException e) {
            CharSequence text = getText();
            // when super text is Spanned, it can cause this error.
            if (text instanceof Spanned) {
                setText(Html.fromHtml(Html.toHtml((Spanned)text)
                        .replaceAll("<", " <")
                        .replaceAll(">", " >")));
            } else {
                setText(getText().toString());    
            }
            try {
                super.setGravity(gravity);
            } catch (IndexOutOfBoundsException f) {
                // A second failure leaves the plain text set and the gravity unchanged.
                setText(getText().toString());
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            super.setText(text, type);
        } catch (IndexOutOfBoundsException e) {
            // Falls back to the text's plain characters, dropping its spans.
            setText(text.toString());
        }
    }
}

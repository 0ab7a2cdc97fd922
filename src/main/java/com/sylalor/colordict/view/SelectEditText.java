/*
 * An EditText where a single tap selects the word under the finger, highlights it and reports it
 * to a listener. Every touch goes to a GestureDetector whose SingleTapListener turns the tap into
 * a character offset and calls selectWordAt. selectWordAt stores the word and range, repaints the
 * highlight, and posts WordChangedRunnable with a 100 ms delay after cancelling any pending one,
 * so taps in quick succession deliver only the last word. The constructor sets the border
 * background, black text, 5 dp side padding and a movement method that leaves the selection alone
 * on focus.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sylalor.colordict.DictFileUtils;

public class SelectEditText extends EditText {
    
    OnWordChangedListener wordListener;
    int wordStart = 0;
    int wordEnd = 0;
    boolean pendingNotify = false;
    /**
     * One shared instance, so removeCallbacks can cancel a post that is still pending.
     */
    Runnable wordRunnable = new WordChangedRunnable(this);
            
    String selectedWord = "";
    private GestureDetector gestureDetector;
    
    public SelectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(new NoFocusMovementMethod(this));
        setBackgroundDrawable(new BorderedColorDrawable(
                0xFFAAAAAA, Color.GRAY, (int)(2*getResources().getDisplayMetrics().density)) );
        setTextColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new SingleTapListener(this));
        setPadding(DictFileUtils.dpToPx(context, 5), 0, DictFileUtils.dpToPx(context, 5), 0);
    }
    
    public void setOnWordChangedListener(OnWordChangedListener listener) {
        wordListener = listener;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The detector sees every event, but super still handles it so typing and cursor moves
        // keep working.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    
    String selectWordAt(CharSequence text, int offset) {
        int length = text.length();
        int start = 0;
        int end = 0;
        String currentWord = "";
        // Without a listener no word is selected or highlighted and the result is empty.
        if (wordListener == null) return "";
        
        if (text.length() != 0 && offset < length && Character.isLetterOrDigit(text.charAt(offset))) {
            int i;
            for (i = offset; i >= 0; --i) {
                if (!Character.isLetterOrDigit(text.charAt(i))) {
                    start = i+1;
                    break;
                }
            }
            // The scan reached index 0 without a separator, so the word starts at the beginning.
            if (i < 0) start = 0;
            
            for (i = offset; i < length; ++i) {
                if (!Character.isLetterOrDigit(text.charAt(i))) {
                    end = i;
                    break;
                }
            }
            if (i < length) end = i; else end = length;
            
            currentWord = text.subSequence(start, end).toString();
            if(currentWord == null) { 
                currentWord = "";
            }
        } else {
            end = offset;
            start = offset;
        }
        
        // The same word at the same start returns early, with no new highlight or notification.
        if (!selectedWord.equals(currentWord) || wordStart != start) {
            selectedWord = currentWord;
            wordStart = start;
            wordEnd = end;
            pendingNotify = false;
            // getHandler is null while the view is not attached; then the word and highlight are
            // still updated but no notification is posted.
            if (getHandler() != null) {
                getHandler().removeCallbacks(wordRunnable);
                getHandler().postDelayed(wordRunnable, 100);
            }
        } else {
            return selectedWord;
        }
        
        Editable editable = getText();
        SpannableString spannable;
        // Any other Editable is copied with its spans so the highlight can be changed.
        if (editable instanceof SpannableString) {
            spannable = (SpannableString) editable;
        } else {
            spannable = new SpannableString(editable);
        }
        // All existing background spans are removed so only one word is highlighted at a time.
        BackgroundColorSpan bgspans[] = 
            spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class);
        for (int i = 0; i < bgspans.length; ++i) {
            spannable.removeSpan(bgspans[i]);
        }
        BackgroundColorSpan bgSpan = new BackgroundColorSpan(0xFFF8BC0E);
        spannable.setSpan(bgSpan, wordStart, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Keeps the cursor and selection while replacing the text with the re-spanned copy.
        setTextKeepState(spannable);
        
        return selectedWord;
    }    
}

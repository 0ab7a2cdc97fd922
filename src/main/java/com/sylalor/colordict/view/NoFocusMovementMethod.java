/*
 * Arrow-key movement for SelectEditText with onTakeFocus left empty, so gaining focus leaves the
 * cursor and selection where they are.
 */
package com.sylalor.colordict.view;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.widget.TextView;

final class NoFocusMovementMethod extends ArrowKeyMovementMethod {

    final SelectEditText editText;
    
    NoFocusMovementMethod(SelectEditText editText) {
        this.editText = editText;
    }
    
    @Override
    public final void onTakeFocus(TextView widget, Spannable text, int direction) {
        // do not call super
    }
}

/*
 * Forwards a click on a ButtonBar button to the listener registered for that button view; clicks
 * with no registered listener are ignored.
 */
package com.sylalor.lib.ui;

import android.view.View;

final class ButtonBarClickListener implements View.OnClickListener {
    final ButtonBar buttonBar;

    ButtonBarClickListener(ButtonBar buttonBar) {
        this.buttonBar = buttonBar;
    }

    @Override
    public final void onClick(View button) {
        View.OnClickListener lis = (View.OnClickListener) buttonBar.listeners.get(button);

        if (lis != null)
            lis.onClick(button);
    }
}

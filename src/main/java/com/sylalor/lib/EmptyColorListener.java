/*
 * Color-change listener for the demo activity that ignores every reported color and only holds the
 * activity reference.
 */
package com.sylalor.lib;

import com.sylalor.lib.ui.OnColorChangeListener;

final class EmptyColorListener implements OnColorChangeListener {
    final TestLib activity;

    EmptyColorListener(TestLib activity) {
        this.activity = activity;
    }

    @Override
    public final void onColorChanged(int color) {
    }
}

/*
 * Robolectric tests for the library's UI: starting TestLib must show the about dialog, a colour
 * picker must report its default colour and one colour per touch while its arrow follows the
 * finger, and a button bar must colour its separators, show only the chosen image and forward the
 * chosen button's click. arrowAt reads the picker's position and touch drives it.
 */
package com.sylalor.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.sylalor.colordicts.R;
import com.sylalor.lib.TestLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibTest {

    /** Where the picker draws its arrow's centre, inside its padding. */
    static int arrowAt(ColorPicker picker) throws Exception {
        // Draws onto a 320 by 80 bitmap before reading the bounds. The private arrowDrawable is
        // reached by reflection, and taking off the left padding gives a position on the path,
        // with 0 at its start.
        picker.draw(new Canvas(Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888)));
        Field arrow = ColorPicker.class.getDeclaredField("arrowDrawable");
        arrow.setAccessible(true);
        return ((Drawable) arrow.get(picker)).getBounds().centerX() - picker.getPaddingLeft();
    }

    static void touch(ColorPicker picker, int action, float x) {
        // Both times are 0 and y is fixed at 10, so events differ only in action and x.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void testLibStartsAndTheColourPickerFollowsTheTouch() throws Exception {
        TestLib activity = Robolectric.setupActivity(TestLib.class);
        AboutDialog about = (AboutDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String shown = Host.texts(about.getWindow().getDecorView());
        // texts ends each visible TextView with a newline, so the name and the description must be
        // two text views in a row.
        assertTrue(shown, shown.contains("ColorDict\nAn offline dictionary") && shown.contains("Version 1.0"));

        ColorPickerDialog dialog = new ColorPickerDialog(activity);
        ArrayList<Integer> colours = new ArrayList<Integer>();
        dialog.setColorPath(new int[] {Color.BLACK, Color.RED, Color.WHITE});
        dialog.setOnColorChangeListener(colours::add);
        dialog.show();
        Host.idle(0);
        ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.snmlib_colorpicker);
        // 300 px of path inside 10 px padding: black at 0, red (the default) at 150, white at 300
        assertEquals(320, picker.getWidth());
        assertEquals("[" + Color.RED + "]", colours.toString());
        assertEquals(150, arrowAt(picker));

        // x includes the 10 px padding: 60 lands at 50 and 305 at 295, while 319 (309 on the path)
        // stops at 300 and 2 (-8) stops at 0.
        touch(picker, MotionEvent.ACTION_DOWN, 60);
        assertEquals(50, arrowAt(picker));
        touch(picker, MotionEvent.ACTION_MOVE, 305);
        assertEquals(295, arrowAt(picker));
        touch(picker, MotionEvent.ACTION_MOVE, 319);
        assertEquals(300, arrowAt(picker));
        touch(picker, MotionEvent.ACTION_UP, 2);
        assertEquals(0, arrowAt(picker));
        // One colour per touch event follows the initial red. 50 of the 150 px from black to red
        // gives 255*50/150 = 85. 145 of the 150 px from red to white gives 255*145/150 = 246.5 for
        // green and blue, expected as 246.
        assertEquals("[" + Color.RED + ", " + Color.rgb(85, 0, 0) + ", " + Color.rgb(255, 246, 246)
                + ", " + Color.WHITE + ", " + Color.BLACK + "]", colours.toString());
    }

    @Test
    public void buttonBarShowsFiveButtonsAndForwardsTheirClicks() throws Exception {
        ButtonBar bar = new ButtonBar(Robolectric.setupActivity(TestLib.class));
        bar.setButtonImage(2, R.drawable.icon);
        bar.setSeparatorColor(Color.GRAY);
        final ArrayList<View> clicked = new ArrayList<View>();
        bar.setOnButtonClickListener(3, clicked::add);

        // All five buttons are clicked but only button 3 has a listener, so exactly one view, that
        // button's own, must be recorded.
        for (int i = 0; i < 5; i++) {
            assertEquals(Color.GRAY, ((ColorDrawable) bar.separators[i].getBackground()).getColor());
            if (i != 2) {
                assertNull(bar.buttonImages[i].getDrawable());
            }
            bar.buttonViews[i].performClick();
        }
        assertNotNull(bar.buttonImages[2].getDrawable());
        assertEquals(1, clicked.size());
        assertTrue(clicked.get(0) == bar.buttonViews[3]);
    }
}

/*
 * Demo activity: on creation it sets a layout, configures a color picker dialog with a color path
 * and a listener that ignores changes, then shows an about dialog with its default content.
 */
package com.sylalor.lib;

import android.app.Activity;
import android.os.Bundle;

import com.sylalor.colordicts.R;
import com.sylalor.lib.ui.AboutDialog;
import com.sylalor.lib.ui.ColorPickerDialog;

public class TestLib extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download); 
        
        ColorPickerDialog dialog = new ColorPickerDialog(this);
        
        // Nine stops give the picker eight equal sections, and the alpha bytes are dropped because
        // ColorPicker rebuilds colors with Color.rgb.
        dialog.setColorPath(new int[] {
                0xffffffff,
                0xff000000,
                0xffff0000,
                0xffffff00,
                0xff00ff00,
                0xff00ffff,
                0xff0000ff,
                0xffff00ff,
                0xffff0000,
        });
        
        dialog.setOnColorChangeListener(new EmptyColorListener(this));
        
        (new AboutDialog(this)).show();
        
    }
}

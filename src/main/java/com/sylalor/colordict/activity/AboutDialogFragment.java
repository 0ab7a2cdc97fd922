package com.sylalor.colordict.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylalor.colordicts.R;
import com.sylalor.lib.ui.AboutDialog;

/**
 * Builds the About dialog from the app's icon and text resources.
 */
public final class AboutDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AboutDialog(getActivity(),
                R.drawable.icon,
                R.string.app_fullname,
                R.string.app_desc,
                R.string.help_message,
                R.string.copyright_years);
    }

}

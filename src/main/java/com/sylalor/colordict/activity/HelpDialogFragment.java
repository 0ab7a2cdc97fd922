/*
 * Builds the help alert dialog. Its negative button opens the data download list and its positive
 * button visits the homepage, both through listeners that hold this fragment and the main
 * activity.
 */
package com.sylalor.colordict.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylalor.colordicts.R;

public final class HelpDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host must be Main; any other activity makes this cast throw.
        final Main main = (Main) getActivity();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.app_name)
        .setMessage(R.string.help_message);
        
        builder.setNegativeButton(R.string.download_data, new DownloadDataClickListener(this, main));
        builder.setPositiveButton(R.string.visit_homepage, new VisitHomepageClickListener(this, main));
        
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}

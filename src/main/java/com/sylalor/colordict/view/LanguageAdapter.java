/*
 * Adapts a list of Language items for a spinner, showing each language's wiki display name with
 * its flag as a left drawable. getView builds the closed spinner row and getDropDownView builds
 * the list rows; both reuse convertView when given and inflate the matching platform spinner
 * layout otherwise.
 */
package com.sylalor.colordict.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;

import java.util.List;

public final class LanguageAdapter extends ArrayAdapter {

    public LanguageAdapter(Context context, List objects) {
        // Resource id 0 is passed because both views are inflated here; the raw list must hold
        // Language items, since both view methods cast to it.
        super(context, 0, objects);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView view = null;
        if (convertView == null) {
           // Inflated without attaching; the parent only provides layout params.
           view = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        } else {
           view = (TextView) convertView;
        }
        Language language = (Language) getItem(position);
        String name = Languages.getWikiDisplayName(getContext(),  language.getCode());
        view.setText(name);
        // A positive id names a flag drawable; the padding of 5 is in pixels.
        if (language.getFlagResId() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(language.getFlagResId(), 0, 0, 0);
            view.setCompoundDrawablePadding(5);
        } else {
            // Clears a flag left by a recycled view, as the drop-down view does.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return view;
    }
    
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView view = null;
        if (convertView == null) {
           view = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        } else {
           view = (TextView) convertView;
        }
        Language language = (Language) getItem(position);
        String name = Languages.getWikiDisplayName(getContext(),  language.getCode());
        view.setText(name);
        // Mirrors getView so the list rows and the closed spinner look alike.
        if (language.getFlagResId() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(language.getFlagResId(), 0, 0, 0);
            view.setCompoundDrawablePadding(5);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return view;
    }
}

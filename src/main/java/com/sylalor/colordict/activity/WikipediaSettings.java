/*
 * Lets the user set two Wikipedia search locales, each a checkbox enabling it and a spinner
 * choosing its language, backed by LocalePrefs. onCreate builds the language list and binds the
 * views. onResume reloads every checkbox, spinner and selection from the prefs, and onPause saves
 * them, so the widgets are rebuilt from stored state each time the screen returns.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.sylalor.colordict.data.LocalePrefs;
import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;
import com.sylalor.colordict.view.LanguageAdapter;
import com.sylalor.colordicts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class WikipediaSettings extends Activity {

    LocalePrefs prefs;
    ArrayList languages;
    
    CheckBox[] checkBoxes = new CheckBox[2];
    Spinner[] localeSpinners = new Spinner[2];
    
    View.OnClickListener clickListener = new WikipediaClickListener(this); 
    CompoundButton.OnCheckedChangeListener checkListener = new WikipediaCheckListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_wikipedia_settings);

        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }
        
		prefs = LocalePrefs.getInstance(this);
		
		// The list holds all Wikipedia languages sorted, with the device language, if it has a
		// Wikipedia entry, inserted again at the top.
		languages = new ArrayList(Arrays.asList(Languages.getWikipediaLanguages()));
		Collections.sort(languages, new WikipediaSortComparator(this));
        Language local = Languages.findWikipediaLanguage(Locale.getDefault().getLanguage());
        if (local != null) {
            languages.add(0, local);
        }		
		
		checkBoxes[0] = (CheckBox) findViewById(R.id.check1);
		checkBoxes[1] = (CheckBox) findViewById(R.id.check2);
		localeSpinners[0] = (Spinner) findViewById(R.id.locale1);
		localeSpinners[1] = (Spinner) findViewById(R.id.locale2);
		
		for (int i = 0; i < 2; i++) {
		    // The check listener is attached here, before onResume calls setChecked, so restoring
		    // a state that differs from the layout fires it.
		    checkBoxes[i].setOnCheckedChangeListener(checkListener);
		}
    }
    
    @Override
    protected void onResume() {        
        for (int i = 0; i < 2; i++) {
		    
            // Set 'Enable search' checkbox value using Preference Values..
            checkBoxes[i].setChecked(prefs.isEnabled(i));
            
            // Set Spinner enable/disabled based on this checkbox value
            localeSpinners[i].setEnabled(prefs.isEnabled(i));
            
            // A fresh adapter on each resume resets the spinner, so the stored selection is
            // reapplied just below.
            LanguageAdapter adapter = new LanguageAdapter(this, languages);
            localeSpinners[i].setAdapter(adapter);
            
            
            localeSpinners[i].setOnItemSelectedListener(new WikipediaSpinnerListener(this, i));
            Language locale = Languages.findWikipediaLanguage(prefs.getLocale(i));
            // indexOf finds the first match, so a device language picks the copy at the top.
            int index = languages.indexOf(locale);
            localeSpinners[i].setSelection(index);
        }
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        prefs.savePrefs();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        // Items other than up return false and are left to default handling.
        return false;
    }
}

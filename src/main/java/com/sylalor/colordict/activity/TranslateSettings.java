/*
 * Edits three translation language pairs, each a row of a checkbox, a label and source and target
 * spinners backed by LanguagePairPrefs. onCreate builds the two language lists, binds the views
 * and calls loadRows, which copies each row's stored state into the widgets. onPause saves the
 * prefs, and updateRowLabel rebuilds a row's label from them.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;
import com.sylalor.colordict.view.LanguageAdapter;
import com.sylalor.colordicts.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class TranslateSettings extends Activity {

    /**
     * Source choices: auto-detect first, then the device language if known, then all languages
     * sorted, so the device language appears twice.
     */
    ArrayList fromLanguages;
    /**
     * Target choices: built the same way but without the auto-detect entry.
     */
    ArrayList toLanguages;
    LanguagePairPrefs prefs;

    TextView labels[] = new TextView[3];
    CheckBox checkBoxes[] = new CheckBox[3];
    Spinner fromSpinners[] = new Spinner[3];
    Spinner toSpinners[] = new Spinner[3];

    CompoundButton.OnCheckedChangeListener checkListener = new TranslateCheckListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_translate_settings);

		fromLanguages = new ArrayList(Arrays.asList(Languages.getLanguages()));
		Collections.sort(fromLanguages, new TranslateSourceComparator(this));
        String lang = Locale.getDefault().getLanguage();
        Language fromLanguage = Languages.findLanguage(lang);
        if (fromLanguage != null) {
        	fromLanguages.add(0, fromLanguage);
        }
		// Both inserts go to index 0, so DETECT, added last, ends up first and the device language
		// second.
		fromLanguages.add(0, Language.DETECT);
		
		toLanguages = new ArrayList(Arrays.asList(Languages.getLanguages()));
		Collections.sort(toLanguages, new TranslateTargetComparator(this));
        Language toLanguage = Languages.findLanguage(lang);
        if (toLanguage != null) {
        	toLanguages.add(0, toLanguage);
        }
        
        prefs = LanguagePairPrefs.getInstance(this);

        labels[0] = (TextView) findViewById(R.id.label1);
        labels[1] = (TextView) findViewById(R.id.label2);
        labels[2] = (TextView) findViewById(R.id.label3);

        checkBoxes[0] = (CheckBox) findViewById(R.id.check1);
        checkBoxes[1] = (CheckBox) findViewById(R.id.check2);
        checkBoxes[2] = (CheckBox) findViewById(R.id.check3);

        fromSpinners[0] = (Spinner) findViewById(R.id.from1);
        fromSpinners[1] = (Spinner) findViewById(R.id.from2);
        fromSpinners[2] = (Spinner) findViewById(R.id.from3);

        toSpinners[0] = (Spinner) findViewById(R.id.to1);
        toSpinners[1] = (Spinner) findViewById(R.id.to2);
        toSpinners[2] = (Spinner) findViewById(R.id.to3);

        // Listeners are attached before loadRows, so its setChecked calls fire them whenever the
        // stored state differs from the layout's initial state.
        for (int i = 0; i < 3; i++) {
            checkBoxes[i].setOnCheckedChangeListener(checkListener);
        }

        loadRows();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	// Saving on pause persists the edits each time the screen leaves the foreground.
    	prefs.savePrefs();
    	super.onPause();
    }
    
    /**
     * Only the spinners and label are toggled; the checkbox stays usable so the row can be turned
     * back on.
     */
    final void setRowEnabled(int row, boolean enable) {
        fromSpinners[row].setEnabled(enable);
        toSpinners[row].setEnabled(enable);
        labels[row].setEnabled(enable);
    }
    
    private void loadRows() {
        for (int i = 0; i < 3; i++) {

            // Set CheckBox value using Preference Values..
            checkBoxes[i].setChecked(prefs.isEnabled(i));
            setRowEnabled(i, prefs.isEnabled(i));

            // initialize the 'from' spinner
            fromSpinners[i].setAdapter(new LanguageAdapter(this, fromLanguages));
            
            // set selection value
            fromSpinners[i].setOnItemSelectedListener(new TranslateSourceSelectListener(this, i));
            Language fromlang = Languages.findLanguage(prefs.getFrom(i));
            // indexOf returns the first match, so a device language selects its entry near the top
            // rather than its sorted copy.
            int fromIndex = fromLanguages.indexOf(fromlang);
            fromSpinners[i].setSelection(fromIndex);
            
            
            // initialize the 'to' spinner
            toSpinners[i].setAdapter(new LanguageAdapter(this, toLanguages));

            // set selected value
            toSpinners[i].setOnItemSelectedListener(new TranslateTargetSelectListener(this, i));
            Language tolang = Languages.findLanguage(prefs.getTo(i));
            int toIndex = toLanguages.indexOf(tolang);
            toSpinners[i].setSelection(toIndex);

            updateRowLabel(i);
        }
    }
    
    /**
     * Equal source and target codes give a dictionary label, the display name followed by the
     * dictionary string; otherwise the two display names are joined by a hyphen, e.g. codes en and
     * fr give the name of en, a hyphen, then the name of fr.
     */
    final void updateRowLabel(int row) {
        if (prefs.getFrom(row).equals(prefs.getTo(row))) {
            String dictionaryLabel = getResources().getString(R.string.dictionary);
            labels[row].setText(Languages.getDisplayName(this, prefs.getFrom(row)) + " "+dictionaryLabel);
        } else {
            labels[row].setText(Languages.getDisplayName(this, prefs.getFrom(row)) + "-" + 
                    Languages.getDisplayName(this, prefs.getTo(row)));
        }
    }
}

/*
 * Binds one action bar tab to one fragment, keyed by a tag. The constructor reuses a fragment
 * already registered under that tag, hiding it, or else instantiates one by class name. Selecting
 * the tab adds the fragment to the list container on first use and afterwards only shows it.
 * Unselecting hides it, so the fragment keeps its state between switches.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.sylalor.colordict.search.HistoryFragment;
import com.sylalor.colordicts.R;

public final class FragmentTabListener implements ActionBar.TabListener {
    private Fragment fragment;
    private final Activity activity;
    private final String tag;
    private final Class fragmentClass;

    public FragmentTabListener(Activity activity, String tag, Class fragmentClass) {
        this.activity = activity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        
        // Check to see if we already have a fragment for this tab, probably
        // from a previously saved state.  If so, deactivate it, because our
        // initial state is that a tab isn't shown.
        fragment = this.activity.getFragmentManager().findFragmentByTag(this.tag);
        // A restored fragment may still be visible, and no tab transaction exists yet, so it is
        // hidden in its own committed transaction.
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction ft = this.activity.getFragmentManager().beginTransaction();
            ft.hide(fragment);
            ft.commit();
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this.activity, this.fragmentClass.getName());
        }
    }
    
    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment.isAdded() == false) {
            // Adding under the tag lets a recreated activity find this fragment again in the
            // constructor.
            ft.add(R.id.fragment_list, fragment, tag);
        } else {
            ft.show(fragment);
            // A history fragment re-queries its cursor each time it is shown again, so its data is
            // refreshed on every return to the tab.
            if (fragment instanceof HistoryFragment) {
                ((HistoryFragment)fragment).requeryCursor();
            }
        }
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        
    }

}

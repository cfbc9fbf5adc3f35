/*
 * Activity base class that exposes the support fragment manager as a CompatFragmentManager, and
 * returns null when the manager is some other FragmentManager type.
 */
package com.syrenor.android.compat.app;

import androidx.fragment.app.FragmentManager;

import fragment.CompatFragmentManager;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {

    public CompatFragmentManager getCompatFragmentManager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager instanceof CompatFragmentManager) {
            return (CompatFragmentManager) fragmentManager;
        } else {
            return null;
        }
    }
}

// Stand-in for androidx.fragment (Google's Maven repository is not reachable): an activity that
// owns a fragment manager, with the member this project calls.
package androidx.fragment.app;

import android.app.Activity;

import fragment.CompatFragmentManager;

public class FragmentActivity extends Activity {
    /**
     * An empty manager that hosts no fragments.
     */
    private final FragmentManager fragmentManager = new CompatFragmentManager();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }
}

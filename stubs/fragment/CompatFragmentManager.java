// Stand-in for androidx.fragment's own FragmentManager subclass, the manager an activity hands out,
// under the name this project uses (Google's Maven repository is not reachable).
package fragment;

import androidx.fragment.app.FragmentManager;

public class CompatFragmentManager extends FragmentManager {
}

package fragment;

import androidx.fragment.app.FragmentManager;

public class CompatFragmentManager extends FragmentManager {
}

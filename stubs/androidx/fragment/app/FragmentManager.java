// Stand-in for androidx.fragment (Google's Maven repository is not reachable, and AARs do not go
// on a Maven class path): the type this project refers to.
package androidx.fragment.app;

public class FragmentManager {
}

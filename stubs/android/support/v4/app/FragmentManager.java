/*
 * Stand-in for the Android support library's FragmentManager, which no registry serves: the members
 * that the screens call, handed on to the platform's fragment manager.
 */
package android.support.v4.app;

public class FragmentManager {
    public final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fragmentManager.findFragmentByTag(tag);
    }
}

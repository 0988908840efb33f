/*
 * Stand-in for the Android support library's FragmentManagerImpl, which no registry serves: the
 * members that the screens call, handed on to the platform's fragment manager.
 */
package android.support.v4.app;

public class FragmentManagerImpl extends FragmentManager {
    public FragmentManagerImpl(android.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public void popBackStack() {
        fragmentManager.popBackStack();
    }
}

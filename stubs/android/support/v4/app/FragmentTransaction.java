/*
 * Stand-in for the Android support library's FragmentTransaction, which no registry serves: the
 * members that the screens call, handed on to the platform's transaction.
 */
package android.support.v4.app;

public class FragmentTransaction {
    public final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }
}

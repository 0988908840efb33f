/*
 * Stand-in for the Android support library's Fragment, which no registry serves: the members that
 * the screens call, handed on to the platform's fragment. It is built on
 * android.app.DialogFragment, which is a plain fragment when added to a container and a dialog
 * when shown by tag, so that DialogFragment can simply extend it. The screens override the
 * platform's own callbacks (onCreate, onCreateView, onViewCreated, onCreateOptionsMenu,
 * onOptionsItemSelected, onRequestPermissionsResult).
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class Fragment extends android.app.DialogFragment {
    /** The manager that holds this fragment. */
    public FragmentManagerImpl mFragmentManager;
    /** The fragment's view, once made. */
    public View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mFragmentManager = new FragmentManagerImpl(getFragmentManager());
    }

    /** Runs after onViewCreated, which the screens override. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only after onViewCreated, unlike the support library, which sets mView before
        // onViewCreated runs.
        mView = getView();
    }

    /** getContext */
    public Context Z() {
        return getContext();
    }
}

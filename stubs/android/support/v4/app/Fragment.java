/*
 * Stand-in for the Android support library's Fragment, which no registry serves: the members that
 * the screens call, under their short names, handed on to the platform's fragment. It is built on
 * android.app.DialogFragment, which is a plain fragment when added to a container and a dialog
 * when shown by tag, so that DialogFragment can simply extend it.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.DialogFragment {
    /** The manager that holds this fragment. */
    public FragmentManagerImpl r;
    /** The fragment's view. */
    public View H;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        r = new FragmentManagerImpl(getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        C(savedInstanceState);
    }

    /** onCreate */
    public void C(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return E(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View E(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        H = view;
        Q(view, savedInstanceState);
    }

    /** onViewCreated */
    public void Q(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        D(menu, inflater);
    }

    /** onCreateOptionsMenu */
    public void D(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return K(item);
    }

    /** onOptionsItemSelected */
    public boolean K(MenuItem item) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        L(requestCode, permissions, grantResults);
    }

    /** onRequestPermissionsResult */
    public void L(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** getContext */
    public Context Z() {
        return getContext();
    }

    /** getActivity */
    public Activity Y() {
        return getActivity();
    }

    /** getActivity */
    public Activity c() {
        return getActivity();
    }

    /** getString */
    public String t(int resId) {
        return getString(resId);
    }

    /** getResources */
    public Resources o() {
        return getResources();
    }

    /** setHasOptionsMenu */
    public void e0(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }
}

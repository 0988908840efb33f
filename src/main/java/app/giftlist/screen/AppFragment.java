/*
 * Base screen that opts into the options menu and, by default, never holds back the back press, so
 * MainActivity pops it straight away.
 */
package app.giftlist.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the screens that MainActivity shows in its container.
 */
public class AppFragment extends Fragment {

    /** Lets the up item reach the screen's onOptionsItemSelected. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /** Asked before going back: true when the screen has taken the back press over. */
    public boolean hasUnsavedChanges() {
        return false;
    }
}

/*
 * Robolectric tests of MainActivity's start screen and of its About screen. JUnit makes a new
 * instance for each test method, so the field initialisers build a new activity with setupActivity
 * every time. Screens are opened through menu clicks on the shadow activity, each followed by an
 * idle of the main looper. Link buttons are checked by the intent they start, which the shadow
 * records instead of launching, and the privacy button is checked by the dialog it shows.
 */
package it.xabaras.android.giftlist.xmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start, and the About screen with its privacy dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Kept for menu clicks, the options menu and the queue of started intents.
     */
    private final ShadowActivity shadow = shadowOf(activity);

    private View find(int id) {
        return activity.findViewById(id);
    }

    private void openAbout() {
        shadow.clickMenuItem(R.id.action_about);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity takes the oldest recorded intent off the queue, so each click must
     * start exactly one activity. If a click starts none, the null result throws here.
     */
    private String clickForUri(int buttonId) {
        find(buttonId).performClick();
        return shadow.getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsActionBarMenuAndList() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Gift Notebook", activity.getTitle());
        // The options menu must hold exactly four items; adding or removing a menu entry changes
        // this number.
        assertEquals(4, shadow.getOptionsMenu().size());
        assertEquals(View.VISIBLE, find(android.R.id.list).getVisibility());
    }

    @Test
    public void aboutShowsVersionAndOpensEachLink() {
        openAbout();
        assertEquals("Version 1.0", ((TextView) find(R.id.lblVersion)).getText().toString());
        // The About screen replaces the list, so the list view is GONE while About shows.
        assertEquals(View.GONE, find(android.R.id.list).getVisibility());
        assertEquals("market://details?id=it.xabaras.android.giftlist.xmas", clickForUri(R.id.btnRate));
        assertTrue(clickForUri(R.id.btnFacebook).startsWith("https://www.facebook.com/"));
        assertTrue(clickForUri(R.id.btnMyApps).startsWith("http://play.google.com/store/search"));
        assertEquals("mailto:info@example.com", clickForUri(R.id.btnMailUs));

        // With no app for the store link, rating is logged and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so the Rate button must catch it for the activity to stay open.
        find(R.id.btnRate).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, find(R.id.lblVersion).getVisibility());
    }

    @Test
    public void aboutShowsThePremiumTagOnlyToPremiumUsers() {
        // A static field on the application class, set before the About screen opens so that the
        // version label includes the tag.
        ListaRegaliDiNataleApplication.billingHelper.hasPremium = true;
        openAbout();
        assertEquals("Version 1.0 [Premium]", ((TextView) find(R.id.lblVersion)).getText().toString());
    }

    @Test
    public void backAndUpReturnToTheList() {
        openAbout();
        // About turns the up-arrow display bit on, and going back must clear it again.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(android.R.id.list).getVisibility());
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0);

        openAbout();
        // The up arrow reaches the activity as a menu item with the id android.R.id.home, so it is
        // clicked through the shadow like any other item.
        shadow.clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(android.R.id.list).getVisibility());
        assertEquals("Gift Notebook", activity.getTitle());
    }

    @Test
    public void privacyOpensOneDialogThatItsBackArrowCloses() {
        openAbout();
        find(R.id.btnPrivacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog first = ShadowDialog.getLatestDialog();
        WebView webView = first.findViewById(R.id.webView);
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        // The policy page must load with JavaScript turned off.
        assertFalse(webView.getSettings().getJavaScriptEnabled());

        // A second click must close the open dialog and show a new one, so at most one privacy
        // dialog is showing at a time.
        find(R.id.btnPrivacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());

        android.widget.Toolbar toolbar = second.findViewById(R.id.actionBar);
        assertEquals("Privacy policy", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // Index 1 relies on the order in which the toolbar added its children, with the navigation
        // arrow expected there; clicking it must dismiss the dialog.
        toolbar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
    }
}

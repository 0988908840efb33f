/*
 * Drives the archive dialog through MainActivity under Robolectric, with a real database and real
 * files on the emulated external storage. Each test opens the dialog from the menu, grants or
 * withholds storage permission, then taps rows, list items and dialog buttons. It then checks
 * files, toasts, database rows and the main list. Background tasks run inline on the test thread,
 * and idle() drains the main looper so their results and any posted UI work land before the
 * assertions.
 */
package app.giftlist.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManagerImpl;
import android.view.View;
import android.widget.ListView;

import app.giftlist.data.PersonDatabaseHelper;
import app.giftlist.dialog.ImportDialog;
import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;
import it.xabaras.android.giftlist.xmas.beans.Persona;
import it.xabaras.android.giftlist.xmas.beans.Regalo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** The Archive dialog: listing, creating, viewing, restoring and deleting archives. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveFragmentTest {

    private MainActivity activity;
    private PersonDatabaseHelper helper;
    /**
     * The folder the archive code writes to and reads from; archiveFile puts fixture files here.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "GiftNotebook");

    @Before
    public void setUp() {
        // Runs AsyncTask background work at once on the calling thread, which leaves only the
        // main-looper part for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.setupActivity(MainActivity.class);
        // A second helper on the same database file, used to seed rows and read them back.
        helper = new PersonDatabaseHelper(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        // Granted on the application shadow, so later permission checks pass; a test that grants
        // only after opening sees the permission request first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private ArchiveFragment openArchive() {
        shadowOf(activity).clickMenuItem(R.id.action_archive);
        idle();
        // The menu item shows the dialog fragment under this tag.
        return (ArchiveFragment) activity.getFragmentManager().findFragmentByTag("archiveDialog");
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private void addAnnaWithABook() {
        Persona anna = new Persona();
        anna.nome = "Anna";
        anna.deadline = 1L;
        Regalo book = new Regalo();
        book.regalo = "Book";
        book.prezzo = 12.5;
        book.comprato = true;
        book.note = "";
        SQLiteDatabase db = helper.getWritableDatabase();
        // The new persone id links the gift to Anna; both inserts share one open handle, which is
        // closed once both rows are written.
        book.idPersona = (int) helper.insertPerson(anna, db);
        helper.insertGift(book, db);
        db.close();
    }

    private File archiveFile(String name, String content) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    /** Taps the first archive and picks an action: 0 view, 1 import, 2 delete. */
    private void pickAction(ArchiveFragment fragment, int action) {
        // Position 0 is the newest archive, the only one in these tests.
        fragment.archiveList.performItemClick(null, 0, 0);
        // Picks an entry by index in the action list shown after the tap.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        idle();
    }

    private String createArchive(ArchiveFragment fragment) {
        // The button asks for confirmation before the archive is written.
        fragment.archiveButton.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The new archive is the newest, so it comes first.
        return fragment.archiveNames.get(0);
    }

    @Test
    public void openAsksForStorageThenListsNewestFirst() throws IOException {
        ArchiveFragment fragment = openArchive();
        // The first open asks for storage with request code 1234 and lists nothing until
        // permission is granted.
        assertEquals(1234, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(fragment.archiveList.getAdapter());

        archiveFile("archive_2-01-2025_10-00-00.xar", "[]");
        archiveFile("archive_9-12-2025_10-00-00.xar", "[]");
        archiveFile("archive_30-06-2025_10-00-00.xar", "[]");
        grantStorage();
        // The result goes through the activity, which forwards it to the fragment as it would on a
        // device.
        activity.onRequestPermissionsResult(1234, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
        // Expected order follows the day, month and year inside each name, newest first.
        assertArrayEquals(new String[] { "archive_9-12-2025_10-00-00.xar", "archive_30-06-2025_10-00-00.xar", "archive_2-01-2025_10-00-00.xar" },
                fragment.archiveNames.toArray());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
    }

    @Test
    public void openWithNoArchivesShowsTheEmptyView() {
        grantStorage();
        assertEquals(View.VISIBLE, openArchive().emptyView.getVisibility());
    }

    @Test
    public void createWritesEveryPersonWithGifts() throws Exception {
        addAnnaWithABook();
        grantStorage();
        ArchiveFragment fragment = openArchive();
        String name = createArchive(fragment);

        // Name format: archive_, a day that may lack a leading zero, a two-digit month, a
        // four-digit year, then hour, minute and second, and .xar.
        assertTrue(name.matches("archive_\\d+-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.xar"));
        assertEquals("Archive " + name + " created", ShadowToast.getTextOfLatestToast());
        String content = lib.common.android.util.AppUtils.readFile(new File(folder, name));
        // Checks for a space after each colon, so the archive text is written indented.
        assertTrue(content.contains("\"nome\": \"Anna\"") && content.contains("\"regalo\": \"Book\""));
        assertEquals(1, fragment.archiveList.getAdapter().getCount());
    }

    @Test
    public void createWithNoPersonsSaysNothingToArchive() {
        grantStorage();
        ArchiveFragment fragment = openArchive();
        fragment.archiveButton.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.msg_error_nothing_to_archive), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Nothing may be written: the folder is either missing or empty.
        assertFalse(folder.exists() && folder.list().length > 0);
    }

    @Test
    public void viewShowsPersonsAndGifts() {
        addAnnaWithABook();
        grantStorage();
        ArchiveFragment fragment = openArchive();
        createArchive(fragment);
        pickAction(fragment, 0);

        ImportDialog dialog = (ImportDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = dialog.contentView.getText().toString();
        // Anna's line comes first, then her gift; the bought mark appears because the book was
        // marked bought.
        assertTrue(text, text.startsWith("Anna\n") && text.contains("Book") && text.contains("bought"));
    }

    @Test
    public void restoreReplacesPersonsAndGifts() {
        addAnnaWithABook();
        grantStorage();
        ArchiveFragment fragment = openArchive();
        createArchive(fragment);
        // The rows are changed after archiving, so the restore has something to undo.
        helper.getWritableDatabase().execSQL("DELETE FROM regali");
        helper.getWritableDatabase().execSQL("UPDATE persone SET nome = 'Bruno'");

        pickAction(fragment, 1);
        // Confirms the import, which runs ArchiveFragment's RestoreTask through ImportListener.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.restore_successful), ShadowToast.getTextOfLatestToast());
        ArrayList<Persona> persons = helper.getPersons();
        assertEquals(1, persons.size());
        assertEquals("Anna", persons.get(0).nome);
        assertEquals("Book", helper.getGifts(persons.get(0)).get(0).regalo);
        // The main list shows the restored name, so restoring must also reload MainActivity's
        // list.
        assertEquals("Anna", ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getItem(0));
    }

    @Test
    public void restoreThatFailsLeavesTheRows() throws IOException {
        addAnnaWithABook();
        grantStorage();
        // An unreadable archive, then a record without its note, which fails after the delete.
        for (String content : new String[] { "not an archive",
                "[{\"idPersona\":1,\"contactId\":-1,\"nome\":\"Bruno\",\"deadline\":1,\"comprati\":0,\"regali\":0,\"fragment_gifts\":[]}]" }) {
            archiveFile("archive_2-01-2025_10-00-00.xar", content);
            // Each round opens a fresh dialog that replaces the previous one and imports the same
            // file, now overwritten.
            pickAction(openArchive(), 1);
            click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

            // Either failure must leave Anna and her one gift in place, so the delete made before
            // the bad record must not stay applied.
            assertEquals(activity.getString(R.string.restore_error), ShadowToast.getTextOfLatestToast());
            assertEquals("Anna", helper.getPersons().get(0).nome);
            assertEquals(1, helper.getGifts(helper.getPersons().get(0)).size());
        }
    }

    @Test
    public void deleteRemovesTheFileAndReloads() throws IOException {
        File file = archiveFile("archive_2-01-2025_10-00-00.xar", "[]");
        grantStorage();
        ArchiveFragment fragment = openArchive();

        pickAction(fragment, 2);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        assertFalse(file.exists());
        // After the delete the list is reloaded from the folder, leaving no rows and showing the
        // empty view.
        assertEquals(0, fragment.archiveList.getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void backArrowClosesAndNewInstanceReplacesTheShownDialog() {
        grantStorage();
        ArchiveFragment first = openArchive();
        // Calls newInstance a second time, as the menu would, while the first dialog is still
        // showing.
        ArchiveFragment second = ArchiveFragment.newInstance(new FragmentManagerImpl(activity.getFragmentManager()));
        idle();
        assertNotSame(first, second);
        assertFalse(first.getDialog() != null && first.getDialog().isShowing());
        assertTrue(second.getDialog().isShowing());

        android.widget.Toolbar toolbar = second.getDialog().findViewById(R.id.actionBar);
        assertEquals("Archives", toolbar.getTitle());
        // The test treats the toolbar's second child as the back arrow; tapping it dismisses the
        // dialog, which leaves getDialog null.
        toolbar.getChildAt(1).performClick();
        idle();
        assertNull(second.getDialog());
    }
}

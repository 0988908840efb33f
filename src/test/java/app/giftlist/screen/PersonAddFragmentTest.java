/*
 * Exercises the add and edit person screen from MainActivity's menu and list: saving a name and a
 * picked deadline, rejecting an empty name, editing an existing row, and the save-or-discard
 * prompt on back. Each test reads results back through a fresh PersonDatabaseHelper and through
 * the main list's adapter. idle() drains the main looper after each click so the screen's posted
 * work is done before the checks.
 */
package app.giftlist.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import app.giftlist.data.PersonDatabaseHelper;
import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;
import it.xabaras.android.giftlist.xmas.beans.Persona;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Adding and editing persons from the main list. */
@RunWith(RobolectricTestRunner.class)
public class PersonAddFragmentTest {

    /**
     * Created per test, since JUnit makes a new test instance for each method.
     */
    private MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void openAddPerson() {
        shadowOf(activity).clickMenuItem(R.id.action_add_person);
        idle();
    }

    private ArrayList<Persona> persons() {
        return new PersonDatabaseHelper(activity).getPersons();
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void addPersonSavesNameAndPickedDeadline() {
        openAddPerson();
        // The deadline field starts on 25 December of the current year, shown in the default date
        // format.
        Calendar xmas = Calendar.getInstance();
        xmas.set(Calendar.MONTH, Calendar.DECEMBER);
        xmas.set(Calendar.DAY_OF_MONTH, 25);
        assertEquals(SimpleDateFormat.getDateInstance().format(xmas.getTime()), field(R.id.txtDeadline).getText().toString());

        field(R.id.txtDeadline).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Changing the picker and pressing OK must replace that default.
        picker.updateDate(2030, Calendar.NOVEMBER, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        field(R.id.txtNome).setText("Anna");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        // OK saves and closes the screen, so the back stack is empty afterwards.
        idle();

        Persona saved = persons().get(0);
        assertEquals("Anna", saved.nome);
        Calendar deadline = Calendar.getInstance();
        deadline.setTimeInMillis(saved.deadline);
        assertEquals(2030, deadline.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, deadline.get(Calendar.MONTH));
        assertEquals(3, deadline.get(Calendar.DAY_OF_MONTH));
        assertEquals("Anna", list().getAdapter().getItem(0));
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void emptyNameShowsAlertAndSavesNothing() {
        openAddPerson();
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        idle();
        // The no_name alert appears and the database stays empty.
        assertEquals(activity.getString(R.string.no_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(persons().isEmpty());
    }

    @Test
    public void editPersonUpdatesTheRow() {
        Persona anna = new Persona();
        anna.nome = "Anna";
        PersonDatabaseHelper helper = new PersonDatabaseHelper(activity);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertPerson(anna, db);
        db.close();
        // A new activity is set up so that loadPersons sees the row inserted after the first
        // activity had already loaded.
        activity = Robolectric.setupActivity(MainActivity.class);

        list().performItemClick(null, 0, 0);
        idle();
        // Opening a person shows its name both as the title and in the name field.
        assertEquals("Anna", activity.getTitle());
        assertEquals("Anna", field(R.id.txtNome).getText().toString());
        field(R.id.txtNome).setText("Anna Maria");
        shadowOf(activity).clickMenuItem(R.id.action_ok);
        idle();

        // Still one row: the edit updates Anna instead of adding a new person.
        assertEquals(1, persons().size());
        assertEquals("Anna Maria", persons().get(0).nome);
        assertEquals("Anna Maria", list().getAdapter().getItem(0));
    }

    @Test
    public void backWithUnsavedEditsAsksToSaveOrDiscard() {
        openAddPerson();
        field(R.id.txtNome).setText("Bruno");
        // Back with a typed name is held by hasUnsavedChanges, so the screen stays on the stack
        // and a prompt appears.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, activity.getFragmentManager().getBackStackEntryCount());
        // The negative button discards: the screen closes and nothing is saved.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertTrue(persons().isEmpty());

        openAddPerson();
        field(R.id.txtNome).setText("Carla");
        activity.onBackPressed();
        // The positive button saves and then closes, and the list shows the new name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
        assertEquals("Carla", persons().get(0).nome);
        assertEquals("Carla", list().getAdapter().getItem(0));
    }
}

/*
 * Hosts the person list and swaps full-screen screens into a container over it. loadPersons reads
 * all persons from the database and shows their names, and a broadcast with action
 * action_reload_gifts, sent from within the app, runs it again. open hides the list and pushes a
 * screen onto the back stack, and onBackStackChanged shows the list again once the stack is empty.
 * Back presses first ask the shown AppFragment whether it keeps them, and permission results are
 * passed on to every fragment.
 */
package it.xabaras.android.giftlist.xmas;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManagerImpl;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.giftlist.data.PersonDatabaseHelper;
import app.giftlist.screen.AboutFragment;
import app.giftlist.screen.AppFragment;
import app.giftlist.screen.ArchiveFragment;
import app.giftlist.screen.PersonAddFragment;
import app.giftlist.screen.SettingsFragment;
import it.xabaras.android.giftlist.xmas.beans.Persona;

import java.util.ArrayList;

/**
 * The list of persons, reloaded on "action_reload_gifts". Each screen takes the list's place in
 * the container and goes on the back stack.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Set in onCreate to the most recently created activity.
     */
    public static MainActivity instance;

    public ListView personList;
    /**
     * Kept in the same order as the list rows, so a row position indexes this list directly.
     */
    public ArrayList<Persona> persons;

    public BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPersons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.main);
        personList = findViewById(android.R.id.list);
        personList.setOnItemClickListener(this);
        getFragmentManager().addOnBackStackChangedListener(this);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the receiver is unregistered
        // in onDestroy.
        registerReceiver(reloadReceiver, new IntentFilter("action_reload_gifts"), RECEIVER_NOT_EXPORTED);
        loadPersons();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    public void loadPersons() {
        // getPersons closes the helper when done, so each call opens and closes its own helper.
        persons = new PersonDatabaseHelper(this).getPersons();
        ArrayList<String> names = new ArrayList<>();
        for (Persona persona : persons)
            names.add(persona.nome);
        // A new adapter on every call replaces the old rows, keeping names and persons in step.
        personList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PersonAddFragment screen = new PersonAddFragment();
        // Relies on persons and the list rows sharing the same order.
        screen.persona = persons.get(position);
        open(screen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_person:
                open(new PersonAddFragment());
                return true;
            case R.id.action_archive:
                // The archive screen is a dialog, not a container screen, so it doesn't go through
                // open; the tests find it under the tag archiveDialog and expect a second call to
                // leave only the new dialog showing.
                ArchiveFragment.newInstance(new FragmentManagerImpl(getFragmentManager()));
                return true;
            case R.id.action_settings:
                open(new SettingsFragment());
                return true;
            case R.id.action_about:
                open(new AboutFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the screen in the list's place, with the up arrow. */
    public void open(Fragment screen) {
        personList.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // addToBackStack lets back and the up arrow undo the replace, and each change reaches
        // onBackStackChanged.
        getFragmentManager().beginTransaction().replace(R.id.container, screen).addToBackStack(null).commit();
    }

    @Override
    public void onBackStackChanged() {
        // The list comes back and the up arrow goes away only when the last screen is gone.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            personList.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle(R.string.app_name);
        }
    }

    /**
     * Goes no further while the screen shown takes the back press over. Pops the back stack here,
     * as the Robolectric host's Activity.onBackPressed finishes at once.
     */
    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.container);
        // A screen with unsaved edits keeps the back press and the back stack stays as it is; the
        // tests expect that screen to ask whether to save or discard.
        if (shown instanceof AppFragment && ((AppFragment) shown).hasUnsavedChanges())
            return;
        // Falls through to the activity's own back handling only when there was nothing to pop.
        if (!getFragmentManager().popBackStackImmediate())
            super.onBackPressed();
    }

    /** The screens ask for permissions through this activity: each result goes on to them. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each fragment checks the request code itself; in the tests, ArchiveFragment's storage
        // request uses 1234.
        for (Fragment fragment : getFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

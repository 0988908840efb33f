/*
 * Screen for entering a person's name and an optional deadline date, either for a new person or
 * for a `persona` assigned before the view is created. `onViewCreated` fills the fields from that
 * person, or from an isXmas default date, and then creates a blank `Persona` if none was given.
 * Name edits and date picks set `hasChanges`. The OK menu item checks the name, calls
 * `saveChanges` to update or insert through `PersonDatabaseHelper`, broadcasts
 * "action_reload_gifts" locally and goes back. `hasUnsavedChanges` offers to save or discard when
 * `hasChanges` is still set.
 */
package app.giftlist.screen;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.giftlist.data.PersonDatabaseHelper;
import it.xabaras.android.giftlist.xmas.ListaRegaliDiNataleApplication;
import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;
import it.xabaras.android.giftlist.xmas.beans.Persona;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PersonAddFragment extends AppFragment {

	public EditText nameInput;
	public EditText deadlineInput;
	/**
	 * Stays null until a date is picked, the isXmas default applies or a stored deadline is
	 * loaded; while null the deadline field stays empty.
	 */
	public Calendar deadlineCalendar;

	/**
	 * Set by name edits and by picking a date; cleared only after the OK item saves successfully.
	 */
	public boolean hasChanges;
	/**
	 * Read in onViewCreated, so a person to edit must be assigned before the view is created;
	 * otherwise a new Persona replaces the null.
	 */
	public Persona persona;

	/**
	 * Only afterTextChanged marks a change. The watcher is added at the end of onViewCreated so
	 * that filling in an existing name does not count as an edit.
	 */
	public TextWatcher nameWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) { hasChanges = true; }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Unused */ }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) { /* Unused */ }
	};

	public View.OnClickListener deadlineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no date chosen yet, the picker opens on today, and the same Calendar instance
			// later receives the picked date.
			if (deadlineCalendar == null)
				deadlineCalendar = Calendar.getInstance();

			// Calendar.MONTH and DatePickerDialog both count months from 0, so the value passes
			// unchanged; December is 11 in both.
			DatePickerDialog datePicker = new DatePickerDialog(Z(), dateSetListener, deadlineCalendar.get(Calendar.YEAR), deadlineCalendar.get(Calendar.MONTH), deadlineCalendar.get(Calendar.DAY_OF_MONTH));
			datePicker.setTitle(R.string.msgSelectDate);
			datePicker.show();
		}
	};

	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// This relies on deadlineCalendar being non-null, which the click listener ensures
			// before the dialog is shown.
			deadlineCalendar.set(Calendar.YEAR, year);
			deadlineCalendar.set(Calendar.MONTH, monthOfYear);
			deadlineCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Uses the default locale's date format; saveChanges only checks whether this text is
			// empty and reads the date from the Calendar.
			deadlineInput.setText(SimpleDateFormat.getDateInstance().format(deadlineCalendar.getTime()));
			hasChanges = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.person_add, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.person_detail_menu, menu);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		MainActivity.instance.setTitle(getString(R.string.add_person));
		MainActivity.instance.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		nameInput = (EditText) view.findViewById(R.id.txtNome);

		deadlineInput = (EditText) view.findViewById(R.id.txtDeadline);
		deadlineInput.setOnClickListener(deadlineClickListener);

		// Default deadline is 25 December of the current year, keeping the current time of day. A
		// stored deadline further down replaces it.
		if (getResources().getBoolean(R.bool.isXmas)) {
			deadlineCalendar = Calendar.getInstance();
			deadlineCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
			deadlineCalendar.set(Calendar.DAY_OF_MONTH, 25);
		}

		AdView adView = (AdView) view.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (persona != null) {
			nameInput.setText(persona.nome);
			// A person with a positive contactId keeps the name it was created with; the name
			// field cannot take focus.
			if (persona.contactId > 0)
				nameInput.setFocusable(false);
			if (persona.deadline != null) {
				if (deadlineCalendar == null)
					deadlineCalendar = Calendar.getInstance();
				// persona.deadline holds epoch milliseconds.
				deadlineCalendar.setTimeInMillis(persona.deadline);
			}
			MainActivity.instance.setTitle(persona.nome);
		}
		else
			persona = new Persona();

		// Covers the isXmas default, the stored deadline, or both, with the stored one winning.
		if (deadlineCalendar != null)
			deadlineInput.setText(SimpleDateFormat.getDateInstance().format(deadlineCalendar.getTime()));

		if (ListaRegaliDiNataleApplication.state.adsRemoved)
			view.findViewById(R.id.adViewContainer).setVisibility(View.GONE);

		nameInput.addTextChangedListener(nameWatcher);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		else if (id == R.id.action_ok) {
			InputMethodManager imm = (InputMethodManager)Z().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the window token of mView.
			imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);

			// Only an exactly empty name is rejected, and nothing is saved; a name made of spaces
			// passes.
			if (nameInput.getText().toString().equals("")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(Z());
				alert.i(R.string.app_name);
				alert.c(R.string.no_name);
				alert.f(android.R.string.ok, null);
				alert.j();
			}
			else if (saveChanges()) {
				// Cleared before going back so that hasUnsavedChanges reports nothing pending
				// during the navigation that follows.
				hasChanges = false;
				LocalBroadcastManager.getInstance(Z()).sendBroadcast(new Intent("action_reload_gifts"));
				getActivity().onBackPressed();
			}

			return true;
		}

		return false;
	}

	/**
	 * The deadline is read from the calendar only when the field shows text. An empty field leaves
	 * persona.deadline as it was. An idPersona of -1 means no row exists yet, so the person is
	 * inserted; any other value updates that row. Returns false when nothing was written.
	 */
	public final boolean saveChanges() {
		persona.nome = nameInput.getText().toString();
		if (!deadlineInput.getText().toString().equals(""))
			persona.deadline = deadlineCalendar.getTimeInMillis();

		PersonDatabaseHelper db = new PersonDatabaseHelper(Z());
		if (persona.idPersona != -1) {
			// Single quotes are doubled inside the literals, so a name like O'Neil is written as
			// 'O''Neil'. A null deadline is written as SQL null.
			String update = "UPDATE persone SET nome = '" + persona.nome.replace("'", "''") + "', note = '" + persona.note.replace("'", "''") + "', deadline = " + (persona.deadline != null ? persona.deadline : "null") + " WHERE id_persona = " + persona.idPersona + ";";

			SQLiteDatabase dbWrite = db.getWritableDatabase();
			dbWrite.execSQL(update);
			dbWrite.close();
		}
		else {
			// For a person linked to a contact, a row with the same contact_id blocks the insert.
			// moveToFirst is true when at least one such row exists.
			if (persona.contactId != -1) {
				String check = "SELECT id_persona FROM persone WHERE contact_id=" + persona.contactId;
				SQLiteDatabase dbRead = db.getReadableDatabase();
				Cursor cursor = dbRead.rawQuery(check, null);
				boolean inserted = cursor.moveToFirst();
				cursor.close();
				dbRead.close();

				if (inserted) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Z());
					alert.i(R.string.app_name);
					alert.c(R.string.person_already_exists);
					alert.f(android.R.string.ok, null);
					alert.j();
					// Nothing is written, and the OK path stays on this screen because it only
					// goes back when this returns true.
					return false;
				}
			}

			SQLiteDatabase dbWrite = db.getWritableDatabase();
			// The write connection is closed right after the insert.
			db.insertPerson(persona, dbWrite);
			dbWrite.close();
		}
		return true;
	}

	@Override
	public boolean hasUnsavedChanges() {
		// The prompt is shown only when edits are pending; with no edits this returns false and
		// shows nothing.
		if (hasChanges) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Z());
			builder.i(R.string.unsaved_changes_title);
			builder.c(R.string.unsaved_changes_text);
			builder.g(R.string.unsaved_changes_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// If saveChanges refuses, for example for an already added contact, the
					// fragment stays on the back stack.
					if (!saveChanges())
						return;
					LocalBroadcastManager.getInstance(Z()).sendBroadcast(new Intent("action_reload_gifts"));
					mFragmentManager.popBackStack();
				}
			});
			builder.d(R.string.unsaved_changes_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Discards the edits by leaving without writing anything.
					mFragmentManager.popBackStack();
				}
			});
			builder.j();
			return true;
		}

		return false;
	}
}

/*
 * Keeps persons and their gifts in a local SQLite file of two tables, linked by id_persona.
 * getPersons and getGifts open a readable handle, map each cursor row onto a bean, then close the
 * helper, so callers get plain lists and hold no open database. The insert methods instead write
 * on a handle the caller passes in and leave it open, so several inserts can share one handle, as
 * the tests do for a person and then that person's gift.
 */
package app.giftlist.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.xabaras.android.giftlist.xmas.beans.Persona;
import it.xabaras.android.giftlist.xmas.beans.Regalo;

import java.util.ArrayList;

/**
 * The database of persons (table persone) and their gifts (table regali).
 */
public class PersonDatabaseHelper extends SQLiteOpenHelper {

    public PersonDatabaseHelper(Context context) {
        // Version 1 of the schema; onCreate builds both tables the first time the file is opened.
        super(context, "giftlist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // deadline allows NULL, so a person without a deadline stores no value there, and
        // contact_id holds -1 when there is no contact.
        db.execSQL("CREATE TABLE persone (id_persona INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, nome TEXT, note TEXT, deadline INTEGER)");
        db.execSQL("CREATE TABLE regali (id_regalo INTEGER PRIMARY KEY AUTOINCREMENT, id_persona INTEGER, regalo TEXT, prezzo REAL, comprato INTEGER, note TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every person by name, with comprati and regali counted from the person's gifts. Like
     * getGifts, it closes the database when done.
     */
    public ArrayList<Persona> getPersons() {
        ArrayList<Persona> persons = new ArrayList<>();
        // Each correlated subquery counts that person's gifts: a person with three gifts, one of
        // them with comprato = 1, gets 1 in column 5 and 3 in column 6. Rows are sorted by nome,
        // which is the order MainActivity's list shows.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id_persona, contact_id, nome, note, deadline,"
                + " (SELECT COUNT(*) FROM regali WHERE regali.id_persona = persone.id_persona AND comprato = 1),"
                + " (SELECT COUNT(*) FROM regali WHERE regali.id_persona = persone.id_persona)"
                + " FROM persone ORDER BY nome", null);
        while (cursor.moveToNext()) {
            Persona persona = new Persona();
            persona.idPersona = cursor.getInt(0);
            persona.contactId = cursor.getInt(1);
            persona.nome = cursor.getString(2);
            persona.note = cursor.getString(3);
            // isNull is checked first because getLong would turn a NULL into 0.
            persona.deadline = cursor.isNull(4) ? null : cursor.getLong(4);
            persona.comprati = cursor.getInt(5);
            persona.regali = cursor.getInt(6);
            persons.add(persona);
        }
        cursor.close();
        close();
        return persons;
    }

    public ArrayList<Regalo> getGifts(Persona persona) {
        ArrayList<Regalo> gifts = new ArrayList<>();
        // The id goes in as a bound argument; gifts come back in table order, since there is no
        // ORDER BY.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id_regalo, id_persona, regalo, prezzo, comprato, note FROM regali WHERE id_persona = ?",
                new String[] { String.valueOf(persona.idPersona) });
        while (cursor.moveToNext()) {
            Regalo gift = new Regalo();
            gift.idRegalo = cursor.getInt(0);
            gift.idPersona = cursor.getInt(1);
            gift.regalo = cursor.getString(2);
            gift.prezzo = cursor.getDouble(3);
            // comprato is stored as 1 or 0, and anything other than 1 reads as not bought.
            gift.comprato = cursor.getInt(4) == 1;
            gift.note = cursor.getString(5);
            gifts.add(gift);
        }
        cursor.close();
        close();
        return gifts;
    }

    /**
     * Inserts the person on the given handle, which stays open, and returns the new row's id.
     */
    public long insertPerson(Persona persona, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("contact_id", persona.contactId);
        values.put("nome", persona.nome);
        values.put("note", persona.note);
        // A null deadline is put as a null value, which stores NULL and reads back as null in
        // getPersons.
        values.put("deadline", persona.deadline);
        // insert returns -1 when the row can't be written; callers use the result as the person's
        // id when inserting that person's gifts.
        return db.insert("persone", null, values);
    }

    /**
     * Inserts the gift on the given handle, which stays open, and returns the new row's id.
     */
    public long insertGift(Regalo gift, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("id_persona", gift.idPersona);
        values.put("regalo", gift.regalo);
        values.put("prezzo", gift.prezzo);
        // The boolean is bound as 1 or 0, which matches the == 1 test in getGifts.
        values.put("comprato", gift.comprato);
        values.put("note", gift.note);
        return db.insert("regali", null, values);
    }
}

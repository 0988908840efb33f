/*
 * Plain bean for one row of persone; comprati and regali are counts filled in by getPersons and
 * are not stored.
 */
package it.xabaras.android.giftlist.xmas.beans;

/**
 * A person on the gift list, as stored in the persone table.
 */
public class Persona {
    /** -1 while the person is not saved. */
    public int idPersona = -1;
    /** -1 for no contact. */
    public int contactId = -1;
    public String nome;
    /**
     * Starts empty rather than null.
     */
    public String note = "";
    /** The deadline in millis, or null for none. */
    public Long deadline;
    /** How many of the person's gifts are bought. */
    public int comprati;
    /** How many gifts the person has. */
    public int regali;
}

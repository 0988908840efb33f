/*
 * Plain bean for one row of regali; idPersona links it to its Persona.
 */
package it.xabaras.android.giftlist.xmas.beans;

/**
 * A gift for one person, as stored in the regali table.
 */
public class Regalo {
    public int idRegalo;
    public int idPersona;
    public String regalo;
    public String note;
    public double prezzo;
    public boolean comprato;
}

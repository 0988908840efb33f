/*
 * Lists archive names as single-line text rows, one row per string in the given list, using the
 * platform's simple list item layout.
 */
package app.giftlist.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A row per archive name.
 */
public class ArchiveAdapter extends ArrayAdapter<String> {
    public ArchiveAdapter(Context context, ArrayList<String> archiveNames) {
        super(context, android.R.layout.simple_list_item_1, archiveNames);
    }
}

/*
 * Connects the confirm dialog to ArchiveFragment: the archive name is read at the fragment's
 * selectedPosition at click time, so that position must be set before OK is pressed.
 */
package app.giftlist.screen;

import android.content.DialogInterface;

/**
 * The import confirmation's OK: runs the fragment's RestoreTask on the selected archive.
 */
public class ImportListener implements DialogInterface.OnClickListener {

    public final ArchiveFragment fragment;

    public ImportListener(ArchiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.new RestoreTask().execute(fragment.archiveAdapter.getItem(fragment.selectedPosition));
    }
}

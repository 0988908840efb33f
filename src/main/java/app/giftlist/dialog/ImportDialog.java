/*
 * Shows a read-only, scrollable text rendering of one archive file. The caller sets fileName
 * before the dialog is shown, because onCreate uses it as the title and also builds contentView.
 * ImportTask then reads the file off the main thread, formats it into one string, and puts that
 * string into contentView when done, replacing the loading text. As an inner class, the task
 * reaches the dialog's context and view, so it must only finish after onCreate has run.
 */
package app.giftlist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ScrollView;
import android.widget.TextView;

import it.xabaras.android.giftlist.xmas.R;
import lib.common.android.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Shows the persons of the archive fileName, each with its gifts, as its ImportTask reads them.
 */
public class ImportDialog extends Dialog {

    public String fileName;
    public TextView contentView;

    public ImportDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(fileName);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        contentView = new TextView(getContext());
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setText(R.string.loading);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(contentView);
        setContentView(scrollView);
    }

    /**
     * Reads the archive named by params[0] from the archive folder and lists its persons, each
     * followed by its gifts with price and, when bought, the bought mark.
     */
    public class ImportTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                // The archive folder is the app name with its spaces removed, directly under
                // external storage.
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getContext().getString(R.string.app_name).replaceAll(" ", ""));
                // The whole file must be one JSON array of person objects; anything else throws
                // and ends in the error text below.
                JSONArray personsArray = new JSONArray(AppUtils.readFile(new File(dir, params[0])));
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < personsArray.length(); i++) {
                    JSONObject personObj = personsArray.getJSONObject(i);
                    text.append(personObj.getString("nome")).append('\n');
                    // Each person's gifts sit under the key fragment_gifts.
                    JSONArray giftArray = personObj.getJSONArray("fragment_gifts");
                    for (int j = 0; j < giftArray.length(); j++) {
                        JSONObject giftObj = giftArray.getJSONObject(j);
                        // getString also turns a numeric price into text, so a price of 12.5 gives
                        // a line such as "    Book, 12.5".
                        text.append("    ").append(giftObj.getString("regalo")).append(", ").append(giftObj.getString("prezzo"));
                        if (giftObj.getBoolean("comprato"))
                            text.append(", ").append(getContext().getString(R.string.bought));
                        text.append('\n');
                    }
                }
                return text.toString();
            } catch (Exception e) {
                // Any failure, from a missing file to a missing key, is logged and shown as the
                // restore error message instead of partial output.
                AppUtils.logError(this, e);
                return getContext().getString(R.string.restore_error);
            }
        }

        @Override
        public void onPostExecute(String text) {
            // Runs on the main thread, so the view can be updated here.
            contentView.setText(text);
        }
    }
}

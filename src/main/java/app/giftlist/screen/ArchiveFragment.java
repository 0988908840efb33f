/*
 * Keeps archives of the gift list as JSON files on external storage: it writes every person with
 * their gifts to a timestamped file, lists existing archives newest first, and lets the user view,
 * import or delete one. onViewCreated wires the views and calls loadArchives. archiveGifts and
 * loadArchives each check a storage permission first and, when it is missing, request it with
 * their own code; onRequestPermissionsResult calls them again on grant. Tapping an archive records
 * selectedPosition and opens an action list answered in onClick(DialogInterface, int). RestoreTask
 * replaces the database rows with a chosen file's contents.
 */
package app.giftlist.screen;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.BackStackRecord;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManagerImpl;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.giftlist.adapter.ArchiveAdapter;
import app.giftlist.data.PersonDatabaseHelper;
import app.giftlist.dialog.ImportDialog;
import it.xabaras.android.giftlist.xmas.R;
import it.xabaras.android.giftlist.xmas.beans.Persona;
import it.xabaras.android.giftlist.xmas.beans.Regalo;
import lib.common.android.util.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnClickListener {


    /**
     * File names ending in .xar, rebuilt by each loadArchives call and ordered newest first; the
     * same list backs archiveAdapter.
     */
    public ArrayList<String> archiveNames;
    public Button archiveButton;
    public ListView archiveList;
    public ArchiveAdapter archiveAdapter;
    public ProgressDialog progressDialog;
    public View emptyView;
    /**
     * Locale number format used both to write gift prices as text on export and to parse them back
     * in RestoreTask. In a locale with a decimal comma, 12.5 is written as "12,5" and parses back
     * to 12.5.
     */
    public NumberFormat numberFormat;
    /**
     * Position of the tapped archive in the list: set in itemClickListener, read by the chosen
     * action and reset to null after a delete.
     */
    public Integer selectedPosition;

    /**
     * Crea un'istanza del fragment e la fa visualizzare
     * @param fragmentManager il fragment manager da utilizzare
     * @return l'istanza del fragment creata
     */
    public static ArchiveFragment newInstance(FragmentManager fragmentManager) {
        // The cast requires the given manager to be the support library's FragmentManagerImpl; the
        // BackStackRecord built from it serves as the transaction.
        FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) fragmentManager;
        BackStackRecord ft = new BackStackRecord(fragmentManagerImpl);
        Fragment oldDialog = fragmentManager.findFragmentByTag("archiveDialog");
        // An earlier dialog under the archiveDialog tag is removed in the same transaction, so a
        // second call replaces the dialog rather than stacking another.
        if (oldDialog != null)
            ft.addOp(new BackStackRecord.Op(BackStackRecord.OP_REMOVE, oldDialog));
        // Putting the transaction on the back stack lets Back remove the dialog; show then adds
        // the fragment under the tag and commits.
        ft.addToBackStack(null);
        ArchiveFragment dialog = new ArchiveFragment();
        dialog.show(ft, "archiveDialog"); // Mostra il nuovo fragment
        return dialog;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme fields are set directly before the dialog is created, which gives a
        // titleless dialog in the app theme; the layout's own toolbar serves as the header.
        mStyle = STYLE_NO_TITLE; //rimuove la toolbar
        mTheme = R.style.Theme_RegaliDiNatale;
        numberFormat = DecimalFormat.getNumberInstance(Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar actionbar = (Toolbar) view.findViewById(R.id.actionBar);
        actionbar.setTitle(R.string.archive_title);
        actionbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar's back arrow closes both the progress dialog and this dialog fragment
        // through hideProgress.
        actionbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    hideProgress();
                } catch (Exception e) {
                    AppUtils.logError(this, e);
                }
            }
        });
        archiveButton = (Button) view.findViewById(R.id.btnArchive);
        archiveButton.setOnClickListener(this);
        archiveList = (ListView) view.findViewById(android.R.id.list);
        archiveList.setOnItemClickListener(itemClickListener);
        emptyView = view.findViewById(android.R.id.empty);
        // One progress dialog is created per view and shared by export and restore, which show and
        // hide it.
        progressDialog = new ProgressDialog(Z());
        progressDialog.setMessage(getString(R.string.loading));
        //Load all archives
        loadArchives();
    }

    public void hideProgress() {
        if(progressDialog != null)
            progressDialog.dismiss();
        // dismissInternal(false) dismisses this dialog fragment without allowing state loss.
        dismissInternal(false); //dismiss the dialog
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.btnArchive:
                archiveGifts();
                break;
        }
    }

    public final void archiveGifts(){
        // Export needs write permission. Without it, a request goes out with code 1235, preceded
        // by an explanation dialog when the platform asks for one. On grant,
        // onRequestPermissionsResult calls this method again, which then reaches the confirmation
        // below.
        if (ContextCompat.checkSelfPermission(Z(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //l'utente ha bisogno di una spiegazione
                AppUtils.showMessageDialog(Z(), R.string.write_external_storage_rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1235);
                    }
                });
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1235);
            }
        }
        else{
            // With permission held, a confirmation dialog is built; the listener attached with the
            // ok label runs the whole export on the main thread while the progress dialog is
            // visible.
            AlertDialog.Builder builder = new AlertDialog.Builder(Z());
            builder.P.mTitle = getString(R.string.app_name);
            builder.P.mMessage = getString(R.string.archive_data_msg, getString(R.string.app_name));
            builder.g(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.show();
                    // archiveName stays empty unless a file is written, and only the success toast
                    // uses it.
                    String archiveName = "";
                    JSONArray personsJSONArray = new JSONArray();
                    JSONArray giftJSONArray = new JSONArray();
                    //Genera il nome del file con la data corrente
                    SimpleDateFormat sdf = new SimpleDateFormat("d-MM-yyyy_HH-mm-ss");
                    //recupera la lista delle persone
                    PersonDatabaseHelper dbHelper = new PersonDatabaseHelper(Z());
                    // Fetches every person; when there are none, a nothing-to-archive message
                    // dialog is built instead of writing a file.
                    ArrayList<Persona> listPersons = dbHelper.getPersons();
                    //se non ci sono elementi da esportare
                    if(listPersons.size()==0){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Z());
                        builder.P.mTitle = getString(R.string.app_name);
                        builder.c(R.string.msg_error_nothing_to_archive);
                        builder.f(android.R.string.ok, null);
                        builder.j();
                    }
                    else{
                        try{
                            // Each person becomes a JSON object whose keys must match the ones
                            // RestoreTask reads back, with that person's gifts nested as an array
                            // under fragment_gifts.
                            for(Persona aPerson : listPersons){
                                JSONObject personJSONObj = new JSONObject();
                                personJSONObj.put("idPersona", aPerson.idPersona);
                                personJSONObj.put("contactId", aPerson.contactId);
                                personJSONObj.put("nome", aPerson.nome);
                                personJSONObj.put("note", aPerson.note);
                                personJSONObj.put("deadline", aPerson.deadline);
                                personJSONObj.put("comprati", aPerson.comprati);
                                personJSONObj.put("regali", aPerson.regali);

                                JSONArray giftJSONArrayForPerson = new JSONArray();

                                List<Regalo> giftList = dbHelper.getGifts(aPerson);
                                for(Regalo aGift : giftList){
                                    JSONObject giftJson = new JSONObject();
                                    giftJson.put("idRegalo", aGift.idRegalo);
                                    giftJson.put("idPersona", aGift.idPersona);
                                    giftJson.put("regalo", aGift.regalo);
                                    // Prices are stored as locale-formatted strings rather than
                                    // numbers, which is why RestoreTask parses them with the same
                                    // numberFormat.
                                    giftJson.put("prezzo", numberFormat.format(aGift.prezzo));
                                    giftJson.put("comprato", aGift.comprato);
                                    giftJson.put("note", aGift.note);
                                    giftJSONArrayForPerson.put(giftJson);
                                }
                                personJSONObj.put("fragment_gifts", giftJSONArrayForPerson);

                                personsJSONArray.put(personJSONObj);
                            }

                            if(personsJSONArray.length()>0){
                                // The name embeds the current time in the
                                // day-month-year_hour-minute-second pattern, which loadArchives
                                // parses again to sort the archives.
                                archiveName = "archive_" + sdf.format(new Date()) + ".xar";
                                //INITIALIZE DIR
                                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name).replaceAll(" ", ""));
                                if (!dir.exists()) {
                                    // If the folder cannot be created, opening the file below
                                    // throws FileNotFoundException, and that catch shows the
                                    // message in a toast.
                                    dir.mkdir();
                                }
                                //INITIALIZE FILE
                                File file = new File(dir.getPath(), archiveName);
                                //EXPORT DATA
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    // toString(3) indents the output by three spaces per nesting
                                    // level; try-with-resources closes the stream even when the
                                    // write throws.
                                    fos.write(personsJSONArray.toString(3).getBytes());
                                }
                            }
                        } catch (JSONException jsonEx){
                            // Each failure shows the exception message, hides the progress and
                            // returns, which skips the success toast and the list reload.
                            Toast.makeText(Z(), jsonEx.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                            return;
                        } catch (FileNotFoundException e) {
                            Toast.makeText(Z(), e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                            //caso in cui non abbiamo i privilegi di scrittura
                            return;
                        } catch (IOException e) {
                            Toast.makeText(Z(), e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.hide();
                            return;
                        }

                        // On success the new file name appears in a toast, and the reload puts the
                        // new archive at the top of the list.
                        Toast.makeText(Z(), String.format(getString(R.string.msg_archive_success), archiveName), Toast.LENGTH_LONG).show();
                        //load all archives
                        loadArchives();
                    }
                    progressDialog.hide();
                }
            });
            builder.d(android.R.string.cancel, null);
            builder.j();
        }
    }

    public final void loadArchives(){
        // Listing needs read permission. When it is missing, it is requested with code 1234 and
        // this method runs again from onRequestPermissionsResult on grant, while a denial shows
        // the empty view.
        if (ContextCompat.checkSelfPermission(Z(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //Controlla se mostrare all'utente una spiegazione.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //l'utente ha bisogno di una spiegazione
                AppUtils.showMessageDialog(Z(), R.string.read_external_storage_rationale, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                1234);
                    }
                });
            } else {
                // Nessuna spiegazione necessaria. Richiedi il permesso.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1234);
            }
        }
        else{
            archiveNames = new ArrayList<>();
            //recupera i file disponibili nella cartella indicata
            File[] filesList = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name).replaceAll(" ", "")).listFiles();
            if(filesList!=null){
                for(File aFile : filesList){
                    if(aFile.getName().endsWith(".xar"))
                        archiveNames.add(aFile.getName());
                }
            }
            //sort names
            Collections.sort(archiveNames, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    String s1 = (String) object1;
                    String s2 = (String) object2;

                    int retVal = 0;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("d-MM-yyyy_HH-mm-ss", Locale.getDefault());
                        String dateText1 = s1.replaceAll("archive_", "").replaceAll(".xar", "");
                        String dateText2 = s2.replaceAll("archive_", "").replaceAll(".xar", "");
                        retVal = sdf.parse(dateText1).compareTo(sdf.parse(dateText2));
                    } catch (Exception e) {
                        AppUtils.logError(this, e);
                    }
                    return retVal;
                }
            });
            //per avere la data più recente in cima.
            Collections.reverse(archiveNames);

            // A new adapter is created on every call, so the list reflects the latest scan of the
            // folder.
            archiveAdapter = new ArchiveAdapter(Z(), archiveNames);
            archiveList.setAdapter(archiveAdapter);

            // The empty view shows only when no archive file was found.
            if(archiveNames==null || archiveNames.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else{
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The codes match the ones archiveGifts (1235) and loadArchives (1234) pass. Only the
            // first result is checked because each request asks for a single permission.
            case 1235: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission was granted
                    archiveGifts();
                }
                break;
            }
            case 1234 : {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission was granted
                    loadArchives();
                }
                else {
                    // Without read permission the list cannot be filled, so only the empty view is
                    // shown.
                    emptyView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Opens an action list for the tapped archive. The order of actions and actionIcons
            // must match the cases in onClick(DialogInterface, int): 0 view, 1 import, 2 delete.
            selectedPosition = position;

            final String [] actions = {
                getString(R.string.archive_view),
                getString(R.string.archive_import),
                getString(R.string.archive_delete)
            };
            final int [] actionIcons = {
                    R.drawable.ic_pageview_24dp,
                    R.drawable.ic_restore_24dp,
                    R.drawable.ic_delete_forever_24dp
            };
            ListAdapter adapter = new ArrayAdapter<String>(Z(), android.R.layout.simple_list_item_1, android.R.id.text1, actions){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);

                    // Each row gets the icon at the same index as its label, placed at the start
                    // of the text, with padding taken from the horizontal margin dimension.
                    textView.setCompoundDrawablesWithIntrinsicBounds(actionIcons[position], 0, 0, 0);
                    textView.setCompoundDrawablePadding(
                            getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
                    return view;
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Z());
            builder.i(R.string.app_name);
            builder.P.mAdapter = adapter;
            // This fragment receives the choice as the which index through its
            // DialogInterface.OnClickListener.
            builder.P.mOnClickListener = ArchiveFragment.this;
            builder.j();
        }
    };

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                //porta alla visualizzazione
                //recupera il nome dell'archivio
                String nomeArchivio = (String)archiveAdapter.getItem(selectedPosition);
                ImportDialog importDialog = new ImportDialog(Z());
                importDialog.fileName = nomeArchivio;
                ImportDialog.ImportTask importTask = importDialog.new ImportTask();
                importTask.execute(new String[]{importDialog.fileName});
                importDialog.show();
                break;
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(Z());
                builder.i(R.string.app_name);
                builder.c(R.string.msg_confirm_import);
                // Import first asks for confirmation; the work for the yes label is left to an
                // ImportListener, which receives this fragment.
                builder.g(android.R.string.yes, new ImportListener(ArchiveFragment.this));
                builder.d(android.R.string.no, null);
                builder.j();
                break;
            case 2:
                builder = new AlertDialog.Builder(Z());
                builder.i(R.string.app_name);
                builder.c(R.string.msg_archive_delete);
                builder.d(android.R.string.cancel, null);
                // Delete removes the selected file from the archive folder and reloads the list
                // only when delete reports success. Any exception's message appears in a toast,
                // and the selection is cleared either way.
                builder.g(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            //recupera l'archivio
                            String selectedArchiveName = (String) archiveAdapter.getItem(selectedPosition);
                            //recupera il file
                            File archiveFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name).replaceAll(" ", ""), selectedArchiveName);
                            if(archiveFile.delete())
                                loadArchives();
                        } catch (Exception ex) {
                            Toast.makeText(Z(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        selectedPosition = null;
                    }
                });
                builder.j();
                break;
        }
    }

    /**
     * Replaces all persons and gifts with an archive's contents. params[0] is a file name inside
     * the archive folder. Returns true only if the folder exists and every record was parsed and
     * inserted; a null name, a missing folder or any exception gives false. After an exception
     * the old rows stay.
     */
    public class RestoreTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            Boolean retVal = false;
            SQLiteDatabase db = null;
            try{
                String fileName = params[0];
                if(fileName==null)
                    return retVal;
                PersonDatabaseHelper dbHelper = new PersonDatabaseHelper(Z());
                db = dbHelper.getWritableDatabase();
                //INITIALIZE DIR
                File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name).replaceAll(" ", ""));
                // A missing folder skips the restore, and the result stays false.
                if(dir.exists()){
                    //INITIALIZE FILE
                    File file = new File(dir.getPath(), fileName);
                    //read the file
                    String fileContent = AppUtils.readFile(file);
                    //Parse the file
                    JSONArray personsArray = new JSONArray(fileContent);
                    // Holds the id of the person row just inserted. Gifts are linked to this new
                    // id, not to the idPersona stored in the file.
                    int idPersona = 0;
                    //Cancella i vecchi dati, committed only with the new ones after the loop
                    db.beginTransaction();
                    // Gifts are removed before persons, which clears the rows that point at
                    // persons first.
                    db.execSQL("DELETE FROM regali");
                    db.execSQL("DELETE FROM persone");
                    //Inserisci i nuovi dati
                    for(int i=0; i<personsArray.length(); i++){
                        JSONObject personObj = personsArray.getJSONObject(i);
                        Persona aPerson = new Persona();

                        // A missing key or a wrong type here throws JSONException, which ends the
                        // whole restore with false.
                        aPerson.idPersona = personObj.getInt("idPersona");
                        aPerson.contactId = personObj.getInt("contactId");
                        aPerson.nome = personObj.getString("nome");
                        aPerson.note = personObj.getString("note");
                        aPerson.deadline = personObj.getLong("deadline");
                        aPerson.comprati = personObj.getInt("comprati");
                        aPerson.regali = personObj.getInt("regali");
                        //insert the record
                        db.beginTransaction();
                        // Each person and their gifts get an inner transaction that is marked
                        // successful below; whether those rows stay still depends on the outer
                        // transaction reaching its commit.
                        idPersona = (int)dbHelper.insertPerson(aPerson, db);

                        JSONArray giftArray = personObj.getJSONArray("fragment_gifts");
                        for(int j=0; j<giftArray.length(); j++){
                            JSONObject giftObj = giftArray.getJSONObject(j);
                            Regalo aGift = new Regalo();
                            // A price that cannot be parsed is logged and restored as 0, so a text
                            // such as "abc" gives 0.0.
                            Double prezzo = 0D;
                            try{
                                prezzo = numberFormat.parse(giftObj.getString("prezzo")).doubleValue();
                            } catch (ParseException e) {
                                AppUtils.logError(this, e);
                            }
                            aGift.idRegalo = giftObj.getInt("idRegalo");
                            aGift.idPersona = idPersona;
                            aGift.regalo = giftObj.getString("regalo");
                            aGift.prezzo = prezzo;
                            aGift.comprato = giftObj.getBoolean("comprato");
                            aGift.note = giftObj.getString("note");
                            //insert the record
                            dbHelper.insertGift(aGift, db);
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();

                    retVal = true;
                }
            } catch (Exception ex){
                // a failed restore is reported through the result
            } finally {
                // The database is closed on every path, including early returns and exceptions.
                // A transaction left open by an exception is rolled back, so the old rows stay.
                if(db!=null) {
                    while(db.inTransaction())
                        db.endTransaction();
                    db.close();
                }
            }
            return retVal;
        }

        @Override
        public void onPreExecute() {
            // The shared progress dialog is shown on the main thread before the background work
            // starts.
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Boolean result) {
            progressDialog.hide();
            //NOTIFY THE USER ON THE RESULT
            if(result)
                AppUtils.showToast(Z(), R.string.restore_successful);
            else
                AppUtils.showToast(Z(), R.string.restore_error);

            // The reload broadcast is sent whether or not the restore succeeded, so listeners
            // refresh after any attempt.
            LocalBroadcastManager.getInstance(Z()).sendBroadcast(new Intent("action_reload_gifts"));
        }
    }
}

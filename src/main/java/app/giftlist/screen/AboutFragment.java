/*
 * Shows the About screen: it fills in the app version, marks it when premium is active, and turns
 * each button tap into an external link, a store page or a privacy dialog. onCreateView inflates
 * the layout. onViewCreated then fills the version label and registers this fragment as click
 * listener on all five buttons, so onClick gets every tap and branches on the view id. Failures
 * while opening a link are logged, not shown to the user.
 */
package app.giftlist.screen;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.BackStackRecord;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerImpl;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import it.xabaras.android.giftlist.xmas.ListaRegaliDiNataleApplication;
import it.xabaras.android.giftlist.xmas.MainActivity;
import it.xabaras.android.giftlist.xmas.R;
import lib.common.android.util.AppUtils;

public class AboutFragment extends AppFragment implements View.OnClickListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The title is set through MainActivity's static instance field, so that field must
        // already be assigned when this screen appears.
        MainActivity.instance.setTitle(R.string.app_name);
        String version_string;
        try {
            PackageManager manager = Z().getPackageManager();
            PackageInfo info = manager.getPackageInfo(Z().getPackageName(), 0);
            version_string = getString(R.string.lbl_version, info.versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            // If the package lookup fails, the label still appears, with the fixed text 1.0 in
            // place of the real version name.
            version_string = getString(R.string.lbl_version, "1.0");
        }
        TextView lblVersion = (TextView)view.findViewById(R.id.lblVersion);
        // With premium active, the label reads the version text followed by the premium string in
        // square brackets; otherwise it shows only the version text.
        if(ListaRegaliDiNataleApplication.billingHelper.hasPremium)
            lblVersion.setText(version_string + " [" + getString(R.string.premium) + "]");
        else
            lblVersion.setText(version_string);

        //event listeners
        view.findViewById(R.id.btnRate).setOnClickListener(this);
        view.findViewById(R.id.btnFacebook).setOnClickListener(this);
        view.findViewById(R.id.btnMyApps).setOnClickListener(this);
        view.findViewById(R.id.btnMailUs).setOnClickListener(this);
        view.findViewById(R.id.btnPrivacy).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnPrivacy:
                try {
                    // Builds one transaction that clears any earlier privacyDialog, puts it on the
                    // back stack so Back closes the dialog, and lets show commit it under the same
                    // tag.
                    FragmentManagerImpl fragmentManager = mFragmentManager;
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment oldDialog = fragmentManager.findFragmentByTag("privacyDialog");
                    if (oldDialog != null) {
                        // command 3 removes the previous dialog
                        ((BackStackRecord) transaction).addOp(new BackStackRecord.Op(BackStackRecord.OP_REMOVE, oldDialog));
                    }
                    transaction.addToBackStack(null);
                    new PrivacyPolicyFragment().show(transaction, "privacyDialog");
                } catch (Exception e) {
                    AppUtils.logError(this, e);
                }
                break;
            case R.id.btnMailUs:
                try {
                    // The mail address comes from a string resource and opens as a view intent, so
                    // whichever app handles that mailto link takes over; if none exists, the
                    // exception is only logged.
                    Uri uriUrl = Uri.parse(getString(R.string.lnk_mailto));
                    startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                } catch (Exception e) {
                    AppUtils.logError(this, e);
                }
                break;
            case R.id.btnMyApps:
                try {
                    Uri uriUrl = Uri.parse("http://play.google.com/store/search?q=pub:Example Developer");
                    startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
                } catch (Exception e) {
                    AppUtils.logError(this, e);
                }
                break;
            case R.id.btnFacebook:
                try {
                    Intent intent;
                    // Tries the app-specific profile link first. queryIntentActivities with
                    // MATCH_DEFAULT_ONLY returns the activities able to open it, and an empty list
                    // switches to the web page of the same profile.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000"));
                    PackageManager packageManager = Z().getPackageManager();
                    List<ResolveInfo> list =
                            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    //If facebook is not installed on the device
                    if(list.size() == 0)
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/ExampleDeveloper/100000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.logError(this, e);
                }
                break;
            case R.id.btnRate:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store link is built from this app's own package name, so it points at the
                // page of the installed app.
                intent.setData(Uri.parse("market://details?id=" + Z().getPackageName()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    //If no app can open the store link
                    AppUtils.logError(this, e);
                }
                break;
            default:
                // Any other clicked id falls back to the host's Back handling.
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home (up) item is handled, by acting as Back; returning false for other items
        // leaves them to other handlers.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return false;
    }
}

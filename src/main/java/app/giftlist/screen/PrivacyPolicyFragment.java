/*
 * Full-screen dialog that shows the privacy policy web page at the URL in the privacy_policy_url
 * string. A toolbar back arrow and the home menu item both close it through
 * dismissInternal(false). JavaScript, saved passwords, saved form data and zoom are all turned off
 * in the WebView.
 */
package app.giftlist.screen;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import it.xabaras.android.giftlist.xmas.R;
import lib.common.android.util.AppUtils;

public class PrivacyPolicyFragment extends DialogFragment {



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// dialog style and theme
		int style = STYLE_NO_TITLE;
		int theme = R.style.Theme_RegaliDiNatale;
		mStyle = style;
		mTheme = theme;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_privacy_policy, container, false);
	}

	public WebView webView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.actionBar);
		toolbar.setTitle(R.string.privacy);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dismissInternal(false);
				}
				catch (Exception e) {
					// Any exception from closing the dialog is logged rather than thrown out of
					// the click handler.
					AppUtils.logError(this, e);
				}
			}
		});

		webView = (WebView) view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		// With JavaScript off, the policy page is shown without running scripts.
		settings.setJavaScriptEnabled(false);
		settings.setSupportZoom(false);

		webView.loadUrl(getString(R.string.privacy_policy_url));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			dismissInternal(false);
			return true;
		}

		return false;
	}

	@Override
	public void onStartDialog() {
		mCalled = true;

		if (mDialog != null) {
			mViewDestroyed = false;
			mDialog.show();
		}

		// Dialog window animations are taken from the DialogAnimations style once the dialog is
		// shown.
		mDialog.getWindow().setWindowAnimations(R.style.Theme_RegaliDiNatale_DialogAnimations);
	}
}

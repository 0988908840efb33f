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

/**
 * Shows the privacy policy URL in a WebView under its own toolbar.
 */
public class PrivacyPolicyFragment extends DialogFragment {



	@Override
	public void C(Bundle savedInstanceState) {
		super.C(savedInstanceState);

		// dialog style and theme
		int style = 1;
		int theme = R.style.Theme_RegaliDiNatale;
		X = style;
		Y = theme;
	}

	@Override
	public View E(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dialog_privacy_policy, container, false);
	}

	public WebView webView;

	@Override
	public void Q(View view, Bundle savedInstanceState) {
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.actionBar);
		toolbar.setTitle(R.string.privacy);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An exception while closing is caught here so the toolbar click does not
					// throw.
					k0(false);
				}
				catch (Exception e) {
					AppUtils.logError(this, e);
				}
			}
		});

		webView = (WebView) view.findViewById(R.id.webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		// The policy page loads with JavaScript and zoom turned off, and without storing passwords
		// or form data.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(false);
		settings.setSupportZoom(false);

		webView.loadUrl(t(R.string.privacy_policy_url));
	}

	@Override
	public boolean K(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			k0(false);
			return true;
		}

		return false;
	}

	@Override
	public void O() {
		F = true;

		if (c0 != null) {
			d0 = false;
			c0.show();
		}

		// The animation style is set after show.
		c0.getWindow().setWindowAnimations(R.style.Theme_RegaliDiNatale_DialogAnimations);
	}
}

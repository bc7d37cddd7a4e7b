/*
 * Fragment that loads GBHttpHelper's fansUrl into a WebView with JavaScript on and finishes its
 * activity when the close button is pressed.
 */
package com.lorravo.sdk.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * 粉丝页: the fan page that getFansUrl fetched, in a WebView.
 */
public class GamebossFansFragment extends BaseFragment {

	private ImageButton gameboss_close;

	/**
	 * A new fragment on each call; nothing is passed in, and the URL is read later.
	 */
	public static GamebossFansFragment getInstance() {
		return new GamebossFansFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gameboss_fragment_fans"), null);
		WebView webView = (WebView) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_fans_webview"));
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_close"));
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links open inside this WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		// The URL is read once here; if getFansUrl has not answered yet it is still the empty
		// string.
		webView.loadUrl(GBHttpHelper.getInstance().fansUrl);
		gameboss_close.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_close) {
			getActivity().finish();
		}
	}
}

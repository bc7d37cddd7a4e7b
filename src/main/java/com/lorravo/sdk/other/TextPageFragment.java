/*
 * Base for the text pages: onCreateView inflates gameboss_fragment_text, shows the subclass's
 * getText and makes the fragment the close button's listener, and a click on that button finishes
 * the activity.
 */
package com.lorravo.sdk.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * A page of text with a close button, which closes the screen.
 */
abstract class TextPageFragment extends BaseFragment {

	private ImageButton gameboss_close;

	/**
	 * Called once each time the view is built, after the fragment is attached, so getActivity is
	 * available.
	 */
	abstract String getText();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gameboss_fragment_text"), null);
		TextView gameboss_text = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_text"));
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_close"));
		gameboss_text.setText(getText());
		gameboss_close.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		// The button is matched by identity; other clicks do nothing.
		if (v == gameboss_close) {
			getActivity().finish();
		}
	}
}

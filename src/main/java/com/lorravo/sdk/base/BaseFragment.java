package com.lorravo.sdk.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Each SDK fragment is the click listener of its own views; every click is handed to onClickRaw.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		onClickRaw(v);
	}

	/**
	 * Does nothing here; subclasses override it and compare v with their own views.
	 */
	public void onClickRaw(View v) {
	}
}

/*
 * Shows the member terms with one back button whose target depends on the from string given to the
 * factory. "1" swaps the bind-account form back into the gameboss_details container. Any other
 * value, null included, finishes the host activity.
 */
package com.lorravo.sdk.usersystem.signin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.usersystem.accountmanager.GBBindAccountFragment;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * 会员条款. "1": opened from the bind form, which its back button returns to.
 */
public class GamebossMemberFragment extends BaseFragment {

	private Button gameboss_back;
	private String from;

	public static GamebossMemberFragment getmFagment(String from) {
		GamebossMemberFragment fragment = new GamebossMemberFragment();
		fragment.from = from;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gameboss_fragment_member"), null);
		gameboss_back = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_back"));
		gameboss_back.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_back) {
			// Written with the literal first so a null from, when none was given, falls to the
			// finish branch.
			if ("1".equals(from)) {
				// commitAllowingStateLoss lets the swap go through even if the activity has
				// already saved its state.
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(ResourceUtil.getId(getActivity(), "gameboss_details"), GBBindAccountFragment.getInstance())
						.commitAllowingStateLoss();
			} else {
				getActivity().finish();
			}
		}
	}
}

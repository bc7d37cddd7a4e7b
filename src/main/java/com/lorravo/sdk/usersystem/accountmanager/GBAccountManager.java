/*
 * Fragment that shows the saved user_name and offers binding the account, changing its password or
 * closing. The bind and password buttons put their fragment in place of this one in
 * gameboss_details; close finishes the activity. The name is read once, when the view is built.
 */
package com.lorravo.sdk.usersystem.accountmanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.usersystem.password.GamebossUpdatePasswordFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;

/**
 * 账号管理: the logged-in account, with binding it and changing its password.
 */
public class GBAccountManager extends BaseFragment {

	private Button gameboss_bind_account, gameboss_update_password;
	private ImageButton gameboss_close;
	private Activity mActivity;

	/**
	 * A new fragment on each call.
	 */
	public static GBAccountManager getIntance() {
		return new GBAccountManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is kept for the click handler and resource lookups; it is set only here.
		mActivity = getActivity();
		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_account_manager"), null);
		TextView gameboss_account = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_account"));
		gameboss_bind_account = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_bind_account"));
		gameboss_update_password = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_update_password"));
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));
		// Shows whatever ShareFileUtil holds under user_name: the server's name after a login or
		// the mail after a bind.
		gameboss_account.setText(ShareFileUtil.getString(mActivity, "user_name"));
		gameboss_bind_account.setOnClickListener(this);
		gameboss_update_password.setOnClickListener(this);
		gameboss_close.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		// Buttons are matched by identity with the fields set in onCreateView.
		if (v == gameboss_close) {
			mActivity.finish();
		} else if (v == gameboss_bind_account) {
			replaceFragment(GBBindAccountFragment.getInstance());
		} else if (v == gameboss_update_password) {
			replaceFragment(GamebossUpdatePasswordFragment.getInstance());
		}
	}

	/**
	 * The transaction is not added to the back stack, so the back key does not bring this fragment
	 * back.
	 */
	private void replaceFragment(Fragment fragment) {
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(ResourceUtil.getId(mActivity, "gameboss_details"), fragment).commitAllowingStateLoss();
	}
}

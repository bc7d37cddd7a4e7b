/*
 * Asks for the old password and the new one twice, checks them locally, and only then sends the
 * change request with the trimmed old and new values. The close button finishes the whole host
 * activity, not just this fragment.
 */
package com.lorravo.sdk.usersystem.password;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.StringUtil;

/**
 * 修改密码: the old password, then the new one twice.
 */
public class GamebossUpdatePasswordFragment extends BaseFragment {

	private EditText gameboss_old_pwd, gameboss_pwd, gameboss_pwd_confirm;
	private Button gameboss_update_password;
	private ImageButton gameboss_close;
	private Activity mActivity;

	public static GamebossUpdatePasswordFragment getInstance() {
		return new GamebossUpdatePasswordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the click handler and checkParams, which run after the view exists.
		mActivity = getActivity();
		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_update_password"), null);
		gameboss_old_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_old_pwd"));
		gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd"));
		gameboss_pwd_confirm = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd_confirm"));
		gameboss_update_password = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_update_password"));
		gameboss_close = (ImageButton) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_close"));
		// Both buttons share this fragment as listener; onClickRaw tells them apart by identity.
		gameboss_update_password.setOnClickListener(this);
		gameboss_close.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_close) {
			mActivity.finish();
		} else if (v == gameboss_update_password && checkParams()) {
			GBHttpHelper.getInstance().updatePasswordRequest(mActivity, gameboss_old_pwd.getText().toString().trim(),
					gameboss_pwd.getText().toString().trim());
		}
	}

	/**
	 * Runs three checks in order, shows one toast for the first that fails and stops. Old and new
	 * must be non-empty after trimming; only the new one must pass StringUtil.checkPassword; the
	 * confirmation must equal it after trimming. Example: old "secret1", new "abc", confirm "xyz"
	 * shows gameboss_pwd_error, not the mismatch message, because the rule check comes first.
	 */
	private boolean checkParams() {
		String oldPwd = gameboss_old_pwd.getText().toString().trim();
		String pwd = gameboss_pwd.getText().toString().trim();
		if (oldPwd.equals("") || pwd.equals("")) {
			CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_please_input_account_or_password"));
			return false;
		}
		if (!StringUtil.checkPassword(pwd)) {
			CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_pwd_error"));
			return false;
		}
		if (!pwd.equals(gameboss_pwd_confirm.getText().toString().trim())) {
			CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_two_pwd_error"));
			return false;
		}
		return true;
	}
}

/*
 * Greets the user whose name was set beforehand, then finishes the host activity after SHOW_TIME
 * milliseconds. getInstance hands back one shared fragment, so setUserName on it must come before
 * the view is created.
 */
package com.lorravo.sdk.usersystem.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.util.ResourceUtil;

/**
 * 欢迎页: greets the logged-in user, then closes the login screen.
 */
public class GamebossWelcomeFragment extends BaseFragment {

	private static final long SHOW_TIME = 1500;

	private static GamebossWelcomeFragment mFragment;

	private String userName;

	public static synchronized GamebossWelcomeFragment getInstance() {
		if (mFragment == null) {
			mFragment = new GamebossWelcomeFragment();
		}
		return mFragment;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gameboss_fragment_welcome"), null);
		TextView gameboss_welcome = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "gameboss_welcome"));
		// The string's %1$s placeholder takes userName.
		gameboss_welcome.setText(getString(ResourceUtil.getStringId(getActivity(), "gameboss_welcome"), userName));
		// Captured now because getActivity can return null once the fragment is detached before
		// the delay ends.
		final Activity activity = getActivity();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		}, SHOW_TIME);
		return view;
	}
}

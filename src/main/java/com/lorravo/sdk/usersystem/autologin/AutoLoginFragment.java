/*
 * Logs the user back in automatically from credentials saved in the shared file store. It shows
 * the saved name with a spinning icon and schedules a login two seconds later. The stored values
 * decide whether it is a tourist login, a Facebook login or a name and password login. Tapping
 * switch account within that window cancels the pending login, clears the stored values and moves
 * to the common login screen. The runnable is also removed in onDestroyView. fetchUserInfo asks
 * the Graph API for the user's id and email and then runs the Facebook login.
 */
package com.lorravo.sdk.usersystem.autologin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.usersystem.common.CommonLoginFragment;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.ShareFileUtil;
import com.lorravo.sdk.util.UIUtil;

import org.json.JSONObject;

public class AutoLoginFragment extends BaseFragment {

	private TextView gameboss_switch_account, gameboss_account;
	private ImageView gameboss_refresh;

	private Handler mHandler;
	private Runnable mRunnable;
	private Activity mActivity;
	private GBHttpHelper httpHelper;
	private IGBCallback gbCallback;
	private FragmentManager mFragmentManager;
	public static AutoLoginFragment mFragment;

	private String userName, userPwd;

	/**
	 * A new instance replaces the static reference on every call.
	 */
	public static AutoLoginFragment getInstance() {
		mFragment = new AutoLoginFragment();
		return mFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		mFragmentManager = getActivity().getSupportFragmentManager();
		httpHelper = GBHttpHelper.getInstance();
		gbCallback = GBSdkAPI.getInstance().getCallback();

		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_autologin"), null);

		// Both values are read once here and reused when the delayed runnable fires.
		userName = ShareFileUtil.getString(mActivity, "user_name");
		userPwd = ShareFileUtil.getString(mActivity, "pwd");

		gameboss_account = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_account"));
		gameboss_switch_account = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_switch_account"));
		gameboss_refresh = (ImageView) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_refresh"));

		gameboss_account.setText(userName);

		startRotateRefreshView();

		// A no-argument Handler binds to the current thread's Looper, so the runnable runs on the
		// UI thread that created the view.
		mHandler = new Handler();
		gameboss_switch_account.setOnClickListener(this);
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Switching is blocked once a login request is under way, so the click handler can
				// no longer cancel it.
				gameboss_switch_account.setClickable(false);
				// The markers "is_tourist_login" or "0" stored in the password slot select the
				// tourist login instead of name and password.
				if (userPwd.equals("is_tourist_login") || userPwd.equals("0")) {
					httpHelper.touristInRequest(mActivity, gbCallback);
				} else {
					// The flag must be exactly "1" to choose the Facebook login with the stored id
					// and name; any other value falls through to the name and password login.
					if (ShareFileUtil.getString(mActivity, "facebook_login").equals("1")) {
						String fb_name = ShareFileUtil.getString(mActivity, "fb_name");
						String fb_id = ShareFileUtil.getString(mActivity, "fb_id");
						httpHelper.facebookLoginRequest(mActivity, fb_id, fb_name, gbCallback);
					} else {
						httpHelper.commonLoginRequest(mActivity, userName, userPwd, gbCallback);
					}
				}

			}
		};

		// The two-second delay is the user's window to tap switch account before the login fires.
		mHandler.postDelayed(mRunnable, 2 * 1000);

		// Display rotation other than 0 uses the wider layout
		if (getActivity().getWindowManager().getDefaultDisplay().getOrientation() != 0) {
			// Example: with getXY values 1920 and 1080 this gives 1920*4/7 = 1097 by 1080*7/8 =
			// 945.
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 4 / 7,
					UIUtil.getXY(getActivity())[1] * 7 / 8));
		} else {
			view.setLayoutParams(new ViewGroup.LayoutParams(
					UIUtil.getXY(getActivity())[0] * 3 / 6,
					UIUtil.getXY(getActivity())[1] * 7 / 8));
		}
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_switch_account) {
			// Removing the pending runnable first keeps the delayed login from firing after the
			// stored values are cleared.
			mHandler.removeCallbacks(mRunnable);
			ShareFileUtil.cleanValue(mActivity);
			replaceFragment(CommonLoginFragment.getInstance());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Without this, the delayed login could still run after the view is gone.
		mHandler.removeCallbacks(mRunnable);
	}

	private void startRotateRefreshView() {
		Animation operatingAnim = AnimationUtils.loadAnimation(mActivity,
				ResourceUtil.getAnimId(mActivity, "tip"));
		// A linear interpolator keeps the rotation speed constant instead of easing in and out.
		operatingAnim.setInterpolator(new LinearInterpolator());
		if (operatingAnim != null) {
			gameboss_refresh.startAnimation(operatingAnim);
		}
	}

	private void replaceFragment(Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(ResourceUtil.getId(mActivity, "gameboss_details"), fragment);
		ft.commitAllowingStateLoss();

	}

	/**
	 * Asks the Graph API for the user behind the token and logs in through facebookLoginRequest
	 * with the returned id and email.
	 */
	private void fetchUserInfo(final AccessToken accessToken) {
		Log.e("ooooo", "accessToken====" + accessToken);
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						Log.e("ooooo", "facebook fetchUserInfo jsonobject:"
								+ object.toString());
						Log.e("ooooo", "facebook fetchUserInfo response:"
								+ response.getError());
						try {
							Log.e("ooooo", "facebook fetchUserInfo response:"
									+ response.getConnection()
											.getResponseCode());
							String userId = object.getString("id");
							String userName = null;
							if (object.has("email")) {
								userName = object.getString("email");
							}
							if (userName == null || "".equals(userName)) {
								userName = userId + "@facebook.com";
							}
							Log.e("ooooo", "facebook fetchUserInfo userId="
									+ userId + ",userName=" + userName);
							httpHelper.facebookLoginRequest(mActivity, userId,
									userName, gbCallback);
						} catch (Exception e) {
							Log.e("ooooo", "facebook login fail");
							e.printStackTrace();

							// Any failure inside the callback, such as a missing id, is passed to
							// the SDK callback and the host activity is closed.
							gbCallback.onError(e);
							mActivity.finish();
						}
					}
				});
		Bundle params = request.getParameters();
		System.out.println(params.toString());
		// Only the id and email fields are requested, which are the two the callback reads.
		params.putString("fields", "id,email");
		request.setParameters(params);
		request.executeAsync();
	}
}

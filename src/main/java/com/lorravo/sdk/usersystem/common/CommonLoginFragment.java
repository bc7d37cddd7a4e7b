/*
 * Login form with three paths into GBHttpHelper: account and password from the fields, a guest
 * login, and Facebook, whose sign-in result leads to a Graph "me" request and then a Facebook
 * login. Every path passes the game's callback taken from GBSdkAPI, and GBHttpHelper's login then
 * saves the login, sends the LOGIN result and opens the welcome screen.
 */
package com.lorravo.sdk.usersystem.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.sdk.base.BaseFragment;
import com.lorravo.sdk.callback.IGBCallback;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.ResourceUtil;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 账号登录: account and password, guest login and Facebook login.
 */
public class CommonLoginFragment extends BaseFragment {

	private EditText gameboss_account, gameboss_pwd;
	private Button gameboss_login, gameboss_tourist_login, gameboss_facebook_login;
	private Activity mActivity;
	private GBHttpHelper httpHelper;
	/**
	 * The game's callback, taken from GBSdkAPI each time the view is built and passed to every
	 * login request.
	 */
	private IGBCallback gbCallback;
	private CallbackManager callbackManager;

	public static CommonLoginFragment getInstance() {
		return new CommonLoginFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		httpHelper = GBHttpHelper.getInstance();
		gbCallback = GBSdkAPI.getInstance().getCallback();

		View view = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_fragment_login"), null);
		gameboss_account = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_account"));
		gameboss_pwd = (EditText) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_pwd"));
		gameboss_login = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_login"));
		gameboss_tourist_login = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_tourist_login"));
		gameboss_facebook_login = (Button) view.findViewById(ResourceUtil.getId(mActivity, "gameboss_facebook_login"));
		gameboss_login.setOnClickListener(this);
		gameboss_tourist_login.setOnClickListener(this);
		gameboss_facebook_login.setOnClickListener(this);

		// A new CallbackManager per view; the callback registered on it runs only when Facebook's
		// activity result is handed to callbackManager.
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Facebook sign-in alone does not log in to the server; the id and name are
				// fetched first.
				fetchUserInfo(loginResult);
			}

			@Override
			public void onCancel() {
				GBLog.i("facebook login cancel");
			}

			@Override
			public void onError(FacebookException error) {
				// Facebook errors go straight to the game's onError; a cancel is only logged.
				gbCallback.onError(error);
			}
		});
		return view;
	}

	@Override
	public void onClickRaw(View v) {
		super.onClickRaw(v);
		if (v == gameboss_login) {
			// Both fields are trimmed, so input of only spaces counts as empty and shows the
			// prompt instead of sending a request.
			String account = gameboss_account.getText().toString().trim();
			String pwd = gameboss_pwd.getText().toString().trim();
			if (account.equals("") || pwd.equals("")) {
				CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_please_input_account_or_password"));
			} else {
				httpHelper.commonLoginRequest(mActivity, account, pwd, gbCallback);
			}
		} else if (v == gameboss_tourist_login) {
			// The guest login needs no input.
			httpHelper.touristInRequest(mActivity, gbCallback);
		} else if (v == gameboss_facebook_login) {
			// Asks only for public_profile, which covers the id and name that fetchUserInfo reads.
			LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
		}
	}

	/**
	 * Asks Facebook for the signed-in user's id and name, then logs in with them.
	 */
	private void fetchUserInfo(LoginResult loginResult) {
		// The Graph "me" request runs asynchronously, and the server login starts only in its
		// callback.
		GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				// optString gives an empty string when id or name is missing, and the login is
				// still sent with it.
				String fbId = object.optString("id");
				String fbName = object.optString("name");
				httpHelper.facebookLoginRequest(mActivity, fbId, fbName, gbCallback);
			}
		}).executeAsync();
	}
}

// Stand-in for Facebook's login manager (sign-in, not rebuilt here): it signs nobody in by itself.
// The login succeeds with the current access token when a test's own call has set one, and is
// cancelled otherwise.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/**
	 * Answers at once, ignoring permissions; Facebook answers later through the callback manager.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			callback.onCancel();
		} else {
			callback.onSuccess(new LoginResult(token));
		}
	}
}

// Stand-in for Facebook's error type (sign-in, not rebuilt here).
package com.facebook;

public class FacebookException extends RuntimeException {

	public FacebookException(String message) {
		super(message);
	}
}

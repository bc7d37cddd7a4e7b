// Stand-in for Facebook's callback manager (sign-in, not rebuilt here): the login manager answers
// at once, so there is no activity result to route.
package com.facebook;

public class CallbackManager {

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}

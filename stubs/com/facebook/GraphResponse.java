// Stand-in for Facebook's Graph API answer (not rebuilt here): the stand-in answers locally, so
// there is no error and no connection.
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {

	public FacebookException getError() {
		return null;
	}

	public HttpURLConnection getConnection() {
		return null;
	}
}

// Stand-in for AppsFlyer's debug log (install attribution, an outside service): prints each line.
package com.appsflyer;

public class DebugLogQueue {

	private static final DebugLogQueue instance = new DebugLogQueue();

	public static DebugLogQueue getInstance() {
		return instance;
	}

	public void push(String message) {
		System.out.println("AppsFlyer " + message);
	}
}

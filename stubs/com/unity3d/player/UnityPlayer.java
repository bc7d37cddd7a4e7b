// Stand-in for Unity's player (the host engine, not rebuilt here): UnitySendMessage prints each
// message and keeps it for the caller to read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/** Each message sent, as { object, method, message }. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	/**
	 * Unlike Unity, nothing is invoked.
	 */
	public static synchronized void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
		messages.add(new String[] { object, method, message });
	}
}

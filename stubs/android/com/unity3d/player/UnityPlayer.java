/*
 * Stand-in for the Unity engine's player (the host engine can't be had here): a message to a game
 * object is written to standard output and kept, so a run or a test can read what Unity received.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	/** Each message Unity received, as {object, method, message}. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static synchronized void UnitySendMessage(String object, String method, String message) {
		messages.add(new String[] { object, method, message });
		System.out.println("[Unity] " + object + "." + method + "(" + message + ")");
	}
}

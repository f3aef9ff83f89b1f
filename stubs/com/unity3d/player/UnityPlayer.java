package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player class, with only the members that Util uses. The game's
 * engine brings the real one; this copy logs what would reach the game's objects.
 */
public class UnityPlayer {
	/** The game's activity, set by the game. */
	public static Activity currentActivity;

	/** Logs, under the tag "Unity", the message that would be sent to the object's method. */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(\"" + message + "\")");
	}
}

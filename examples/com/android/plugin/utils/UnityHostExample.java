/*
 * Calls Util's jobs in turn inside a Robolectric activity and prints what each returned or did,
 * for a person to read rather than assert on. It starts a plain Activity, grants the two network
 * permissions, points UnityPlayer.currentActivity at it and sends Robolectric's log to standard
 * output so the "Unity" lines from UnityPlayer appear. Work that Util posts to the main looper
 * only takes effect after idle(), so each such call is followed by it. Started activities are read
 * back from the activity shadow's queue.
 */
package com.android.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the Unity game's part under Robolectric. It starts the game's activity, grants
 * the manifest's permissions as Android does at install, hands the activity to UnityPlayer and
 * calls each job of Util once, as a game's script would, printing what each gave back or did.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(
				Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// Must be set before Util is used. UtilTest treats a null here as a missing activity.
		UnityPlayer.currentActivity = activity;
		// Without this, the "Unity" log lines written when a dialog button is clicked would not be
		// printed.
		ShadowLog.stream = System.out;
		Util util = new Util();

		System.out.println("GetPackageName: " + util.GetPackageName());
		System.out.println("GetAppName: " + util.GetAppName());
		System.out.println("GetAppVersion: " + util.GetAppVersion());
		System.out.println("IsNetworkAvailable: " + Util.IsNetworkAvailable(activity));

		util.OpenRatePage("market://details?id=" + util.GetPackageName());
		// getNextStartedActivity removes the intent it returns, so a second read would not see
		// this one.
		System.out.println("OpenRatePage started: " + shadowOf(activity).getNextStartedActivity().getData());

		util.ShowDialog("Rate us", "Do you like the game?", "Yes", "Later", "No",
				"OnRateYes", "OnRateLater", "OnRateNo", "RateManager");
		// The dialog is only there to read once the main looper has run its queued work.
		idle();
		System.out.println("ShowDialog clicks Later:");
		// Pressing the neutral button should log RateManager.OnRateLater(""): the sender, then the
		// neutral button's callback, with an empty message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();

		// FBPostImage starts nothing for a missing file, so a real file is created.
		File image = File.createTempFile("screenshot", ".png");
		image.deleteOnExit();
		Util.FBPostImage(activity, image.getPath());
		System.out.println("FBPostImage started: " + started(activity));

		Util.FBPostMessage(activity, "I scored 100 points!");
		System.out.println("FBPostMessage started: " + started(activity));

		Util.CopyToClipboard("GIFT-CODE-42");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		System.out.println("CopyToClipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText());

		Util.ToastMessage("Saved!", Toast.LENGTH_SHORT);
		idle();
		System.out.println("ToastMessage: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs every task already queued on the main looper, in this thread.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Expects an activity to have been started: a chooser whose EXTRA_INTENT holds the send intent
	 * whose action, type and extras are printed.
	 */
	private static String started(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return chooser.getAction() + " of " + send.getAction() + " " + send.getType() + " " + send.getExtras();
	}
}

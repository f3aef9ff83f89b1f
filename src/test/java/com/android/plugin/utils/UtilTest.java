/*
 * Checks Util's behaviour under Robolectric, one test per job. Before each test, setUp builds a
 * fresh started Activity and assigns it to UnityPlayer.currentActivity. The helpers capture Util's
 * effects. shown idles the looper and returns the latest dialog, and click presses a button then
 * idles. unityMessages gathers the log lines tagged "Unity" that UnityPlayer.UnitySendMessage
 * writes, and sent pops the next started activity and unwraps a chooser into its send intent. Each
 * test compares those captured effects with the strings and intents it expects.
 */
package com.android.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private Activity activity;
	/**
	 * JUnit makes a new test-class instance for each test, so each test gets its own Util.
	 */
	private final Util util = new Util();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Idling first lets any dialog that was queued on the main looper be created. getLatestDialog
	 * returns a Dialog, hence the cast.
	 */
	private AlertDialog shown() {
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		// Messages come back in logging order, each as gameObject.method("message").
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
		return messages;
	}

	private Intent sent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// These asserts fail the test at once if anything other than a chooser wrapping a send
		// intent was started.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void appInfoComesFromTheManifest() {
		assertEquals("com.android.plugin.utils", util.GetPackageName());
		assertEquals("Plugin Utils", util.GetAppName());
		assertEquals("1.0", util.GetAppVersion());
	}

	@Test
	public void openRatePageViewsTheUrl() {
		util.OpenRatePage("market://details?id=game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=game"), intent.getData());
	}

	@Test
	public void threeButtonDialogSendsEachButtonsCallbackToTheSender() {
		// Arguments run title, message, the three labels, the three callbacks, then the sender.
		util.ShowDialog("t", "m", "Yes", "Later", "No", "OnYes", "OnLater", "OnNo", "Rate");
		AlertDialog dialog = shown();
		click(dialog, BUTTON_POSITIVE);
		click(dialog, BUTTON_NEUTRAL);
		click(dialog, BUTTON_NEGATIVE);
		assertEquals("Later", dialog.getButton(BUTTON_NEUTRAL).getText().toString());
		assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
		// Each click should log the sender and that button's callback with an empty message, in
		// click order.
		assertEquals(Arrays.asList("Rate.OnYes(\"\")", "Rate.OnLater(\"\")", "Rate.OnNo(\"\")"),
				unityMessages());
	}

	@Test
	public void shorterDialogFormsDropTheUnusedButtons() {
		// The five-argument form has one button; the unused neutral and negative buttons must be
		// GONE.
		util.ShowDialog("t", "m", "Ok", "OnOk", "Sender");
		AlertDialog one = shown();
		assertEquals("Ok", one.getButton(BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, one.getButton(BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.GONE, one.getButton(BUTTON_NEGATIVE).getVisibility());

		util.ShowDialog("t", "m", "Ok", "Later", "OnOk", "OnLater", "Sender");
		AlertDialog two = shown();
		assertEquals(View.GONE, two.getButton(BUTTON_NEGATIVE).getVisibility());
		click(two, BUTTON_NEUTRAL);
		// The one-button dialog was never clicked, so the first "Unity" line is the neutral
		// click's.
		assertEquals("Sender.OnLater(\"\")", unityMessages().get(0));
	}

	@Test
	public void networkAvailabilityFollowsPermissionsAndTheActiveNetwork() {
		ShadowApplication app = shadowOf(activity.getApplication());
		// A null context counts as no network.
		assertFalse(Util.IsNetworkAvailable(null));
		app.denyPermissions(Manifest.permission.INTERNET);
		// Without INTERNET the answer is false even with a network present.
		assertFalse(Util.IsNetworkAvailable(activity));
		app.grantPermissions(Manifest.permission.INTERNET);
		app.denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		// ACCESS_NETWORK_STATE being denied still yields true when INTERNET is granted.
		assertTrue(Util.IsNetworkAvailable(activity));
		app.grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertTrue(Util.IsNetworkAvailable(activity));
		// With the permissions granted, clearing the active network must flip the answer to false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(Util.IsNetworkAvailable(activity));
	}

	@Test
	public void postImageSharesAnExistingPngFileOnly() throws Exception {
		File file = File.createTempFile("shot", ".png");
		file.deleteOnExit();
		Util.FBPostImage(activity, file.getPath());
		Intent send = sent();
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The read-grant flag is tested as a bit, since other flags may be set too.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		// After the file is gone, FBPostImage must start no activity at all.
		file.delete();
		Util.FBPostImage(activity, file.getPath());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void postMessageSharesTheTextAsTitleAndBody() {
		Util.FBPostMessage(activity, "hello");
		Intent send = sent();
		assertEquals("text/plain", send.getType());
		// The same text is expected both as title and as body.
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void copyToClipboardSetsTheTextAndSwallowsAMissingActivity() {
		Util.CopyToClipboard("code");
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		UnityPlayer.currentActivity = null;
		// With no activity the call must not throw; the test passes by simply returning.
		Util.CopyToClipboard("lost");
	}

	@Test
	public void toastShowsTheTextForTheGivenDurationCentredVertically() {
		Util.ToastMessage("saved", Toast.LENGTH_LONG);
		idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		// The toast is expected to keep the given duration and be centred vertically.
		assertEquals(Gravity.CENTER_VERTICAL, toast.getGravity());
	}
}

/*
 * Bridges a Unity game to Android services: looking up the app's identity and version, opening a
 * URL, native alert dialogs, network checks, share sheets, the clipboard and toasts. The instance
 * methods and the clipboard and toast helpers act on UnityPlayer.currentActivity, while the other
 * static helpers take a Context from the caller. Work that touches the UI is posted to the
 * activity's UI thread. Dialog button presses report back to Unity through UnitySendMessage.
 */
package com.android.plugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * Common Util
 *
 */
public class Util {
	
	
	private Resources res = null;	
	private String name = null;
	

	public String GetPackageName() {
		Activity activity = UnityPlayer.currentActivity;
		return activity.getPackageName();
	}
	
	public String GetAppName() {
        Activity activity = UnityPlayer.currentActivity;
        // labelRes is the resource ID of the manifest's application label, which is resolved to
        // text through the activity's resources.
        int stringID = activity.getApplicationInfo().labelRes;
		return activity.getString(stringID);
	}
	
	public String GetAppVersion() {
        Activity activity = UnityPlayer.currentActivity;
		// Stays "?" when the package lookup throws NameNotFoundException, so callers get a
		// fallback string in that case.
		String version = "?";
		try {
			// 获取packagamanager的实例   
			PackageManager packageManager = activity.getPackageManager();   
			// getPackageName()是当前应用的包名，0表示不附加额外标志   
			PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),0);    
			version = packInfo.versionName; 
		} catch (PackageManager.NameNotFoundException e) {}  
		Log.d("UniRate", version);
		return version;
	}
	

	public void OpenRatePage(String url) {
        Activity activity = UnityPlayer.currentActivity;
	    // The URL goes to whatever app handles ACTION_VIEW for it, such as a store app for a
	    // market URI or a browser for an https link.
	    Uri uri = Uri.parse(url);
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    activity.startActivity(goToMarket);
	}
	
	/**
	 * Single-button form, so only the positive button is shown and only callback1 can fire.
	 */
	public void ShowDialog(final String title, final String msg, 
			               final String button1, final String callback1, 
			               final String sender) {
		ShowDialog(title, msg, button1, null, null, callback1, null, null, sender);
	}

	/**
	 * Two-button form, where button2 becomes the neutral button tied to callback2 and no negative
	 * button is added.
	 */
	public void ShowDialog(final String title, final String msg, 
            			   final String button1, final String button2, 
		                   final String callback1, final String callback2,
            			   final String sender) {
		ShowDialog(title, msg, button1, button2, null, callback1, callback2, null, sender);
	}

	/**
	 * Each non-null label adds one button: button1 is positive, button2 neutral and button3
	 * negative, paired with callback1, callback2 and callback3. The sender is the Unity object
	 * that receives the message.
	 */
	public void ShowDialog(final String title, final String msg, 
            			   final String button1, final String button2, final String button3, 
		                   final String callback1, final String callback2, final String callback3, 
            			   final String sender) {
        Activity activity = UnityPlayer.currentActivity;
        // Dialogs must be built and shown on the UI thread, and this method may be called from
        // another thread, so the whole setup is posted there.
        activity.runOnUiThread(new Runnable() {
      	     public void run() {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	  	            @Override
	  	            public void onClick(DialogInterface dialog, int which) {
	  	                switch (which){
	  	                case DialogInterface.BUTTON_POSITIVE:
	  	                	// Unity invokes the method named callback1 on the GameObject named
	  	                	// sender, passing an empty string argument.
	  	                	UnityPlayer.UnitySendMessage(sender, callback1, "");
	  	                    break;

	  	                case DialogInterface.BUTTON_NEUTRAL:
	  	                	UnityPlayer.UnitySendMessage(sender, callback2, "");
	  	                    break;

	  	                case DialogInterface.BUTTON_NEGATIVE:
	  	                	UnityPlayer.UnitySendMessage(sender, callback3, "");
	  	                    break;
	  	                }
	  	            }
	  	        };
	  	        AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
	  	        builder.setTitle(title).setMessage(msg);
	  	        // A null label skips that button, so its callback is never sent. For example, the
	  	        // two-button overload yields only positive and neutral buttons.
	  	        if (button1 != null)
	  	        	builder.setPositiveButton(button1, dialogClickListener);
		        if (button3 != null)
		        	builder.setNegativeButton(button3, dialogClickListener);
		        if (button2 != null)
		        	builder.setNeutralButton(button2, dialogClickListener);
	  	        builder.show();           			
	  	     }
        });
	} 	
	
    public static boolean IsNetworkAvailable(Context context)
    {
        boolean bret = false;

        // Returns false for a null context or when the INTERNET permission is denied.
        if(context != null) {
            final int perm_int = context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET);
            if(perm_int != PackageManager.PERMISSION_DENIED) {
                final int state_int = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
                // Without ACCESS_NETWORK_STATE the connection cannot be queried, so the network is
                // assumed to be available.
                if(state_int == PackageManager.PERMISSION_DENIED) {
                    bret = true;
                } else {
                    // getActiveNetworkInfo returns null when no network is active. The resulting
                    // NullPointerException is caught and leaves the result false.
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        bret = networkInfo.isConnected();
                    } catch (NullPointerException e) {
                    }
                }
            }
        }

        return bret;
    }

    /**
     * Does nothing if no file exists at filepath. Any exception, including one from a null path,
     * is logged rather than thrown.
     */
    public static void FBPostImage(Context activity, String filepath){
    	Log.d("ms","ms-FBPostImage");
        try{
        File file = new File(filepath);

        if(file.exists()){
        	
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/png"); // might be text, sound, whatever
            // Lets the app picked in the chooser read the shared file URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            activity.startActivity(Intent.createChooser(intent, "send"));
        }
        } catch (Exception e) {
        	Log.d("ms","ms-FBPostImage-err:"+e.getMessage());
        }
        
    }

    /**
     * Shares Message as both the title and the text through a system chooser. A failure to start
     * it is logged, not thrown.
     */
    public static void FBPostMessage(Context activity, String Message){
        try{
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TITLE, Message);
            i.putExtra(Intent.EXTRA_TEXT,  Message);
            activity.startActivity(Intent.createChooser(i, "Send"));
        }catch (Exception e) {
        	Log.d("ms","ms-FBPostMessage-err:"+e.getMessage());
        }

    }

    public static void CopyToClipboard(final String message) {
    	// Only exceptions thrown while posting are swallowed here. Ones raised inside the runnable
    	// occur later on the UI thread, outside this try.
    	try {
            final Activity activity = UnityPlayer.currentActivity;
            activity.runOnUiThread(new Runnable() {
         	     public void run() {
                     ClipboardManager myClipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                     // "text" is the clip's label, while the copied content is message.
                     ClipData myClip = ClipData.newPlainText("text", message);
                     myClipboard.setPrimaryClip(myClip);
         	     }
            });
    	} catch (Exception e) {}
    }

    /**
     * timeLength goes straight to Toast.makeText as the duration, so it should be
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void ToastMessage(final String message, final int timeLength) {
    	try {
            final Activity context = UnityPlayer.currentActivity;

            context.runOnUiThread(new Runnable() {
                 public void run() {
                     Toast toast = Toast.makeText(context, message, timeLength);
                     // Centers the toast vertically with no offset, instead of the default
                     // position.
                     toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                     toast.show();
                 }
        	});
    	} catch (Exception e) {}
    }
}

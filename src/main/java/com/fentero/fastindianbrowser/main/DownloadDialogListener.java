/*
 * Click listener for the download dialog. It holds the activity, the title field and the URL, and
 * on a click it requests the activity's storage permissions. It passes itself to a
 * DownloadCallback, which reads those three fields when the result arrives.
 */
package com.fentero.fastindianbrowser.main;

import android.content.DialogInterface;
import android.widget.EditText;

import com.fentero.permissions.PermissionManager;

class DownloadDialogListener implements DialogInterface.OnClickListener
	{

	final MainBrowserActivity activity;
	final EditText text;
	final String url;

	DownloadDialogListener(MainBrowserActivity browserActivity, EditText editText, String downloadUrl)
		{
		activity = browserActivity;
		text = editText;
		url = downloadUrl;
		}


	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		// The which argument is ignored, so every button this listener is attached to starts the
		// same request.
		PermissionManager.getInstance().requestPermissions(activity, activity.storagePermissions, new DownloadCallback(this));
		}


	}

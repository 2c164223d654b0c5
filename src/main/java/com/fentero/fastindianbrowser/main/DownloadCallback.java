/*
 * Runs after the permission request started by the download dialog: when permission is granted it
 * turns the dialog's text into a file title and asks the activity to download the dialog's URL; a
 * denial does nothing.
 */
package com.fentero.fastindianbrowser.main;

import android.widget.Toast;

import com.fentero.fastindianbrowser.R;

import com.fentero.permissions.PermissionCallback;

class DownloadCallback extends PermissionCallback
	{

	final DownloadDialogListener dialogListener;

	DownloadCallback(DownloadDialogListener listener)
		{
		dialogListener = listener;
		}


	@Override
	public void onGranted()
		{
		// Every character other than ASCII letters, digits, dot and hyphen becomes an underscore,
		// so "My clip!.mp4" gives "My_clip_.mp4".
		dialogListener.activity.videoTitle = dialogListener.text.getText().toString().replaceAll("[^a-zA-Z0-9\\.\\-]", "_");

		// An empty field falls back to the current time in milliseconds, so the title is never
		// empty.
		if (dialogListener.activity.videoTitle.length() == 0)
			{
			dialogListener.activity.videoTitle = "" + System.currentTimeMillis();
			}

		try
			{
			dialogListener.activity.downloadVideo(dialogListener.url);

			}
		catch (Exception e)
			{
			// A failing download is caught and reported with a short toast instead of reaching the
			// caller.
			e.printStackTrace();
			Toast.makeText(dialogListener.activity, dialogListener.activity.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();

			}

		}


	@Override
	public void onDenied(String permission)
		{

		}

	}

/*
 * Wraps the runtime permission flow. requestPermissions either answers at once or starts the
 * system request. The activity must then pass its permission result to handleRequestResult, which
 * turns the grant array into 0 or 1 for the listener.
 */
package com.renvovio.CF.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for runtime permissions and reports the outcome to its Entity: 0 when all are granted,
 * 1 otherwise. Below API 23, or when everything is granted already, it reports 0 at once.
 */
public final class PermissionHelper
{
	/**
	 * The code that handleRequestResult matches on. It must differ from any other code the
	 * activity uses for permission requests.
	 */
	private static final int REQUEST_CODE = 0x5045;

	private final Activity activity;
	private final Entity listener;

	public PermissionHelper(Activity activity, Entity listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	public void requestPermissions(String[] permissions)
	{
		if(Build.VERSION.SDK_INT >= 23)
		{
			for(String permission : permissions)
			{
				// The first missing permission triggers one request for the whole array, including
				// permissions already granted.
				if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				{
					activity.requestPermissions(permissions, REQUEST_CODE);
					return;
				}
			}
		}
		// Also reached with an empty array, which counts as all granted.
		listener.onDialogResult(0);
	}

	/**
	 * Returns false for results of requests this helper did not make.
	 */
	public boolean handleRequestResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(requestCode != REQUEST_CODE)
		{
			return false;
		}
		// An empty grant array, as when the request is interrupted, counts as refused.
		int result = grantResults.length > 0 ? 0 : 1;
		for(int grant : grantResults)
		{
			if(grant != PackageManager.PERMISSION_GRANTED)
			{
				// Example: {GRANTED, DENIED} gives 1, because a single refusal is enough.
				result = 1;
			}
		}
		listener.onDialogResult(result);
		return true;
	}
}

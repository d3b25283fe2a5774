/*
 * Checks whether a package is installed by asking the PackageManager for its info and treating
 * NameNotFoundException as absent.
 */
package com.renvovio.CF.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package look-ups through the PackageManager.
 */
public final class PackageUtil
{
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		if(packageName == null)
		{
			return false;
		}
		try
		{
			// Flags 0 ask for no extra detail; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}

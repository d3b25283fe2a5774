/*
 * Result callback of PermissionHelper; a result of 1 means a permission was refused.
 */
package com.renvovio.CF.permission;

/**
 * Receives the outcome of a PermissionHelper request: 0 when every permission is granted.
 */
public interface Entity
{
	void onDialogResult(int result);
}

/*
 * JSON object built from text, with a getter that returns one field's raw string for callers to
 * split.
 */
package org.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The promotion list as the server and the asset config give it: a JSON object whose fields hold
 * '|'-separated lists.
 */
public final class AdConfig extends JSONObject
{
	public AdConfig(String text) throws JSONException
	{
		super(text);
	}

	public String getValue(String field) throws JSONException
	{
		// A missing field throws JSONException rather than returning null.
		return getString(field);
	}
}

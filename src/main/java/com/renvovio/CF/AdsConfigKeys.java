/*
 * Builds one 86-slot string table on the first init call and publishes that same array as keys,
 * strings and values, so a change made through one name shows through all three. Each command slot
 * gets its plugin's namespace slot and a dot in front of it.
 */
package com.renvovio.CF;

/**
 * The plugins' string table, one table read under three names (keys, strings, values), indices
 * 0 to 85. Its texts are hidden in this project: each slot holds a neutral placeholder, the slot's
 * name and number ("keys_12"). A command slot starts with the placeholder of its plugin's
 * namespace slot and a dot, because Entry routes a command to the plugin whose namespace is a
 * prefix of it. Config files, scripts and tests that must match a slot use the same placeholder.
 */
public final class AdsConfigKeys
{
	public static String[] keys;
	public static String[] strings;
	public static String[] values;

	/**
	 * Fills the table once; later calls keep it.
	 */
	public static synchronized void init()
	{
		// keys marks a finished fill. It is assigned last below, so once it is non-null, strings
		// and values are set as well.
		if(keys!=null)
		{
			return;
		}
		String[] table = new String[86];
		for(int i=0; i<table.length; i++)
		{
			table[i] = "keys_" + i;
		}
		// commands of the ad host (namespace 6), the games plugin (82) and the login plugin (85)
		table[7] = table[6] + "." + table[7];
		// Every slot first holds "keys_" plus its index. The namespace slots 6, 82 and 85 are not
		// rewritten here, so each prefix stays plain: slot 7 becomes "keys_6.keys_7" and slot 77
		// becomes "keys_82.keys_77".
		for(int i=77; i<=81; i++)
		{
			table[i] = table[82] + "." + table[i];
		}
		table[83] = table[85] + "." + table[83];
		table[84] = table[85] + "." + table[84];
		strings = table;
		values = table;
		keys = table;
	}
}

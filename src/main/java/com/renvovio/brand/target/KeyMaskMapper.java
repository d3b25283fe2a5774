/*
 * Turns key codes into input masks with one bit each, so held keys can be OR-ed together.
 */
package com.renvovio.brand.target;

import com.renvovio.brand.input.KeyMapper;

public final class KeyMaskMapper implements KeyMapper {
	// maps a key code to its input bit mask, 0 if the key is not mapped
	@Override
	public final int map(int k) {
		// Codes 7 to 16 and 144 to 153 share bits 4 to 13 pairwise, e.g. 9 and 146 both give 64;
		// 19 to 22 take bits 0 to 3.
		switch(k) {
		case 7:
		case 144:
			return 16;
		case 8:
		case 145:
			return 32;
		case 9:
		case 146:
			return 64;
		case 10:
		case 147:
			return 128;
		case 11:
		case 148:
			return 256;
		case 12:
		case 149:
			return 512;
		case 13:
		case 150:
			return 1024;
		case 14:
		case 151:
			return 2048;
		case 15:
		case 152:
			return 4096;
		case 16:
		case 153:
			return 8192;
		case 17:
			return 16384;
		case 76:
			return 32768;
		case 66:
			return 65536;
		case 29:
			return 131072;
		case 30:
			return 262144;
		case 31:
			return 524288;
		case 32:
			return 1048576;
		case 33:
			return 2097152;
		case 34:
			return 4194304;
		case 35:
			return 8388608;
		case 36:
			return 16777216;
		case 37:
			return 33554432;
		case 38:
			return 67108864;
		case 39:
			return 134217728;
		case 40:
			return 268435456;
		case 41:
			return 536870912;
		case 42:
			return 1073741824;
		case 43:
			// Code 43 takes bit 31, the int sign bit, so a combined mask holding it reads as
			// negative.
			return Integer.MIN_VALUE;
		case 19:
			return 1;
		case 20:
			return 2;
		case 21:
			return 4;
		case 22:
			return 8;
		}

		return 0;
	}
}

/*
 * Reads and writes the archive's packed keys and its length-prefixed int and short arrays through
 * Data streams. Each read method mirrors its write counterpart, so values must be read back in the
 * order they were written.
 */
package com.renvovio.util.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Codec of the archive records: a level and a count packed in one int, and arrays written as a
 * short length (-1 for null) followed by the elements.
 */
public final class StreamCodec {
	private StreamCodec() {
	}

	public static int encodeKey(short layer, short count) {
		// The count is masked so its sign bits cannot overwrite the layer. Layer 2 with count -1
		// packs to 0x0002FFFF, and the decoders below give back 2 and -1.
		return layer << 16 | count & 0xffff;
	}

	public static short decodeLayer(int key) {
		return (short) (key >> 16);
	}

	public static short decodeCount(int key) {
		return (short) key;
	}

	public static void writeArray(int[] values, DataOutputStream out) throws IOException {
		if (values == null) {
			out.writeShort(-1);
			return;
		}
		// The length is written as a short, so arrays of up to 32767 elements round-trip.
		out.writeShort(values.length);
		for (int value : values) {
			out.writeInt(value);
		}
	}

	public static void writeArray(short[] values, DataOutputStream out) throws IOException {
		if (values == null) {
			out.writeShort(-1);
			return;
		}
		out.writeShort(values.length);
		for (short value : values) {
			out.writeShort(value);
		}
	}

	public static int[] readIntArray(DataInputStream in) throws IOException {
		short length = in.readShort();
		// Any negative length reads as null, not only -1; a length of 0 gives an empty array,
		// which stays distinct from null.
		if (length < 0) {
			return null;
		}
		int[] values = new int[length];
		for (int i = 0; i < length; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public static short[] readShortArray(DataInputStream in) throws IOException {
		short length = in.readShort();
		if (length < 0) {
			return null;
		}
		short[] values = new short[length];
		for (int i = 0; i < length; i++) {
			values[i] = in.readShort();
		}
		return values;
	}
}

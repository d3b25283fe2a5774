/*
 * Buffers everything written in memory, so nothing reaches the disk until close writes the whole
 * buffer at once.
 */
package com.renvovio.framework.io;

import com.renvovio.black.platform.RecordStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A data stream that a script fills and closes; close writes the bytes to the named file in the
 * record directory, where newDataInputStream reads them back.
 */
public final class RecordWriter extends DataOutputStream {

	private final String name;

	public RecordWriter(String name) {
		super(new ByteArrayOutputStream());
		this.name = name;
	}

	@Override
	public void close() throws IOException {
		// flush pushes any bytes still held by the stream into the memory buffer before it is
		// copied.
		flush();
		// The name is appended directly to the directory string, and an existing file is
		// overwritten rather than appended to.
		FileOutputStream file = new FileOutputStream(RecordStore.getDirectory() + name);
		try {
			((ByteArrayOutputStream) out).writeTo(file);
		} finally {
			file.close();
		}
	}
}

/*
 * Wraps a DataInputStream over a socket stream or a byte array and adds the game's encodings:
 * int-prefixed byte arrays, and strings that are either UTF or indexes into TextRenderer.CHARSET.
 * Decode failures are rethrown unchecked through sneakyThrow. NetworkSession reads live frames and
 * inflated batches through it, and Packet reads message bodies through it.
 */
package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.TextRenderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class PacketReader
{
	public DataInputStream stream;
	/** The same stream, under the name some readers use. */
	public DataInputStream input;

	public PacketReader(DataInputStream dis) {
		this.stream = null;
		this.stream = dis;
		this.input = dis;
	}

	public PacketReader(InputStream stream) {
		this.stream = null;
		this.stream = new DataInputStream(stream);
		this.input = this.stream;
	}

	public PacketReader(byte[] data) {
		this.stream = null;
		this.stream = new DataInputStream(new ByteArrayInputStream(data));
		this.input = this.stream;
	}

	/**
	 * Returns a value from 0 to 255 as a short.
	 */
	public final short readUnsignedByte() {
		try {
			return (short) this.stream.readUnsignedByte();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * A zero length returns an empty array without reading. A negative length, or a stream that
	 * ends before the announced length, throws EOFException.
	 */
	public final byte[] readByteArray() {
		try {
			int len = this.stream.readInt();
			if (len < 0)
				throw new EOFException();
			// grow with the bytes actually received rather than the announced length
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
			byte[] buf = new byte[Math.min(len, 8192)];
			int remaining = len;
			while (remaining > 0) {
				int count = this.stream.read(buf, 0, Math.min(remaining, buf.length));
				if (count < 0)
					throw new EOFException();
				out.write(buf, 0, count);
				remaining -= count;
			}
			return out.toByteArray();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Makes one read call and returns the buffer that was passed in, not a byte count.
	 */
	public final byte[] readInto(byte[] buffer, int offset, int length) throws IOException {
		this.stream.read(buffer, offset, length);
		return buffer;
	}

	/**
	 * Sized by available(), which for a byte-array stream is every unread byte.
	 */
	public final byte[] readRemaining() throws IOException {
		byte[] result = new byte[this.stream.available()];
		this.stream.read(result);
		return result;
	}

	public final String readString() {
		try {
			// A first byte of 0 selects readUTF, which has its own 2-byte length. A value from 1
			// to 255 is the character count, so 3 is followed by three table indexes.
			short size = (short) this.stream.readUnsignedByte();
			if (size == 0) {
				return this.stream.readUTF();
			}
			// otherwise each byte indexes into the character table
			String st = "";
			for (int i = 0; i < size; i++)
				st = st + TextRenderer.CHARSET.charAt(this.stream.readUnsignedByte());
			return st;
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	/** readByteArray under the name the voice reader uses. */
	public final byte[] readData() {
		return readByteArray();
	}

	/** readString under the name the player readers use. */
	public final String readUTF() {
		return readString();
	}

	/**
	 * Errors on close are ignored, and stream stays set after closing.
	 */
	public final void close() {
		try {
			if (this.stream != null)
				this.stream.close();
		} catch (Exception localException) {
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

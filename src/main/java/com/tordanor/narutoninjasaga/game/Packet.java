/*
 * Builds outgoing messages and wraps incoming bodies. A packet made with only a type gets a
 * ByteWriter for the write methods, and one made with bytes gets a PacketReader for the read
 * methods. toBytes frames a built packet for NetworkSession's queue, choosing a plain or
 * compressed header by size, and the send methods hand the frame to the session. The create
 * helpers make typed messages whose first byte names a sub-command.
 */
package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.ByteWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public final class Packet implements Cloneable{
	public byte type;
	public PacketReader reader;
	private ByteWriter writer;

	/**
	 * Outgoing packet: only writer is set, and reader stays null.
	 */
	public Packet(byte type) {
		this.reader = null;
		this.writer = null;
		this.type = type;
		this.writer = new ByteWriter();
	}

	/**
	 * Incoming packet: only reader is set over data, and writer stays null.
	 */
	public Packet(byte type, byte[] data) {
		this.reader = null;
		this.writer = null;
		this.type = type;
		this.reader = new PacketReader(data);
	}

	/**
	 * Returns the wire frame, or null when the packet has no writer or encoding fails. The finally
	 * block closes the packet, so nothing should be written after this call.
	 */
	public final byte[] toBytes() {
		byte[] data = null;
		try {
			if (writer == null)
				return null;
			
			writer.stream.flush();

			byte[] packet = this.writer.buffer.toByteArray();

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			int nLen = packet.length;
			// Payloads of 99 bytes or fewer skip compression. Larger ones are deflated, and the
			// header is picked from the result.
			if (packet.length > 99) {
				Deflater deflater = new Deflater();
				deflater.setLevel(Deflater.BEST_COMPRESSION);
				deflater.setInput(packet);
				deflater.finish();

				// placeholder for the 4-byte header, overwritten below
	            buffer.write(packet, 0, 4);

				byte[] buf = new byte[1024];
				while (!deflater.finished()) {
					int count = deflater.deflate(buf);
					buffer.write(buf, 0, count);
	            }
				deflater.end();
	            data = buffer.toByteArray();
	            // data still includes the 4 placeholder bytes. Above 32767 the 16-bit header is
	            // not used, and a -128 frame with a 32-bit length is built instead.
	            if (data.length > 32767) {
	            	nLen = data.length - 4;
	            	
	            	buffer.reset();
	            	// The two leading bytes plus the 4 placeholder bytes form a 6-byte header,
	            	// whose last four bytes get the compressed length in big-endian order.
	            	buffer.write(new byte[]{-128, this.type});
	            	buffer.write(data);
	            	
	            	data = buffer.toByteArray();
	            	data[2] = (byte)(nLen >>> 24);
	    			data[3] = (byte)(nLen >> 16);
	    			data[4] = (byte)(nLen >> 8);
	    			data[5] = (byte)nLen;
	    			
	            }else if (data.length >= packet.length) {
					buffer.reset();
					buffer.write(new byte[] { this.type, (byte)(nLen >> 8), (byte)nLen });
	            	buffer.write(packet);
	            	
	            	data = buffer.toByteArray();
	            } else {
	            	// The compressed form reuses the placeholder bytes as -80, type and the 16-bit
	            	// compressed length. For example, 500 bytes deflated to 120 give header -80,
	            	// type, 0, 120 and a 124-byte frame.
	            	nLen = data.length - 4;
	                data[0] = -80;
	                data[1] = this.type;
	                data[2] = (byte)(nLen >> 8);
	                data[3] = (byte)nLen;
	            }
			} else {
				// The plain form is type, high length byte, low length byte, then the payload, so
				// a 10-byte payload gives a 13-byte frame.
				buffer.write(new byte[] { this.type, (byte)(nLen >> 8), (byte)nLen });
				buffer.write(packet);
				data = buffer.toByteArray();
			}
			buffer.close();
		} catch (Exception localException) {
			Log.error(localException);
			return null;
		} finally {
			close();
		}
		return data;
	}

	public final void close() {
		if (this.reader != null)
			this.reader.close();
		if (this.writer != null)
			this.writer.close();
	}

	/**
	 * I/O errors here and in the other read methods, including reading past the end of the body,
	 * are rethrown unchecked through sneakyThrow, so callers need no throws clause.
	 */
	public final boolean readBoolean() {
		try {
			return this.reader.stream.readBoolean();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public final byte readByte() {
		try {
			return this.reader.stream.readByte();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	public final short readShort() {
		try {
			return this.reader.stream.readShort();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	/**
	 * Unlike readUnsigned, this method passes on IOException as a declared checked exception.
	 */
	public final int readUnsignedShort() throws IOException {
		return this.reader.stream.readUnsignedShort();
	}
	
	/** An unsigned 16-bit value (u16), e.g. the quest progress of the player info. */
	public final int readUnsigned() {
		try {
			return this.reader.stream.readUnsignedShort();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}

	public final long readLong() {
		try {
			return this.reader.stream.readLong();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	public final int readInt() {
		try {
			return this.reader.stream.readInt();
		} catch (Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	public final String readString() {
		return this.reader.readString();
	}

	public final void writeBoolean(boolean b) throws IOException {
		this.writer.stream.writeBoolean(b);
	}

	public final void writeByte(int i) {
		this.writer.writeByte(i);
	}

	/**
	 * Writes an int length followed by the bytes, the layout PacketReader.readByteArray reads
	 * back.
	 */
	public final void writeByteArray(byte[] b) throws IOException {
		this.writer.stream.writeInt(b.length);
		this.writer.stream.write(b);
	}

	/** Other name of writeShort. */
	public final void write(int nValue) throws IOException {
		writeShort(nValue);
	}

	public final void writeShort(int nValue) throws IOException {
		this.writer.writeShort(nValue);
	}

	public final void writeInt(int i) throws IOException {
		this.writer.stream.writeInt(i);
	}

	public final void writeLong(long l) throws IOException {
		this.writer.stream.writeLong(l);
	}
	
	public final void writeString(String s) throws IOException {
		this.writer.writeString(s);
	}
	
	/**
	 * Forces a fresh session before sending. A live session is disconnected and polled every 100
	 * ms until isReady is false, and the queue is emptied. GameData.connect runs when ready is
	 * clear, then the method waits up to 20 × 500 ms = 10 s for isReady. The packet is enqueued
	 * even if that wait ran out, and enqueue drops it unless active is set.
	 */
	public final void sendAndWait() {
		while (NetworkSession.getInstance().isReady()) {
			NetworkSession.getInstance().disconnect();
			Log.sleep(100L);
		}
		NetworkSession.getInstance().outQueue.clear();
		try
		{
			if (!NetworkSession.getInstance().ready) {
				GameData.getInstance().connect();
			}
			for (int i = 20; (i > 0) && (!NetworkSession.getInstance().isReady()); i--)
				Log.sleep(500L);
		} catch (Exception localException) {
			Log.error(localException);
		}
		
		NetworkSession.getInstance().enqueue(this);
		close();
	}

	/**
	 * When the session is not ready, the packet is neither queued nor closed.
	 */
	public final void sendIfConnected()
	{
		if (NetworkSession.getInstance().isReady())
		{
			NetworkSession.getInstance().enqueue(this);
			close();
		}
	}

	/**
	 * A message of the -123 family with sub-command type: createMessage, create, createSubCommand and
	 * createByteMessage are the names different screens use for createByteMessage123 (InputDialog's
	 * create(-110) and NameInputDialog2's createByteMessage123(-110) belong to the same dialog).
	 */
	public static Packet createMessage(byte type) {
		return createByteMessage123(type);
	}

	public static Packet create(byte type) {
		return createByteMessage123(type);
	}

	public static Packet createSubCommand(byte type) {
		return createByteMessage123(type);
	}

	public static Packet createByteMessage(byte type) {
		return createByteMessage123(type);
	}

	/** Sends the message if the session is up (see sendIfConnected). */
	public final void send() {
		sendIfConnected();
	}

	public static Packet createByteMessage125(byte type) {
		Packet message = new Packet((byte) -125);
		message.writeByte(type);
		return message;
	}

	/**
	 * Type -124 with a single body byte of -128.
	 */
	public static Packet createEmpty() {
		Packet message = new Packet((byte) -124);
		message.writeByte(-128);
		return message;
	}

	/**
	 * Type -123 whose first body byte is the sub-command. Incoming -112 and -111 frames use the
	 * same first-byte rule in NetworkSession.dispatch.
	 */
	public static Packet createByteMessage123(byte type) {
		Packet message = new Packet((byte) -123);
		message.writeByte(type);
		return message;
	}

	public static Packet createByteMessage122(byte type) {
		Packet message = new Packet((byte) -122);
		message.writeByte(type);
		return message;
	}

	/**
	 * NetworkSession.handleCommand uses this, together with createByteMessage111, to answer
	 * sub-types 5 to 9.
	 */
	public static Packet createByteMessage112(byte type) {
		Packet message = new Packet((byte) -112);
		message.writeByte(type);
		return message;
	}

	public static Packet createByteMessage111(byte type) {
		Packet message = new Packet((byte) -111);
		message.writeByte(type);
		return message;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The method is declared to return RuntimeException so call sites can write throw
		// sneakyThrow(ex) and the compiler sees the branch end. The unchecked cast is erased, so
		// the original exception is thrown unchanged.
		throw (T) thrown;
	}
}

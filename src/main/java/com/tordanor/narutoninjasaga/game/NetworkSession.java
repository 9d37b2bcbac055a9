/*
 * Runs the single client connection. connect starts the writer, dispatch, connect and timeout
 * threads, and readFrom decodes one framed packet from the socket and routes it by type. Outgoing
 * frames are byte arrays appended to outQueue, followed by a notify on sendLock. enqueue accepts
 * frames only while active is set, while the raw send helpers check only blockDepth. connect sets
 * both active and ready, isReady is true once ready has been cleared while active stays set, and
 * disconnect clears both, closes the streams and interrupts the threads.
 */
package com.tordanor.narutoninjasaga.game;

import com.tordanor.narutoninjasaga.ui.ByteWriter;
import com.tordanor.narutoninjasaga.ui.ConnectTask;
import com.tordanor.narutoninjasaga.ui.ConnectTimeout;
import com.tordanor.narutoninjasaga.ui.DispatchThread;
import com.tordanor.narutoninjasaga.ui.GameCallback;
import com.tordanor.narutoninjasaga.ui.LoginScreen;
import com.tordanor.narutoninjasaga.ui.SocketConnection;
import com.tordanor.narutoninjasaga.ui.SocketWriter;
import com.tordanor.narutoninjasaga.ui.TextRenderer;

import java.io.IOException;
import java.util.Vector;

public final class NetworkSession {
	private static NetworkSession instance;
	public SocketConnection connection;
	public Thread readerThread;
	public Thread pingThread;
	private Thread inputThread;
	private Thread outputThread;
	public String account;
	public boolean waiting;
	public boolean connecting;
	public int retryCount;
	public int timeout;
	/**
	 * While this is above zero, the raw send helpers drop their frames without queueing them.
	 */
	public static int blockDepth;
	/**
	 * Frames that are already encoded and waiting to go out. connect and disconnect empty it, and
	 * sendAccountName puts its frame in front of the others.
	 */
	public Vector outQueue;
	/**
	 * Monitor that is notified after each append to outQueue and again on disconnect.
	 */
	public Object sendLock;
	public Object recvLock;
	/**
	 * Counts body bytes read from the live socket by readPacket. Headers and the inner packets of
	 * a batch are not added. getMemoryUsage formats this value.
	 */
	public int bytesReceived;
	public GameCallback handler;
	public ByteWriter writer;
	public PacketReader reader;
	public boolean active;
	public boolean ready;
	private long startTime;
	private short lastType;

	public NetworkSession() {
		this.outQueue = new Vector();
		this.sendLock = new Object();
		this.recvLock = new Object();
		this.lastType = -1;
	}

	/**
	 * Created on first call, and every caller shares the same session after that.
	 */
	public static NetworkSession getInstance() {
		if (instance == null) {
			instance = new NetworkSession();
		}
		return instance;
	}

	/**
	 * Sets the flags and empties the queue before the threads start, so the threads begin from a
	 * fresh state.
	 */
	public final void connect(String host, int port) {
		try {
			this.connecting = true;
			this.waiting = true;
			GameData.connectionCount++;
			this.startTime = Log.currentTime();
			this.active = true;
			this.ready = true;
			this.outQueue.removeAllElements();
			this.readerThread = new Thread(new SocketWriter(this));
			this.readerThread.start();
			this.pingThread = new DispatchThread(this);
			this.pingThread.start();
			this.inputThread = new Thread(new ConnectTask(this, host, port));
			this.inputThread.start();
			this.outputThread = new Thread(new ConnectTimeout(this));
			this.outputThread.start();
			// Polls every 100 ms while both waiting and connecting stay set, for at most 50 × 100
			// ms = 5 s, then returns whether or not the connection finished.
			for (int i = 0; (i < 50) && (this.waiting)
					&& (this.connecting); ++i)
				Log.sleep(100L);
		} catch (Exception localException) {
			Log.error(localException);
		}
	}

	public static void readFrom(NetworkSession networkSession, PacketReader packetReader)throws IOException {
		networkSession.readPacket(packetReader, false);
	}

	/**
	 * Reads a one-byte frame type, then the header that type uses, then the body. b is true for
	 * packets inside an inflated batch, whose bytes are already in memory, and false for the live
	 * socket.
	 */
	private void readPacket(PacketReader packetReader, boolean b) throws IOException {
		byte byte1 = packetReader.stream.readByte();
		byte subType = 0;
		short n = 0;
		int unsignedShort;
		switch (byte1) {
		// -128 carries a sub-type byte and a 32-bit length. Its body is compressed, and it is
		// dispatched as the sub-type after inflating. Packet.toBytes writes this form for large
		// payloads.
		case -128: {
			subType = packetReader.stream.readByte();
			unsignedShort = packetReader.stream.readInt();
			break;
		}
		// Reads no body; it clears the queue, closes the session and shows the login screen.
		case -86: {
			this.outQueue.clear();
			this.active = false; // sent back on purpose: no lost-connection confirm
			getInstance().disconnect();
			GameData.getInstance().setScene(LoginScreen.getInstance());
			return;
		}
		// -84 and 123 carry an int and two shorts with no body and go straight to moveObject. The
		// two cases differ only in the last flag.
		case -84: {
			GameManager.getInstance().moveObject(packetReader.stream.readInt(),
					packetReader.stream.readShort(),
					packetReader.stream.readShort(), true);
			return;
		}
		// -80 carries a sub-type byte and a 16-bit length of the compressed body.
		case -80: {
			subType = packetReader.stream.readByte();
			unsignedShort = packetReader.stream.readShort();
			break;
		}
		// -79 carries the number of packets in a compressed batch and the batch length.
		case -79: {
			n = packetReader.stream.readShort();
			unsignedShort = packetReader.stream.readShort();
			break;
		}
		case 123: {
			GameManager.getInstance().moveObject(packetReader.stream.readInt(),
					packetReader.stream.readShort(),
					packetReader.stream.readShort(), false);
			return;
		}
		// A plain frame has an unsigned 16-bit length and its body is used as is. For example,
		// bytes 5, 0, 3 give type 5 with a 3-byte body.
		default: {
			unsignedShort = packetReader.stream.readUnsignedShort();
			break;
		}
		}
		final byte[] array = new byte[unsignedShort];
		if (b) {
			packetReader.readInto(array, 0, array.length);
		} else {
			// read the body in chunks of at most 2048 bytes as data arrives
			int n2 = 0;
			while (unsignedShort > 0) {
				// The chunk is the remaining length capped at 2048, then capped again by the bytes
				// available. For example, 5000 bytes left with 3000 available first reads 2048.
				int n4 = (unsignedShort - 2048 <= 0) ? unsignedShort : 2048;
				final int available;
				// With nothing buffered, a single blocking readByte waits for the next byte
				// instead of making a zero-length read.
				if ((available = this.connection.input.available()) == 0) {
					array[n2++] = packetReader.stream.readByte();
					this.bytesReceived++;
					unsignedShort--;
					continue;
				}
				if (n4 > available) {
					n4 = available;
				}
				packetReader.readInto(array, n2, n4);
				n2 += n4;
				this.bytesReceived += n4;
				unsignedShort -= n4;
			}
		}
		// Plain frames keep their own type. Frames -80 and -128 are inflated and take the sub-type
		// read in the header.
		if (byte1 != -79) {
			if (byte1 != -80 && byte1 != -128) {
				this.dispatch(new Packet(byte1, array));
				return;
			}
			this.dispatch(new Packet(subType, Log.decompress(array)));
			return;
		}
		// a compressed batch of n packets
		final PacketReader packetReader2 = new PacketReader(Log.decompress(array));
		// Each inner packet is parsed from the inflated buffer with b set, so a batch never reads
		// the socket. Inner frames follow the same header rules as outer ones.
		for (int i = 0; i < n; ++i) {
			this.readPacket(packetReader2, true);
		}
		packetReader2.close();
	}

	/**
	 * For -112 and -111 frames, the real sub-type is the first body byte, which replaces
	 * packet.type before the static handlers run. Every other type goes to handler. Exceptions are
	 * printed and not rethrown, so one bad packet does not stop reading, and the packet is closed
	 * either way.
	 */
	private void dispatch(final Packet packet) {
		try {
			if (packet.type == -112) {
				packet.type = packet.readByte();
				handleCommand(packet);
			} else if (packet.type == -111) {
				packet.type = packet.readByte();
				handleSpecial(packet);
			} else {
				this.handler.onMessage(packet);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			packet.close();
		}
	}

	/**
	 * Encodes the packet with Packet.toBytes, which also closes it, and drops it without notice
	 * when the session is not active.
	 */
	public final void enqueue(final Packet packet) {
		if (this.active) {
			this.outQueue.addElement(packet.toBytes());

			synchronized (this.sendLock) {
				this.sendLock.notify();
			}
		}
	}

	/**
	 * Calls onShow while ready is still set, otherwise onHide if active, and does this before
	 * clearing the flags so the callback sees the earlier state. After the queue is emptied,
	 * sendLock is notified to wake a waiting thread. Each thread is interrupted and nulled in its
	 * own try, so a failure on one does not skip the others.
	 */
	public final void disconnect() {
		try {
			if (this.ready)
				this.handler.onShow();
			else if (this.active)
				this.handler.onHide();

			this.active = false;
			this.ready = false;

			this.outQueue.removeAllElements();

			if (this.writer != null) {
				this.writer.close();
				this.writer = null;
			}
			if (this.reader != null) {
				this.reader.close();
				this.reader = null;
			}
			if (this.connection != null) {
				this.connection.close();
				this.connection = null;
			}
			synchronized (this.sendLock) {
				this.sendLock.notify();
			}
			try {
				if (this.inputThread != null) {
					this.inputThread.interrupt();
					this.inputThread = null;
				}
			} catch (Exception localException1) {
			}
			try {
				if (this.outputThread != null) {
					this.outputThread.interrupt();
					this.outputThread = null;
				}
			} catch (Exception localException2) {
			}
			try {
				if (this.readerThread != null) {
					this.readerThread.interrupt();
					this.readerThread = null;
				}
			} catch (Exception localException3) {
			}
			try {
				if (this.pingThread != null) {
					this.pingThread.interrupt();
					this.pingThread = null;
				}
			} catch (Exception localException4) {
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Answers sub-types 5 to 9 with a -112 message whose byte is the sub-type plus 8 (5 gives 13,
	 * 9 gives 17). It then sends a -111 message carrying 5 for sub-type 5 and 6 for the others.
	 * Sub-types 11, 12 and any other value send nothing. The replies go out only if isReady.
	 */
	private static void handleCommand(final Packet packet) {
		switch (packet.type) {
		case 11: {
			break;
		}
		case 12: {
			break;
		}
		case 5: {
            Packet.createByteMessage112(((byte) 13)).sendIfConnected();
            Packet.createByteMessage111(((byte) 5)).sendIfConnected();
            break;
		}
		case 6: {
            Packet.createByteMessage112(((byte) 14)).sendIfConnected();
            Packet.createByteMessage111(((byte) 6)).sendIfConnected();
            break;
		}
		case 7: {
            Packet.createByteMessage112(((byte) 15)).sendIfConnected();
            Packet.createByteMessage111(((byte) 6)).sendIfConnected();
            break;
		}
		case 8: {
            Packet.createByteMessage112(((byte) 16)).sendIfConnected();
            Packet.createByteMessage111(((byte) 6)).sendIfConnected();
            break;
		}
		case 9: {
            Packet.createByteMessage112(((byte) 17)).sendIfConnected();
            Packet.createByteMessage111(((byte) 6)).sendIfConnected();
            break;
		}
		}
	}

	/**
	 * Stores or refreshes game resources by sub-type, then calls onResourceLoaded for every
	 * sub-type, unknown ones included.
	 */
	private static void handleSpecial(final Packet packet) throws IOException {
		switch (packet.type) {
		case 1: {
			// Arguments evaluate left to right, so the short key is read before the string. The
			// string is saved as UTF-8 bytes under "tree_" plus the key.
			Preferences.putBytes("tree_" + packet.readShort(), packet.readString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			break;
		}
		case 3: {
			// Everything after the key is kept as raw bytes.
			Preferences.putBytes("arr_map_" + packet.readShort(), packet.reader.readRemaining());
			break;
		}
		case 4: {
			GameManager.getInstance().refresh();
			break;
		}
		case 5: {
			TextRenderer.refreshSlots();
			break;
		}
		}
		GameManager.getInstance().onResourceLoaded();
	}

	/**
	 * True once the session is active and ready has been cleared.
	 */
	public final boolean isReady() {
		return (this.active) && (!this.ready);
	}

	/**
	 * Converts bytesReceived to whole kilobytes, then prints the megabytes and one digit from the
	 * kilobyte remainder divided by 102. For example, 3,670,016 bytes is 3584 KB, which gives 3
	 * and 512/102 = 5, so "3.5MB".
	 */
	public final String getMemoryUsage() {
		final int n = this.bytesReceived / 1024;
		return n / 1024 + "." + n % 1024 / 102 + "MB";
	}

	/**
	 * Builds a bare frame of opcode 123 and two shorts with no length field. The frame goes
	 * straight into outQueue, bypassing Packet.toBytes and the active check. Nothing is queued
	 * while blockDepth is above zero, and any error is swallowed.
	 */
	public final void sendShortPair(final short n, final short n2) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) 123);
                writer.writeShort(n);
                writer.writeShort(n2);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Uses the same bare-frame rules as sendShortPair: opcode 125 followed by n written through
	 * writeByte.
	 */
	public final void sendCode125(final int n) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) 125);
				writer.writeByte(n);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses the same bare-frame rules: opcode 124 followed by n written through writeByte.
	 */
	public final void sendCode124(final int n) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) 124);
				writer.writeByte(n);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses the same bare-frame rules: opcode -84 followed by two shorts.
	 */
	public final void sendCode84(final short n, final short n2) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) (-84));
				writer.writeShort(n);
				writer.writeShort(n2);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses the same bare-frame rules: opcode -82 followed by n written through writeByte.
	 */
	public final void sendCode82(final int n) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) (-82));
				writer.writeByte(n);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Uses the same bare-frame rules: opcode -83 followed by n written through writeByte.
	 */
	public final void sendCode83(final int n) {
		try {
			if (NetworkSession.blockDepth <= 0) {
				final ByteWriter writer = new ByteWriter();
				writer.writeByte((byte) (-83));
				writer.writeByte(n);
				this.outQueue.add(writer.buffer.toByteArray());
				synchronized (this.sendLock) {
					this.sendLock.notify();
				}
				writer.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a -127 message from the stored account and the name as length-prefixed UTF-8 bytes.
	 * The message is inserted at index 0 so it is sent before any frames already queued.
	 */
	public static void sendAccountName(final NetworkSession networkSession,final String name) throws IOException {
		final Packet message = new Packet((byte) (-127));
		message.writeString(networkSession.account);
		message.writeByteArray(name.getBytes("UTF-8"));
		networkSession.outQueue.insertElementAt(message.toBytes(), 0);
	}
}

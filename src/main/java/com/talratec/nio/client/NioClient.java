/*
 * Keeps one non-blocking TCP connection, driven only by the thread that runs run(). Other threads
 * queue bytes with send(), set the target with the setters, or stop the client with close(); each
 * call wakes the selector so the loop checks its state again. The loop dials only once data waits
 * and a target is set. It writes the shared queue in order under the queue's lock, and rebuilds
 * packets from a growing read buffer, passing each body to the handler. A failed dial either
 * retries after a delay or closes the client. Losing an established connection closes it and
 * reports the loss once.
 */
package com.talratec.nio.client;

import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.Utils;
import com.talratec.nio.RspHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Non-blocking TCP client run by one thread. send() only queues, from any thread; run() connects
 * once an address is set and data waits, writes the queue in order and splits what it reads into
 * packets: PACKET_HEAD, the body length (5 digits, or an int when isIntLength), the body, PACKET_TAIL.
 * Each body goes to the RspHandler. Whatever stands before a head (a proxy's reply) is skipped.
 */
public class NioClient implements Runnable
{
	private static final int RECONNECT_DELAY = 3000;
	private static final int MAX_PACKET_LENGTH = 99999; // the most five digits can say

	private final boolean isIntLength;
	private final Selector selector;
	/**
	 * The monitor of this queue is taken by send(), close(), write() and the loop's dial step, so
	 * queue and interest changes never interleave.
	 */
	private final LinkedList<ByteBuffer> pendingData = new LinkedList<ByteBuffer>();
	private final AtomicBoolean closed = new AtomicBoolean(false);
	private volatile InetAddress hostAddress;
	private volatile int port;
	private volatile boolean reconnect = false;
	private volatile RspHandler handler;
	private SocketChannel channel;
	/**
	 * Kept in fill mode between reads: read() flips it to parse, and compact() moves any partial
	 * packet to the front.
	 */
	private ByteBuffer readBuffer = ByteBuffer.allocate(8192);
	private long nextDial = 0;

	public NioClient(boolean isIntLength)
		   throws IOException
	{
		this.isIntLength = isIntLength;
		this.selector = Selector.open();
	}

	public void setReconnect(boolean reconnect)
	{
		this.reconnect = reconnect;
	}

	public void setHostAddress(InetAddress hostAddress)
	{
		this.hostAddress = hostAddress;
		selector.wakeup();
	}

	public void setPort(int port)
	{
		this.port = port;
		selector.wakeup();
	}

	/** Queues the bytes from position to limit (the buffer is consumed) and returns at once. */
	public void send(ByteBuffer data, RspHandler handler)
		   throws IOException
	{
		if(closed.get())
			throw new ClosedChannelException();

		// Copies the remaining bytes so the caller may reuse its buffer; put() moves data's
		// position to its limit.
		ByteBuffer copy = ByteBuffer.allocate(data.remaining());
		copy.put(data);
		copy.flip();
		synchronized(pendingData)
		{
			// Each send replaces the handler, so packets read later go to the handler of the most
			// recent send.
			this.handler = handler;
			pendingData.add(copy);
		}
		selector.wakeup();
	}

	/** Closes the connection for good; the handler's onDisconnect is not called. */
	public void close()
	{
		closed.set(true);
		synchronized(pendingData)
		{
			pendingData.clear();
		}
		selector.wakeup();
	}

	public void run()
	{
		try
		{
			while(!closed.get())
			{
				long delay = 0;
				// Checked under the lock, so a send that races this check either is seen now or
				// wakes the next select. A connected channel with queued data gets OP_WRITE back
				// here, because write() drops OP_WRITE once the queue is empty.
				synchronized(pendingData)
				{
					// select(0) would block with no limit, so while a retry is pending the loop
					// waits at least 1 ms and at most until nextDial.
					if(channel == null && !pendingData.isEmpty() && hostAddress != null && port > 0)
					{
						if(System.currentTimeMillis() >= nextDial)
							connect();
						if(channel == null)
							delay = Math.max(1, nextDial - System.currentTimeMillis());
					}
					else if(channel != null && channel.isConnected() && !pendingData.isEmpty())
						channel.keyFor(selector).interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
				}
				selector.select(delay);

				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while(keys.hasNext())
				{
					SelectionKey key = keys.next();
					keys.remove();
					if(!key.isValid())
						continue;
					if(key.isConnectable())
						finishConnection(key);
					else
					{
						if(key.isReadable())
							read();
						if(key.isValid() && key.isWritable())
							write(key);
					}
				}
			}
		}
		catch(Exception e)
		{
			Logging.exception(this, e);
		}
		finally
		{
			closeChannel();
			try
			{
				selector.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	private void connect()
	{
		try
		{
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			// A connect that completes at once skips OP_CONNECT and goes straight to reading and
			// writing.
			if(channel.connect(new InetSocketAddress(hostAddress, port)))
				channel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			else
				channel.register(selector, SelectionKey.OP_CONNECT);
		}
		catch(IOException e)
		{
			dialFailed(e);
		}
	}

	private void finishConnection(SelectionKey key)
	{
		try
		{
			channel.finishConnect();
			key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
		}
		catch(IOException e)
		{
			dialFailed(e);
		}
	}

	private void dialFailed(IOException e)
	{
		Logging.warning("Connection to " + hostAddress + ":" + port + " failed: " + e.getMessage());
		closeChannel();
		// With reconnect set, the loop dials again after RECONNECT_DELAY ms while data waits;
		// without it, the client stops. A failed dial never reaches the handler.
		if(reconnect)
			nextDial = System.currentTimeMillis() + RECONNECT_DELAY;
		else
			close();
	}

	private void connectionLost()
	{
		closeChannel();
		// compareAndSet lets the handler hear of a loss at most once, and not at all after
		// close(). The closed flag also ends the loop, so a lost connection is never redialled.
		if(closed.compareAndSet(false, true) && handler != null)
			handler.handleDisconnect();
	}

	private void closeChannel()
	{
		if(channel == null)
			return;
		try
		{
			channel.close();
		}
		catch(IOException e)
		{
		}
		channel = null;
	}

	private void write(SelectionKey key)
	{
		synchronized(pendingData)
		{
			try
			{
				while(!pendingData.isEmpty())
				{
					ByteBuffer buffer = pendingData.getFirst();
					channel.write(buffer);
					if(buffer.hasRemaining())
						return;
					pendingData.removeFirst();
				}
				// Only read interest stays once the queue is empty, so select does not return at
				// once on a socket that is always writable.
				key.interestOps(SelectionKey.OP_READ);
			}
			catch(IOException e)
			{
				connectionLost();
			}
		}
	}

	private void read()
	{
		// A full buffer doubles and keeps its bytes, so a packet larger than 8192 bytes, up to the
		// length limit, can still be gathered.
		if(!readBuffer.hasRemaining())
		{
			ByteBuffer larger = ByteBuffer.allocate(readBuffer.capacity() * 2);
			readBuffer.flip();
			larger.put(readBuffer);
			readBuffer = larger;
		}

		int count;
		try
		{
			count = channel.read(readBuffer);
		}
		catch(IOException e)
		{
			count = -1;
		}
		// -1, or a read error, counts as end of stream.
		if(count < 0)
		{
			connectionLost();
			return;
		}

		readBuffer.flip();
		while(readPacket())
		{
		}
		// compact() moves unparsed bytes, such as the first half of a packet, to the front for the
		// next read.
		readBuffer.compact();
	}

	/** Hands on the next whole packet in readBuffer; false when more bytes must come first. */
	private boolean readPacket()
	{
		int start = readBuffer.position();
		int head = Utils.findPacketHead(readBuffer);
		if(head < 0)
		{
			// With no head found, only the last HEAD_LENGTH-1 bytes are kept, since they may begin
			// a head split across reads. For example, with limit 100 and an 8-byte head the
			// position becomes 93; earlier bytes, such as a proxy's reply, are dropped.
			readBuffer.position(Math.max(start, readBuffer.limit() - MessageConstants.PACKET_HEAD_LENGTH + 1));
			return false;
		}

		int lengthLength = isIntLength ? MessageConstants.PACKET_INTLENGTH_LENGTH : MessageConstants.PACKET_STRLENGTH_LENGTH;
		// Goes on only when the position is just past the head and the whole length field is
		// buffered; otherwise it rewinds to the head and waits for more bytes.
		if(readBuffer.position() != head + MessageConstants.PACKET_HEAD_LENGTH || readBuffer.remaining() < lengthLength)
		{
			readBuffer.position(head);
			return false;
		}

		int length = Utils.getPacketLength(readBuffer, MessageConstants.PACKET_LENGTH_FORMAT, lengthLength, isIntLength);
		// An impossible length marks a false head: the search resumes one byte after it.
		if(length < 0 || length > MAX_PACKET_LENGTH)
		{
			readBuffer.position(head + 1);
			return true;
		}
		if(readBuffer.remaining() < length + MessageConstants.PACKET_TAIL_LENGTH)
		{
			readBuffer.position(head);
			return false;
		}

		int bodyStart = readBuffer.position();
		readBuffer.position(bodyStart + length);
		// The tail must follow the body exactly; if it does not, the head was false and the search
		// moves one byte on.
		if(Utils.findPacketTail(readBuffer) != bodyStart + length)
		{
			readBuffer.position(head + 1);
			return true;
		}

		byte[] body = new byte[length];
		readBuffer.position(bodyStart);
		readBuffer.get(body);
		// The whole packet, tail included, is consumed before the body goes to the dispatcher
		// thread.
		readBuffer.position(bodyStart + length + MessageConstants.PACKET_TAIL_LENGTH);
		handler.handleResponse(body);
		return true;
	}
}

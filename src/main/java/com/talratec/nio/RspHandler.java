package com.talratec.nio;

import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.MessageSerializer;
import com.talratec.collaboration.util.Logging;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Receives the packets a NioClient reads and hands them, in order, to the subclass on one
 * dispatcher thread of its own, so that the network thread never waits on the handlers.
 */
public abstract class RspHandler
{
	protected final MessageSerializer serializer;
	private final ExecutorService dispatcher;

	protected RspHandler(final String name, MessageSerializer serializer)
	{
		this.serializer = serializer;
		// One thread runs every packet and the disconnect in the order the network thread queued
		// them. It is a daemon so that it never keeps the JVM alive.
		this.dispatcher = Executors.newSingleThreadExecutor(new ThreadFactory()
		{
			public Thread newThread(Runnable task)
			{
				Thread thread = new Thread(task, name);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public abstract AbstractMessage messageFromBytes(ByteBuffer body);

	public abstract boolean handleMessage(AbstractMessage message);

	public abstract void onDisconnect();

	/** Called by the network thread with the body of one packet. */
	public void handleResponse(final byte[] body)
	{
		// The bytes are turned into a message on the dispatcher thread, so a slow or failing
		// handler never holds up reading.
		dispatcher.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					// A null message is dropped. Any exception is logged, and the next queued
					// packet still runs.
					AbstractMessage message = messageFromBytes(ByteBuffer.wrap(body));
					if(message != null)
						handleMessage(message);
				}
				catch(Exception e)
				{
					Logging.error(e);
				}
			}
		});
	}

	/** Called by the network thread when an established connection is lost. */
	public void handleDisconnect()
	{
		// Queued behind the packets already handed in, so onDisconnect always runs after them.
		dispatcher.execute(new Runnable()
		{
			public void run()
			{
				try
				{
					onDisconnect();
				}
				catch(Exception e)
				{
					Logging.error(e);
				}
			}
		});
	}
}

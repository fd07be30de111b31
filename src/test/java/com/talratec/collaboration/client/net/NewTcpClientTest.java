/*
 * Runs NewTcpClient against a one-connection ServerSocket on a free loopback port. The first test
 * reads the frame the client sends, in both length formats, then sends it back behind a
 * proxy-style reply, cut across reads and followed by two more copies. The second test checks that
 * a dropped connection reports one disconnect and that close() reports none. Messages and
 * disconnects reach the test through the Handler's blocking queues, which are polled with
 * timeouts.
 */
package com.talratec.collaboration.client.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.MessageSerializer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * NewTcpClient (over NioClient) against a plain ServerSocket on 127.0.0.1.
 */
class NewTcpClientTest
{
	/**
	 * Points the client at the test server with the proxy off; intLength selects a 4-byte binary
	 * length field instead of 5 digits.
	 */
	static class Config extends ClientConfiguration
	{
		final int port;
		final boolean intLength;

		Config(int port, boolean intLength)
		{
			super("Client", "1.4");
			this.port = port;
			this.intLength = intLength;
		}

		public String getServerIp() { return "127.0.0.1"; }
		public int getServerPort() { return port; }
		public boolean getIsIntLength() { return intLength; }
		public boolean isProxyEnabled() { return false; }
	}

	/** The real messageFromBytes; the messages and disconnects are only recorded. */
	static class Handler extends ClientMessageHandler
	{
		final BlockingQueue<AbstractMessage> messages = new LinkedBlockingQueue<AbstractMessage>();
		final BlockingQueue<String> disconnects = new LinkedBlockingQueue<String>();

		Handler()
		{
			super(new MessageSerializer());
		}

		public boolean handleMessage(AbstractMessage message)
		{
			messages.add(message);
			return true;
		}

		public void onDisconnect()
		{
			disconnects.add("disconnect");
		}
	}

	/**
	 * The body holds the text "<DATA>", so the parser must not treat head-like bytes inside a body
	 * as a packet start. This message's body comes to 312 bytes, as readFrame asserts.
	 */
	static ChatMessage chat()
	{
		ChatMessage chat = new ChatMessage();
		chat.setSender("alice");
		chat.setReceiver("bob");
		chat.setBody("hello <DATA> bob");
		chat.setChatId((short) 7);
		return chat;
	}

	/** Reads one frame as sendMessage wrote it, checking head, length field and tail. */
	static byte[] readFrame(Socket socket, boolean intLength) throws Exception
	{
		// Reads an 8-byte head, then a length of 4 bytes read as a big-endian int (ByteBuffer's
		// default order) or 5 ASCII digits, then the body and a 9-byte tail. The whole frame is
		// returned so it can be sent back.
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] head = new byte[8];
		in.readFully(head);
		assertEquals("<DATA>\r\n", new String(head));
		byte[] length = new byte[intLength ? 4 : 5];
		in.readFully(length);
		int bodyLength = intLength ? ByteBuffer.wrap(length).getInt() : Integer.parseInt(new String(length));
		assertEquals(312, bodyLength);
		byte[] rest = new byte[bodyLength + 9];
		in.readFully(rest);
		assertEquals("\r\n</DATA>", new String(rest, bodyLength, 9));
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(head);
		frame.write(length);
		frame.write(rest);
		return frame.toByteArray();
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void sentFrameIsReadBackAfterJunkSplitAndJoined(boolean intLength) throws Exception
	{
		// Port 0 takes any free port, and a backlog of 1 is enough for the one client; the
		// timeouts stop a hung step from stalling the run.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			server.setSoTimeout(5000);
			Handler handler = new Handler();
			NewTcpClient client = new NewTcpClient(new Config(server.getLocalPort(), intLength), handler, new MessageSerializer());
			// The client dials only now that a message is queued, so the accept below follows this
			// call.
			client.sendMessage(chat());
			try (Socket socket = server.accept())
			{
				socket.setSoTimeout(5000);
				socket.setTcpNoDelay(true);
				byte[] frame = readFrame(socket, intLength);

				// a proxy's reply and part of a head; the rest of the head; the length and part of the body;
				// the rest of the body, then two whole frames
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n<DA".getBytes());
				out.flush();
				Thread.sleep(150);
				// Frame bytes 3 to 7 finish the head begun by "<DA" above. Bytes 8 to 29 carry the
				// length field and the start of the body, and everything from byte 30 on follows
				// in the last write.
				out.write(frame, 3, 5);
				out.flush();
				Thread.sleep(150);
				out.write(frame, 8, 22);
				out.flush();
				Thread.sleep(150);
				ByteArrayOutputStream rest = new ByteArrayOutputStream();
				rest.write(frame, 30, frame.length - 30);
				// Two whole frames come right after the last piece in one write, so a single read
				// may hold several packets.
				rest.write(frame);
				rest.write(frame);
				out.write(rest.toByteArray());
				out.flush();

				for (int i = 0; i < 3; i++)
				{
					ChatMessage message = (ChatMessage) handler.messages.poll(5, TimeUnit.SECONDS);
					assertNotNull(message, "message " + i);
					assertEquals(10007, message.getCode());
					assertEquals("alice", message.getSender());
					assertEquals("bob", message.getReceiver());
					assertEquals("hello <DATA> bob", message.getBody());
					assertEquals(7, message.getChatId());
				}
				// No fourth message arrives: neither the leading reply nor the "<DATA>" inside the
				// body is taken for a packet.
				assertNull(handler.messages.poll(200, TimeUnit.MILLISECONDS));
			}
			finally
			{
				client.close();
			}
		}
	}

	@Test
	void droppedConnectionCallsOnDisconnectOnceAndCloseDoesNot() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			server.setSoTimeout(5000);
			Handler dropped = new Handler();
			NewTcpClient client = new NewTcpClient(new Config(server.getLocalPort(), false), dropped, new MessageSerializer());
			client.sendMessage(chat());
			try (Socket socket = server.accept())
			{
				socket.setSoTimeout(5000);
				readFrame(socket, false);
			}
			// Leaving the try closed the server's socket, so the client reads end of stream and
			// reports the loss; the second poll shows it is reported only once.
			assertNotNull(dropped.disconnects.poll(5, TimeUnit.SECONDS));
			assertNull(dropped.disconnects.poll(300, TimeUnit.MILLISECONDS));
			client.close();

			Handler closed = new Handler();
			client = new NewTcpClient(new Config(server.getLocalPort(), false), closed, new MessageSerializer());
			client.sendMessage(chat());
			try (Socket socket = server.accept())
			{
				socket.setSoTimeout(5000);
				readFrame(socket, false);
				// close() from the test thread shuts the client's channel, so the server reads -1,
				// yet the handler sees no disconnect.
				client.close();
				assertEquals(-1, socket.getInputStream().read());
			}
			assertNull(closed.disconnects.poll(300, TimeUnit.MILLISECONDS));
		}
	}
}

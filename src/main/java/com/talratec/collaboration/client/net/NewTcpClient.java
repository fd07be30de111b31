/*
 * Framed-message client built on NioClient. The constructor starts the client thread and then
 * points it either at the server itself or at an HTTP proxy, sending a CONNECT request for the
 * tunnel. sendMessage wraps each serialized message as head bytes, a length field, the body and
 * tail bytes, and passes it to the handler given at construction. close ends the connection and
 * interrupts the thread.
 */
package com.talratec.collaboration.client.net;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.MessageSerializer;
import com.talratec.collaboration.util.CBase64Encoder;
import com.talratec.collaboration.util.Utils;
import com.talratec.nio.RspHandler;
import com.talratec.nio.client.NioClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class NewTcpClient extends NioClient
{

	private int PACKET_HEAD_LENGTH = MessageConstants.PACKET_HEAD_LENGTH;
	private int PACKET_TAIL_LENGTH = MessageConstants.PACKET_TAIL_LENGTH;
	private int PACKET_LENGTH_LENGTH = 5;
	private boolean isIntLength = false;
	private final MessageSerializer serializer;
	private final RspHandler handler;

	private static final String HTTP_REQUEST_STRING_ADDRESS_SEPERATOR = ":";
	private static final String HTTP_REQUEST_STRING_CONNECT = "CONNECT ";
	private static final String HTTP_REQUEST_STRING_CRLF = "\r\n\r\n";
	private static final String INFOFEED_HTTP_REQUEST_STRING_TAG1 = " HTTP/1.1\r\nHost: ";
	private static final String INFOFEED_HTTP_REQUEST_STRING_TAG2 = "\r\nUser-Agent: Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727)";
	private static final String INFOFEED_HTTP_REQUEST_STRING_BASIC_AUTHENTICATION = "\r\nProxy-Authorization: Basic ";

	private static final int PROXY_NO_AUTHENTICATION = 0;
	private static final int PROXY_BASIC_AUTHENTICATION = 1;
	private final boolean throughProxy = true;
	private final int f_nProxyAuthentication = PROXY_BASIC_AUTHENTICATION;
	private final Thread clientThread;

	public NewTcpClient(ClientConfiguration configuration, ClientMessageHandler handler,
						MessageSerializer serializer)
		   throws UnknownHostException, IOException
	{
		super(configuration.getIsIntLength());
		this.isIntLength = configuration.getIsIntLength();
		this.serializer = serializer;
		this.handler = handler;
		String serverIp = configuration.getServerIp();
		int serverport = configuration.getServerPort();
		this.setReconnect(true);
		this.clientThread = new Thread(this);
		this.clientThread.start();
		
		if ( configuration.isProxyEnabled() ){			
			int f_nProxyAuthentication = PROXY_BASIC_AUTHENTICATION;
			String proxyIP = configuration.getProxyIp();
			int proxyPort = configuration.getProxyPort();
			String f_strProxyUserName = configuration.getProxyUser();
			String f_strProxyPassword = configuration.getProxyPass();
			String f_strProxyWinDomain = "";
			// Builds "CONNECT host:port HTTP/1.1" with a Host header naming the same server
			// address and a fixed User-Agent header. The switch below adds the closing blank line.
			String strConnectionRequest = HTTP_REQUEST_STRING_CONNECT + serverIp + HTTP_REQUEST_STRING_ADDRESS_SEPERATOR + serverport + INFOFEED_HTTP_REQUEST_STRING_TAG1 + serverIp + HTTP_REQUEST_STRING_ADDRESS_SEPERATOR + serverport + INFOFEED_HTTP_REQUEST_STRING_TAG2;
			switch (f_nProxyAuthentication)
			{
				case PROXY_NO_AUTHENTICATION:
					strConnectionRequest += HTTP_REQUEST_STRING_CRLF;
					break;
				case PROXY_BASIC_AUTHENTICATION:
					// Credentials go out as Base64 of user:password. A non-empty domain would be
					// prefixed with a backslash, but the domain here is empty.
					strConnectionRequest += INFOFEED_HTTP_REQUEST_STRING_BASIC_AUTHENTICATION + CBase64Encoder.encode((f_strProxyWinDomain + (f_strProxyWinDomain.equalsIgnoreCase("") ? "" : "\\") + f_strProxyUserName + ":" + f_strProxyPassword).getBytes()) + HTTP_REQUEST_STRING_CRLF;
					break;
				default:
					strConnectionRequest += HTTP_REQUEST_STRING_CRLF;
					break;
			}

			if (ClientConstants.DEBUG)
			{
				// only the request line is printed so proxy credentials stay out of the output
				System.out.println("Connection Request is:" + HTTP_REQUEST_STRING_CONNECT + serverIp + HTTP_REQUEST_STRING_ADDRESS_SEPERATOR + serverport);
			}

			// With a proxy, the socket targets the proxy address and port, and the CONNECT request
			// is the first data sent. The constructor then waits via Utils.delay(1000) before
			// returning.
			this.setHostAddress(InetAddress.getByName(proxyIP));
			this.setPort(proxyPort);

			this.send(ByteBuffer.wrap(strConnectionRequest.getBytes()), handler);
			Utils.delay(1000);
		}
		else
		{
			this.setHostAddress(InetAddress.getByName(serverIp));
			this.setPort(serverport);
		}
	}

	public void close()
	{
		super.close();
		this.clientThread.interrupt();
	}

	public int sendMessage(AbstractMessage message)
		   throws Exception
	{

	   // Capacity is the body length plus head, tail and the 5-byte length field, so a 100-byte
	   // message needs 105 bytes plus head and tail.
	   ByteBuffer buffer = ByteBuffer.allocate(message.getLength()
				+ this.PACKET_HEAD_LENGTH + this.PACKET_TAIL_LENGTH + this.PACKET_LENGTH_LENGTH);
		buffer.put(MessageConstants.PACKET_HEAD_BYTES);
		// The mark records where the length field starts, so a zero length can be written now and
		// overwritten once the body size is known.
		buffer.mark();
		Utils.setPacketLength(0, buffer, MessageConstants.PACKET_LENGTH_FORMAT, this.PACKET_LENGTH_LENGTH, this.isIntLength);
		// The slice begins right after the length field, so the serializer writes the body in its
		// final place. After flip, the slice's limit is the body size.
		ByteBuffer bodyBuffer = buffer.slice();
		serializer.serialize(message, bodyBuffer);
		bodyBuffer.flip();
		buffer.reset();
		Utils.setPacketLength(bodyBuffer.limit(), buffer, MessageConstants.PACKET_LENGTH_FORMAT, this.PACKET_LENGTH_LENGTH, this.isIntLength);
		// The body went through the slice, so this buffer's position has to be moved past it
		// before the tail is added.
		buffer.position(buffer.position() + bodyBuffer.limit());
		buffer.put(MessageConstants.PACKET_TAIL_BYTES);
		buffer.flip();
		this.send(buffer, handler);

		return buffer.position();
	}

}

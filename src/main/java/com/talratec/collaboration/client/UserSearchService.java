/*
 * Sends a search query with a user ID to an HTTP resource and returns the response body as a
 * string, going through the HTTP proxy in ProxyHandler when one has been set.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.net.ProxyHandler;
import com.talratec.collaboration.util.Logging;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public class UserSearchService 
{
	static final int INFOFEED_SUCCESS = 0;
	static final int INFOFEED_FAILURE = -1;
	public static final int INFOFEED_DECOMPRESSION_BUFFER_SIZE = 1048576;

	/**
	 * Returns an empty string for a null or empty query, and also when any step throws, because
	 * the exception is only logged.
	 */
	public String getTokenizeData(String resourceUri, String query, String userId) 
	{
		String b64buffer = "";

		try
		{
			if (null == query ||
					query.equalsIgnoreCase("")) 
			{
				return b64buffer;
			}
			
			// spaces in the request URL are escaped
			String url = (resourceUri + query + "&UID=" + userId.trim()).replace(" ", "%20");

			URL searchSite = new URL(url);
			URLConnection urlConnection = null;

			if(ProxyHandler.isProxyHandled()){
				Proxy proxy=new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ProxyHandler.getProxyIP(), ProxyHandler.getProxyPort()));
				urlConnection = searchSite.openConnection(proxy);
			}
			else{
				urlConnection = searchSite.openConnection();
			}
			urlConnection.connect();
			InputStream is = urlConnection.getInputStream();
			int nNetDataLen = urlConnection.getContentLength();
			int i = 0;
			byte[] buffer = new byte[0];
			byte[] temp = new byte[4096];
			// Each read is appended by allocating an array of the combined length. For reads of
			// 4096 and then 100 bytes, the buffer grows from 4096 to 4196 bytes.
			while ((i = is.read(temp)) != -1) 
			{
				if (null != buffer
						&& buffer.length > 0) {
					byte[] buffer2 = new byte[buffer.length + i];
					System.arraycopy(buffer, 0, buffer2, 0, buffer.length);
					System.arraycopy(temp, 0, buffer2, buffer.length, i);
					buffer = new byte[buffer2.length];
					System.arraycopy(buffer2, 0, buffer, 0, buffer2.length);

				} else {
					buffer = new byte[i];
					System.arraycopy(temp, 0, buffer, 0, i);
				}

			}
			is.close();
			// The bytes are decoded with the platform default charset.
			b64buffer = new String(buffer);
		}
		catch (Exception e)
		{
			Logging.error("Failed to connect to search resource.", e);
		}
		return b64buffer;
	}

}

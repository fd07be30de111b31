/*
 * Keeps proxy settings in static fields shared across the process, set through setProxy and read
 * through the getters. It also installs a default Authenticator that answers proxy credential
 * requests.
 */
package com.talratec.collaboration.client.net;

import com.talratec.collaboration.util.CBase64Encoder;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyHandler 
{
	static String proxyIp = "";
	static int proxyPort = 0;
	static String proxyUserID = "";
	static String proxyPassword = "";
	static String base64EncodedProxyAuthentication = "";
	static boolean proxyAuthentication = false;
	static boolean proxyHandled = false;


	private ProxyHandler()
	{
        
    }

	/**
	 * The first call with a non-blank IP and a positive port wins, and later calls return without
	 * change. Calls with a blank IP or a port below 1 are ignored.
	 */
	public static void setProxy(String ip, int port, String userID, String password)
	{	
    	if(proxyHandled && null != proxyIp && proxyIp.trim().length() > 0 && !proxyIp.trim().equalsIgnoreCase("") && proxyPort > 0)
    	{
    		return;
    	}
    	
		if (null == ip || ip.trim().length() <= 0 || ip.trim().equalsIgnoreCase("") || port <= 0)
		{
			return;
		}
		
		try
		{
			proxyIp = ip.trim();
			proxyPort = port;
			proxyUserID = userID.trim();
			proxyPassword = password.trim();
			base64EncodedProxyAuthentication = "";	

			if (null != proxyUserID && proxyUserID.length() > 0 && !proxyUserID.trim().equalsIgnoreCase(""))
			{
				base64EncodedProxyAuthentication = CBase64Encoder.encode((proxyUserID + ":" + proxyPassword).getBytes());
				proxyAuthentication = true;
			}

			// The authenticator reads the static fields when asked, and it returns null for any
			// request that is not from a proxy.
			Authenticator.setDefault ( new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					if (getRequestorType() != RequestorType.PROXY)
						return null;
					return new PasswordAuthentication(proxyUserID, proxyPassword.toCharArray());
				}
			});
			// A null userID or password makes trim throw before this line, leaving the IP and port
			// replaced but the flag false.
			proxyHandled = true;
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}


	public static boolean isProxyHandled()
	{
		return proxyHandled;
	}	

    public static String getProxyIP()
    {
    	return proxyIp;
    }

    public static int getProxyPort()
    {
    	return proxyPort;
    }
    
}
